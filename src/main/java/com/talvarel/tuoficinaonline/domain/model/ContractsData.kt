/*
 * Bundles a non-null list of contracts with a single VivitData value.
 */
package com.talvarel.tuoficinaonline.domain.model

data class ContractsData(
        val contractsList: List<ContractData>,
        val vivit: VivitData
)
