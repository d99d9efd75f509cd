/*
 * Maps each smart product name to a short compile-time string code; the six names are the same as
 * the SmartProductPlanType entries.
 */
package com.talvarel.tuoficinaonline.domain.model

object SmartProductType {

    const val SMART_PRODUCT_FAMILY = "SP_FAMILIA"
    const val SMART_PRODUCT_RETIRED = "SP_TIEMCAS"
    const val SMART_PRODUCT_FREE_SUNDAYS = "SP_DOMGRAT"
    const val SMART_PRODUCT_SECOND_HOME = "SP_VER2RES"
    const val SMART_PRODUCT_CUSTOM_FREE_HOURS = "SP_HORGRAT"
    const val SMART_PRODUCT_CUSTOM_PROMOTED_HOURS = "SP_HORDTO"

}
