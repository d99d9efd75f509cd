/*
 * Nine invoice template kinds, six of them smart-product variants, with DEFAULT last.
 */
package com.talvarel.tuoficinaonline.domain.model

enum class InvoiceTemplateType {
    SOLMATCH,
    FLAT_RATE,
    SMART_PRODUCT_FAMILY,
    SMART_PRODUCT_RETIRED,
    SMART_PRODUCT_FREE_SUNDAYS,
    SMART_PRODUCT_SECOND_HOME,
    SMART_PRODUCT_CUSTOM_FREE_HOURS,
    SMART_PRODUCT_CUSTOM_PROMOTED_HOURS,
    DEFAULT
}
