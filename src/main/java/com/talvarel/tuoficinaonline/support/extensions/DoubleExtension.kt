/*
 * Rounds with Math.rint, so halves go to even: 0.125.round(2) gives 0.12.
 */
package com.talvarel.tuoficinaonline.support.extensions

fun Double.round(decimals: Int): Double {
    var multiplier = 1.0
    repeat(decimals) { multiplier *= 10 }

    return Math.rint(this * multiplier) / multiplier
}
