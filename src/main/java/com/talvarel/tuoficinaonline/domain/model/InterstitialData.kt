/*
 * Holds an image URL and an anchor URL that may be null.
 */
package com.talvarel.tuoficinaonline.domain.model

data class InterstitialData(
    val imageUrl: String,
    val anchorUrl: String?
)
