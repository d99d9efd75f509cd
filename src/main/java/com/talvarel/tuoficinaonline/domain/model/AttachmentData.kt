/*
 * Bundles one attachment's kind, path, display and file names, content type and size.
 */
package com.talvarel.tuoficinaonline.domain.model

data class AttachmentData(
    val type: AttachmentTypeData,
    val path: String,
    val displayName: String,
    val filename: String,
    val contentType: String,
    val size: Long
)
