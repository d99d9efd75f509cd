/*
 * Three product types, used as the first field of ConceptData.
 */
package com.talvarel.tuoficinaonline.domain.model

enum class ConsumptionProductTypeData {
    DEFAULT,
    MIXED,
    SMART_PRODUCT
}
