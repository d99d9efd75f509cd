/*
 * One expense row: label string resource, amount, color resource.
 */
package com.talvarel.tuoficinaonline.support.customcharts

data class Expense(
    var stringId: Int,
    val amount: Double,
    val colorId: Int
)
