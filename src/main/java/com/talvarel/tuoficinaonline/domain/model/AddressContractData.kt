/*
 * Holds a contract address split into parts plus a full address string; every field may be null.
 */
package com.talvarel.tuoficinaonline.domain.model

data class AddressContractData(
    val building: String?,
    val community: String?,
    val floor: String?,
    val fullAddress: String?,
    val letter: String?,
    val municipality: String?,
    val number: String?,
    val province: String?,
    val street: String?,
    val streetType: String?,
    val postalCode: String?)
