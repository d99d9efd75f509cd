/*
 * Builds the GET request for a contract's consumption itemization and the processor that turns its
 * JSON into ItemizationData. The request URL embeds the contract id and both dates formatted as
 * dd/MM/yyyy. Parsing goes through JsonProcessor into ItemizationNet, and then a Transformer sets
 * missing totals to zero and converts each element. Each element's category picks a Type, which
 * supplies the fallback texts and a view order. Elements are sorted by that order before NONE
 * entries are dropped.
 */
@file:JvmName("ItemizationKt")

package com.talvarel.tuoficinaonline.core.appliance

import com.talvarel.tuoficinaonline.AppConstants
import com.talvarel.tuoficinaonline.core.internal.support.netclient.JsonProcessor
import com.talvarel.tuoficinaonline.core.internal.support.netclient.Transformer
import com.talvarel.tuoficinaonline.domain.model.ItemizationData
import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData
import com.talvarel.tuoficinaonline.support.formatDate
import com.talvarel.tuoficinaonline.support.netclient.Request
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor

import java.util.Date

private const val DATE_FORMAT = "dd/MM/yyyy"

/**
 * The dates arrive already formatted and are placed into the query string as given.
 */
private fun getPath(contractId: String, startDate: String, endDate: String) =
    AppConstants.BASE_URL + "/contract/$contractId/consumption/itemization?init=$startDate&end=$endDate"

internal fun getItemizationRequest(contractId: String, startDate: Date, endDate: Date): Request =
    Request.Builder(getPath(contractId, formatDate(startDate, DATE_FORMAT), formatDate(endDate, DATE_FORMAT)))
        .method(Request.Method.GET)
        .build()

internal fun getItemizationProcessor(): ResponseProcessor<ItemizationData> {
    val transformer = Transformer<ItemizationNet, ItemizationData> {
        // Null totals become 0.0 rather than failing the conversion.
        ItemizationData(it.totalCost ?: 0.0, it.totalUse ?: 0.0, processElementNet(it.elements))
    }
    return JsonProcessor.process<ItemizationNet, Any, ItemizationData>(ItemizationNet::class.java, null, transformer, null)
}

/**
 * Example: categories "other", "cooling" and "x" map to OTHER (99), COOLING (0) and NONE (100) and
 * sort to COOLING, OTHER, NONE; the filter then leaves COOLING and OTHER. A null list gives an
 * empty list.
 */
private fun processElementNet(
    elements: List<ItemizationElementNet>?
): List<ItemizationElementData> =
    elements
        ?.map {
            // Unknown or null categories yield NONE, which is still built here and only removed
            // after sorting.
            val type = getItemizationType(it)
            // The enum name of the Type fills the first field and is the fallback for a missing
            // name or description, so a null text with category "laundry" becomes "LAUNDRY";
            // missing use and cost become 0.0.
            ItemizationElementData(
                type.name,
                type,
                it.name ?: type.name,
                it.description ?: type.name,
                it.use ?: .0,
                it.cost ?: .0,
                order(type)
            )
        }
        // Sort list by view order
        ?.sortedBy { it.order }
        // Remove NONE type elements
        ?.filter { it.type != ItemizationElementData.Type.NONE }
        ?: emptyList()

/**
 * Matching is exact and case-sensitive, so "Laundry" falls to NONE.
 */
private fun getItemizationType(element: ItemizationElementNet): ItemizationElementData.Type =
    when (element.category ?: "") {
        "laundry"                   -> ItemizationElementData.Type.LAUNDRY
        "refrigeration"             -> ItemizationElementData.Type.REFRIGERATION
        "spaceHeating"              -> ItemizationElementData.Type.SPACE_HEATING
        "waterHeating"              -> ItemizationElementData.Type.WATER_HEATING
        "cooking"                   -> ItemizationElementData.Type.COOKING
        "cooling"         -> ItemizationElementData.Type.COOLING
        "entertainment"             -> ItemizationElementData.Type.ENTERTAINMENT
        "lighting"                  -> ItemizationElementData.Type.LIGHTING
        "poolPump"                  -> ItemizationElementData.Type.POOL_PUMP
        "electricVehicle" -> ItemizationElementData.Type.ELECTRIC_VEHICLE
        "alwaysOn"                  -> ItemizationElementData.Type.ALWAYS_ON
        "other"                     -> ItemizationElementData.Type.OTHER
        else                        -> ItemizationElementData.Type.NONE
    }

/**
 * View order of the element type, used to reorder the elements in the client
 * @return order indicator (ascending)
 * @see List<T>.sortedBy
 */
private fun order(type: ItemizationElementData.Type): Int = when (type) {
    ItemizationElementData.Type.COOLING -> 0
    ItemizationElementData.Type.SPACE_HEATING -> 1
    ItemizationElementData.Type.COOKING -> 2
    ItemizationElementData.Type.REFRIGERATION -> 3
    ItemizationElementData.Type.LAUNDRY -> 4
    ItemizationElementData.Type.LIGHTING -> 5
    ItemizationElementData.Type.ENTERTAINMENT -> 6
    ItemizationElementData.Type.ELECTRIC_VEHICLE -> 7
    ItemizationElementData.Type.POOL_PUMP -> 8
    ItemizationElementData.Type.ALWAYS_ON -> 10
    ItemizationElementData.Type.OTHER -> 99
    // WATER_HEATING at 98 sorts just before OTHER. sortedBy is stable, so elements that share a
    // type keep their incoming order.
    ItemizationElementData.Type.WATER_HEATING -> 98
    // None type item should appear as last, but this case should not happen through processor because items type NONE are filtered
    ItemizationElementData.Type.NONE -> 100

}
