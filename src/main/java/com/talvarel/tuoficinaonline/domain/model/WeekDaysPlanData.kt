/*
 * Holds a week-days plan together with its last change date, a change counter and the limits on
 * changes and daily hours.
 */
package com.talvarel.tuoficinaonline.domain.model

import java.util.Date

data class WeekDaysPlanData(
    val weekDaysData: WeekDaysData,
    val lastModificationDate: Date?,
    val counter: Int,
    val maxAllowedChanges: Int,
    val maxHoursPerDay: Int,
)
