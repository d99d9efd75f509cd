/*
 * Builds the HTTP requests that create, read and update the appliance profile of a contract, and
 * turns the JSON reply into a sorted list of appliance records. All three request builders target
 * the same URL, made by joining getPath and getParams. Create posts a default ProfileNet. Update
 * patches a map from appliance id to ownership code. Replies go through getApplianceProcessor,
 * which parses a ProfileNet and hands it to getAppliances; that function maps each entry, keeps
 * nine types and orders them by order().
 */
package com.talvarel.tuoficinaonline.core.appliance

import com.google.gson.Gson
import com.talvarel.tuoficinaonline.AppConstants
import com.talvarel.tuoficinaonline.core.internal.support.netclient.JsonProcessor
import com.talvarel.tuoficinaonline.core.internal.support.netclient.Transformer
import com.talvarel.tuoficinaonline.domain.model.ApplianceData
import com.talvarel.tuoficinaonline.support.netclient.Request
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor

/**
 * One Gson instance serializes the bodies for both create and update.
 */
private val gson = Gson()
private const val CONTENT_TYPE_JSON = "application/json"

/**
 * The reply body is parsed as ProfileNet, and the transformer then hands that object to
 * getAppliances for the final list.
 */
internal fun getApplianceProcessor(): ResponseProcessor<List<ApplianceData>> {
    val transformer = Transformer<ProfileNet, List<ApplianceData>> { getAppliances(it) }
    return JsonProcessor.process<ProfileNet, Any, List<ApplianceData>>(ProfileNet::class.java, null, transformer, null)
}

internal fun requestCreateProfile(contractId: String, cups: String, customerId: String): Request {
    // The body is whatever Gson writes for a ProfileNet built with its default constructor values.
    val json = gson.toJson(ProfileNet())
    val body = Request.Body.from(CONTENT_TYPE_JSON, json.toByteArray())

    return Request.Builder(getPath(contractId) + getParams(cups, customerId))
        .method(Request.Method.POST)
        .body(body)
        .build()
}

internal fun requestGetProfile(contractId: String, cups: String, customerId: String): Request {
    return Request.Builder(getPath(contractId) + getParams(cups, customerId))
        .method(Request.Method.GET)
        .build()
}

internal fun requestUpdateProfile(contractId: String, cups: String, customerId: String, profileUpdate: List<ApplianceData>): Request {
    // The PATCH body is the id-to-code map from getProfile, not the ApplianceData objects
    // themselves.
    val json = gson.toJson(getProfile(profileUpdate))
    val body = Request.Body.from(CONTENT_TYPE_JSON, json.toByteArray())

    return Request.Builder(getPath(contractId) + getParams(cups, customerId))
        .method(Request.Method.PATCH)
        .body(body)
        .build()
}

private fun getPath(contract: String): String {
    return "${AppConstants.BASE_URL}/contract/$contract/consumption/itemization/profile"
}

private fun getParams(cups: String, customer: String): String {
    return "?cups=$cups&customer=$customer"
}

/**
 * Maps each appliance id to 1 for OWNED, 0 for UNOWNED and null for any other ownership. For
 * example, oven OWNED and tv UNKNOWN give {oven=1, tv=null}. associateBy keeps the last entry when
 * ids repeat.
 */
private fun getProfile(appliances: List<ApplianceData>): Map<String, Int?> {
    return appliances.associateBy({ it.id }, {
        when (it.ownership) {
            ApplianceData.Ownership.OWNED -> 1
            ApplianceData.Ownership.UNOWNED -> 0
            else -> null
        }
    })
}

@SuppressWarnings("ComplexMethod")
private fun getAppliances(netData: ProfileNet): List<ApplianceData> {
    val appliances = netData.appliances

    return appliances?.map {
        // A missing item becomes "", which then serves as the record's id and falls through to
        // Type.OTHER.
        val item = it.item ?: ""
        val text = it.text ?: ""
        // Matching is exact and case-sensitive, so a spelling the server varies from these keys
        // yields OTHER, which the filter below drops.
        val type = when (item) {
            "sauna" -> ApplianceData.Type.SAUNA
            "refrigerator" -> ApplianceData.Type.REFRIGERATOR
            "freezer" -> ApplianceData.Type.FREEZER
            "oven" -> ApplianceData.Type.OVEN
            "grill" -> ApplianceData.Type.GRILL
            "poolPump" -> ApplianceData.Type.POOLPUMP
            "gameconsole" -> ApplianceData.Type.GAMECONSOLE
            "computer" -> ApplianceData.Type.COMPUTER
            "cablebox" -> ApplianceData.Type.CABLEBOX
            "dvd" -> ApplianceData.Type.DVD
            "electricCooling" -> ApplianceData.Type.ELECTRICCOOLING
            "spaceHeatingPower" -> ApplianceData.Type.SPACEHEATINGPOWER
            "waterHeatingPower" -> ApplianceData.Type.WATERHEATINGPOWER
            "electricVehicle" -> ApplianceData.Type.ELECTRICVEHICLE
            "dishwasher" -> ApplianceData.Type.DISHWASHER
            "electricShower" -> ApplianceData.Type.ELECTRICSHOWER
            "kettle" -> ApplianceData.Type.KETTLE
            "iron" -> ApplianceData.Type.IRON
            "tumbleDreyer" -> ApplianceData.Type.TUMBLEDREYER
            "tablet" -> ApplianceData.Type.TABLET
            "toaster" -> ApplianceData.Type.TOASTER
            "fridgeCombo" -> ApplianceData.Type.FRIDGECOMBO
            "tv" -> ApplianceData.Type.TV
            "washingMachine" -> ApplianceData.Type.WASHINGMACHINE
            else -> ApplianceData.Type.OTHER
        }

        // The quantity decides ownership: 3 gives OWNED, 0 gives UNOWNED, and a negative or
        // missing quantity gives UNKNOWN.
        val ownership = it.quantity?.let { quantity ->
            when {
                quantity == 0 -> ApplianceData.Ownership.UNOWNED
                quantity > 0 -> ApplianceData.Ownership.OWNED
                else -> ApplianceData.Ownership.UNKNOWN
            }
        } ?: ApplianceData.Ownership.UNKNOWN

        val desc = it.description ?: ""

        ApplianceData(item, text, type, desc, ownership, type.order())
    }.orEmpty().filter {
        it.type in listOf(
            ApplianceData.Type.WASHINGMACHINE,
            ApplianceData.Type.FREEZER,
            ApplianceData.Type.WATERHEATINGPOWER,
            ApplianceData.Type.ELECTRICCOOLING,
            ApplianceData.Type.DISHWASHER,
            ApplianceData.Type.POOLPUMP,
            ApplianceData.Type.ELECTRICVEHICLE,
            ApplianceData.Type.TUMBLEDREYER,
            ApplianceData.Type.SPACEHEATINGPOWER
        )
    }.sortedBy { it.order }
}

/**
 * Gives each type its display rank. The nine kept types get 0 to 8, so the list always starts with
 * ELECTRICCOOLING and ends with POOLPUMP when both are present. Unlisted types, OTHER included,
 * get 99.
 */
private fun ApplianceData.Type.order(): Int {
    return when (this) {
        ApplianceData.Type.ELECTRICCOOLING -> 0
        ApplianceData.Type.SPACEHEATINGPOWER -> 1
        ApplianceData.Type.WATERHEATINGPOWER -> 2
        ApplianceData.Type.FREEZER -> 3
        ApplianceData.Type.DISHWASHER -> 4
        ApplianceData.Type.WASHINGMACHINE -> 5
        ApplianceData.Type.TUMBLEDREYER -> 6
        ApplianceData.Type.ELECTRICVEHICLE -> 7
        ApplianceData.Type.POOLPUMP -> 8
        ApplianceData.Type.REFRIGERATOR -> 20
        ApplianceData.Type.FRIDGECOMBO -> 21
        ApplianceData.Type.OVEN -> 22
        ApplianceData.Type.GRILL -> 23
        ApplianceData.Type.KETTLE -> 24
        ApplianceData.Type.TOASTER -> 25
        ApplianceData.Type.IRON -> 26
        ApplianceData.Type.TV -> 27
        ApplianceData.Type.DVD -> 28
        ApplianceData.Type.CABLEBOX -> 29
        ApplianceData.Type.GAMECONSOLE -> 30
        ApplianceData.Type.COMPUTER -> 31
        ApplianceData.Type.TABLET -> 32
        ApplianceData.Type.ELECTRICSHOWER -> 33
        ApplianceData.Type.SAUNA -> 34
        else -> 99
    }
}
