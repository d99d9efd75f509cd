/*
 * Describes a message with enabled and blocking flags, title, content and one button.
 */
package com.talvarel.tuoficinaonline.domain.model

data class VersionMessageData(
    val enabled: Boolean,
    val blocking: Boolean,
    val title: String,
    val content: String,
    val button: VersionMessageButtonData
)
