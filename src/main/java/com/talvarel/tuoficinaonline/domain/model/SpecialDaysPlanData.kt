/*
 * Groups special days with an optional last modification date, a counter and a change limit.
 */
package com.talvarel.tuoficinaonline.domain.model

import java.util.Date

data class SpecialDaysPlanData(
    val specialDayDataList: List<SpecialDayData>,
    val lastModificationDate: Date?,
    val counter: Int,
    val maxAllowedChanges: Int
)
