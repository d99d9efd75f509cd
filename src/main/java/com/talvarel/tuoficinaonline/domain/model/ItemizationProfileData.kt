/*
 * Pairs a percentage value and an ItemizationData with three dates: a start date, an end date and
 * a current date.
 */
package com.talvarel.tuoficinaonline.domain.model

import java.util.Date

data class ItemizationProfileData(val profilePercent: Double,
                                  val itemizationData: ItemizationData,
                                  val startDate: Date,
                                  val endDate: Date,
                                  val currentDate: Date)
