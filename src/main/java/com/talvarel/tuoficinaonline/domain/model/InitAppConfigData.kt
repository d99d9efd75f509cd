/*
 * Groups startup configuration; only the maintenance list may be null, which differs from empty.
 */
package com.talvarel.tuoficinaonline.domain.model

data class InitAppConfigData(
    val appVersionData: AppVersionData,
    val sectionMaintenanceDataList: List<SectionMaintenanceData>?,
    val versionMessageData: VersionMessageData
)
