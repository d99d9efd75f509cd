/*
 * Holds one non-null integer list for each weekday, Monday through Sunday.
 */
package com.talvarel.tuoficinaonline.domain.model

data class WeekDaysData(
    val monday: List<Int>,
    val tuesday: List<Int>,
    val wednesday: List<Int>,
    val thursday: List<Int>,
    val friday: List<Int>,
    val saturday: List<Int>,
    val sunday: List<Int>
)
