/*
 * Ties a section to a locked flag and to the title and content text shown for it.
 */
package com.talvarel.tuoficinaonline.domain.model

data class SectionMaintenanceData(val locked: Boolean,
                                  val section: SectionData,
                                  val title: String,
                                  val content: String)
