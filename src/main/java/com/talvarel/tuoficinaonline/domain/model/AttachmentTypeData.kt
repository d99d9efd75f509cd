/*
 * Five attachment kinds; NONE is an ordinary constant, not a null.
 */
package com.talvarel.tuoficinaonline.domain.model

enum class AttachmentTypeData {
    PNG,
    PDF,
    JPG,
    DOC,
    NONE
}
