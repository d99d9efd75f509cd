/*
 * Describes a button by its enabled flag, text content and link string.
 */
package com.talvarel.tuoficinaonline.domain.model

data class VersionMessageButtonData(
    val enabled: Boolean,
    val content: String,
    val link: String
)
