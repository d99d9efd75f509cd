/*
 * Reads and updates the appliance profile of the current contract and fetches itemization data
 * between two dates; ApplianceEngine implements it.
 */
package com.talvarel.tuoficinaonline.core.appliance

import com.talvarel.tuoficinaonline.domain.model.ApplianceData
import com.talvarel.tuoficinaonline.domain.model.ItemizationData
import java.util.Date

interface Appliance {

    fun getApplianceProfile(): List<ApplianceData>
    fun updateApplianceProfile(update: List<ApplianceData>, navigateFromCallToAction: Boolean = false): List<ApplianceData>
    fun getItemization(startDate: Date, endDate: Date): ItemizationData
}
