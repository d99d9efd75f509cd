/*
 * Lists six smart product plan kinds whose names match the six constant names declared in
 * SmartProductType.
 */
package com.talvarel.tuoficinaonline.domain.model

enum class SmartProductPlanType {
    SMART_PRODUCT_FAMILY,
    SMART_PRODUCT_RETIRED,
    SMART_PRODUCT_FREE_SUNDAYS,
    SMART_PRODUCT_SECOND_HOME,
    SMART_PRODUCT_CUSTOM_FREE_HOURS,
    SMART_PRODUCT_CUSTOM_PROMOTED_HOURS
}
