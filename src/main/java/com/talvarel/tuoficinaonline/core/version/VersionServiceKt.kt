/*
 * Builds the GET request for the version endpoint and the JSON processor that turns its
 * InitAppConfigNet reply into InitAppConfigData. The transformer maps the version string to
 * AppVersionData, converts each section maintenance entry, and reduces the message list to a
 * single VersionMessageData. Missing lists and buttons become empty or false defaults instead of
 * nulls. An unknown version string or a net client error surfaces as a VersionException, and
 * @file:JvmName fixes the Java-facing class name as VersionServiceKt.
 */
@file:JvmName("VersionServiceKt")

package com.talvarel.tuoficinaonline.core.version

import com.talvarel.tuoficinaonline.AppConstants
import com.talvarel.tuoficinaonline.core.internal.support.netclient.JsonProcessor
import com.talvarel.tuoficinaonline.core.internal.support.netclient.Transformer
import com.talvarel.tuoficinaonline.domain.model.AppVersionData
import com.talvarel.tuoficinaonline.domain.model.InitAppConfigData
import com.talvarel.tuoficinaonline.domain.model.SectionData
import com.talvarel.tuoficinaonline.domain.model.SectionMaintenanceData
import com.talvarel.tuoficinaonline.domain.model.VersionMessageButtonData
import com.talvarel.tuoficinaonline.domain.model.VersionMessageData
import com.talvarel.tuoficinaonline.support.netclient.NetClientException
import com.talvarel.tuoficinaonline.support.netclient.Request
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor

import java.util.Locale

private const val VERSION_ENDPOINT = "/version/%s/%s"
private const val DEVICE_TYPE_PARAM = "android"


private const val DEFAULT_NO_RETRY = 1

/**
 * The URL is BASE_URL followed by /version/android/<versionName>; for example, versionName "3.2.0"
 * gives BASE_URL + "/version/android/3.2.0". Locale.US keeps the formatting the same whatever the
 * device locale.
 */
internal fun provideVersionRequest(versionName: String) : Request =
    Request.Builder(String.format(Locale.US, AppConstants.BASE_URL + VERSION_ENDPOINT, DEVICE_TYPE_PARAM, versionName))
        .method(Request.Method.GET)
        .build()

fun getProcessor(): ResponseProcessor<InitAppConfigData> =
    JsonProcessor.process<InitAppConfigNet, Any, InitAppConfigData>(InitAppConfigNet::class.java,
        null,
        object : Transformer<InitAppConfigNet, InitAppConfigData> {
            // getAppVersionEnum runs first, so an unrecognized version aborts the transform before
            // any sections or messages are converted.
            override fun transform(net: InitAppConfigNet): InitAppConfigData {
                val versionStatus = getAppVersionEnum(net)
                val appConfigTabsData = getAppConfigTabsDataList(net.sectionMaintenanceList)
                val versionMessageData = getVersionMessages(net.versionMessageList)
                return InitAppConfigData(versionStatus, appConfigTabsData, versionMessageData)
            }
        },
        null)

@Throws(VersionException::class)
internal fun getAppVersionEnum(initAppConfigNet: InitAppConfigNet): AppVersionData {
    // Matching is exact and case-sensitive: "OK" or "must-update" fall to else and throw a
    // VersionException whose cause is a new Throwable with no message.
    return when(initAppConfigNet.version){
        "ok" -> AppVersionData.OK
        "should_update" -> AppVersionData.SHOULD_UPDATE
        "must_update" -> AppVersionData.MUST_UPDATE
        else -> throw VersionException(Throwable())
    }

}

/**
 * A null list yields an empty list rather than null; otherwise there is one entry per input, in
 * the same order.
 */
internal fun getAppConfigTabsDataList(maintenanceNetList : List<SectionMaintenanceNet>?) : List<SectionMaintenanceData> {
    val resultList = mutableListOf<SectionMaintenanceData>()
    if(maintenanceNetList != null){
        for(maintenance in maintenanceNetList){
            resultList.add(getAppConfigTabsData(maintenance))
        }
    }
    return resultList
}

private fun getAppConfigTabsData(sectionMaintanceNet: SectionMaintenanceNet): SectionMaintenanceData =
    SectionMaintenanceData(
        sectionMaintanceNet.locked,
        getSection(sectionMaintanceNet.section),
        sectionMaintanceNet.title,
        sectionMaintanceNet.content)

internal fun getVersionMessages(versionMessagesNetList : List<VersionMessageNet>?) : VersionMessageData {

    // Only the first element is used and later messages are ignored. A null or empty list yields a
    // disabled, non-blocking message with empty texts and a disabled button.
    return if(versionMessagesNetList != null && versionMessagesNetList.isNotEmpty()){
        versionMessagesNetList[0].let { versionMessagesNet ->

           VersionMessageData(
               versionMessagesNet.enabled,
               versionMessagesNet.blocking,
               versionMessagesNet.title,
               versionMessagesNet.content,
               getVersionMessageButton(versionMessagesNet.button))
       }
    }else{
        VersionMessageData(
            false,
            false,
            "",
            "",
            VersionMessageButtonData(
                false,
                "",
                "")
        )
    }
}

/**
 * Each field defaults on its own: a null button, or a null field inside it, gives false or an
 * empty string.
 */
private fun getVersionMessageButton(versionMessageButtonNet: VersionMessageButtonNet?) : VersionMessageButtonData {
        return VersionMessageButtonData(
            versionMessageButtonNet?.enabled ?: false,
            versionMessageButtonNet?.content ?: "",
            versionMessageButtonNet?.link ?: ""
        )
}

/**
 * Unrecognized codes, including lowercase "docs", map to SectionData.NONE instead of throwing, and
 * "CONSUMPTIONS" maps to the singular CONSUMPTION.
 */
private fun getSection(section : String) = when(section){
    "DOCS" -> SectionData.DOCS
    "INVOICES" -> SectionData.INVOICES
    "CONSUMPTIONS" -> SectionData.CONSUMPTION
    else -> SectionData.NONE
}

/**
 * Both branches throw, so the function never returns normally. Status code -5 adds the extra
 * argument 1 to the VersionException, while any other code wraps e alone.
 */
@Throws(VersionException::class)
internal fun tryObtainNetVersionException(e: NetClientException): VersionException = when (e.statusErrorCode) {
    -5 -> throw VersionException(e, 1)
    else -> throw VersionException(e)
}
