/*
 * Fetches the app version through VersionService and caches the returned maintenance list and
 * version message in keyValueKeeper under the two companion keys. Every query method reads that
 * cache rather than the network, so results reflect the last retrieveAppVersion call that stored
 * data, or nothing if none has.
 */
package com.talvarel.tuoficinaonline.core.version

import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester
import com.talvarel.tuoficinaonline.domain.model.AppVersionData
import com.talvarel.tuoficinaonline.domain.model.SectionData
import com.talvarel.tuoficinaonline.domain.model.SectionMaintenanceData
import com.talvarel.tuoficinaonline.domain.model.VersionMessageData
import com.talvarel.tuoficinaonline.support.KeyValueKeeper
import com.talvarel.tuoficinaonline.support.StringUtils

/***********************************************
* Motor de Control de versiones.
* Información de mantenimiento, versiones, etc.
*
**************************************************/
class VersionEngine(netClientHandlerRequester: NetClientHandlerRequester,
                    private val keyValueKeeper: KeyValueKeeper
) : Version {

    private val service = VersionService(netClientHandlerRequester)

    @Throws(VersionException::class)
    override fun retrieveAppVersion(versionName: String): AppVersionData {
        // Null or empty names are rejected before any service call, with the IllegalStateException
        // wrapped so callers only need to handle VersionException.
        if (StringUtils.isNullOrEmpty(versionName)) {
            throw VersionException(IllegalStateException("versionName not valid"))
        }

        val comp = service.getAppVersion(versionName)

        // A null list from the service skips the save, so the previously cached maintenance list
        // stays in effect, while the version message is saved every time.
        comp.sectionMaintenanceDataList?.let { storeSectionMaintenanceData(it) }
        storeVersionMessgeData(comp.versionMessageData)

        return comp.appVersionData
    }

    override fun getSectionMaintenanceConfigList(): List<SectionMaintenanceData>? {
        // Loads the cached entries as an array and converts them to a List; with the null default,
        // an empty cache yields null.
        return keyValueKeeper.load(SECTION_MAINTENANCE_LIST, null, Array<SectionMaintenanceData>::class.java)?.toList()
    }


    override fun isConsumptionLocked(): Boolean {
        return checkSectionLocked(SectionData.CONSUMPTION)
    }

    override fun isInvoicesLocked(): Boolean {
        return checkSectionLocked(SectionData.INVOICES)
    }

    override fun getSectionMaintenandceConfig(sectionData: SectionData): SectionMaintenanceData? {
        // Returns the first entry whose section matches, in stored order; a missing cache or no
        // match yields null.
        getSectionMaintenanceConfigList()?.forEach {
            if (it.section == sectionData) {
                return it
            }
        }
        return null
    }

    override fun isVersionMessageEnabled(): Boolean {
        val versionMessage = getVersionMessage()
        return versionMessage!!.enabled
    }

    override fun getVersionMessage(): VersionMessageData? {
        return keyValueKeeper.load(VERSION_MESSAGE, VersionMessageData::class.java)
    }

    private fun checkSectionLocked(section: SectionData): Boolean {
        // A section counts as locked only if an entry for it has locked set to true; with no
        // cache, every section reports unlocked.
        getSectionMaintenanceConfigList()?.forEach {
            if (it.section == section && it.locked) {
                return true
            }
        }
        return false
    }

    private fun storeSectionMaintenanceData(value: List<SectionMaintenanceData>) {
        keyValueKeeper.save(SECTION_MAINTENANCE_LIST, value)
    }

    private fun storeVersionMessgeData(value: VersionMessageData) {
        keyValueKeeper.save(VERSION_MESSAGE, value)
    }

    companion object {
        const val SECTION_MAINTENANCE_LIST = "SECTION_MAINTENANCE_LIST"
        const val VERSION_MESSAGE = "VERSION_MESSAGE"
    }
}
