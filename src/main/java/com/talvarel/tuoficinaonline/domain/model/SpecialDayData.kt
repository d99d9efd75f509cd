/*
 * Pairs one date with an integer hours list that can be replaced.
 */
package com.talvarel.tuoficinaonline.domain.model

import java.util.Date

data class SpecialDayData(
    val date: Date,
    var hours: List<Int>
)
