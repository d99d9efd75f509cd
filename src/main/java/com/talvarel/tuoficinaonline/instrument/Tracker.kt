/*
 * Declares the tracking contract: attaching user and contract data, sending screen views and
 * category/action/label events, and clearing tracked state.
 */
package com.talvarel.tuoficinaonline.instrument

import com.talvarel.tuoficinaonline.domain.model.ContractData
import com.talvarel.tuoficinaonline.domain.model.UserData

interface Tracker {
    fun setUserTracking(userData: UserData)

    fun setContractTracking(contract: ContractData)

    fun sendNavigationTracking(screen: String, group: String)

    fun sendEventTracking(category: String, action: String, label: String)

    fun clearTracker()
}
