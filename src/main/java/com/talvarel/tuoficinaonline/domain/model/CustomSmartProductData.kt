/*
 * Holds one Int, promotedHours, with data-class value equality and copy.
 */
package com.talvarel.tuoficinaonline.domain.model

data class CustomSmartProductData(
    val promotedHours: Int
)
