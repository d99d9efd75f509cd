/*
 * Holds the request codes that link FilePickerManager's activity launches to their results. It
 * also holds helpers that map a picked file's MIME type or name to an AttachmentTypeData and a
 * content type. Each mapper lowercases its input and returns the first substring match in a fixed
 * order, falling back to NONE or application/octet-stream.
 */
@file:JvmName("FilePickerManagerKt")

package com.talvarel.tuoficinaonline.support.ui

import com.talvarel.tuoficinaonline.domain.model.AttachmentData
import com.talvarel.tuoficinaonline.domain.model.AttachmentTypeData
import com.talvarel.tuoficinaonline.support.filepicker.MediaFile

/**
 * Each code must differ from the others so results can be routed. Fragment request codes must fit
 * in the lower 16 bits, so values stay at or below 65535.
 */
internal const val FILE_REQUEST_CODE = 40000

internal const val FILE_REQUEST_LEGACY_CODE = 30000

internal const val PHOTO_REQUEST_CODE = 50000

/**
 * Both filename and displayName take the MediaFile name.
 */
internal fun MediaFile.toAttachment() = AttachmentData(
    type = mimeTypeToAttachmentType(),
    path = path,
    filename = name,
    displayName = name,
    contentType = mimeType,
    size = size
)

/**
 * Matches anywhere in the MIME string, so "image/jpeg" contains "jpeg" but not "jpg" and yields
 * JPG.
 */
private fun MediaFile.mimeTypeToAttachmentType(): AttachmentTypeData {

    val originalMimeType = mimeType.toLowerCase()

    return when {
        originalMimeType.contains("png") -> AttachmentTypeData.PNG
        originalMimeType.contains("jpg") -> AttachmentTypeData.JPG
        originalMimeType.contains("jpeg") -> AttachmentTypeData.JPG
        originalMimeType.contains("doc") -> AttachmentTypeData.DOC
        originalMimeType.contains("docx") -> AttachmentTypeData.DOC
        originalMimeType.contains("pdf") -> AttachmentTypeData.PDF
        else -> AttachmentTypeData.NONE
    }
}

/**
 * Tests the whole file name rather than just its extension, and the first listed substring found
 * decides, so "report.pdf" yields PDF.
 */
internal fun String.nameToToAttachmentType(): AttachmentTypeData {

    val originalMimeType = toLowerCase()

    return when {
        originalMimeType.contains("png") -> AttachmentTypeData.PNG
        originalMimeType.contains("jpg") -> AttachmentTypeData.JPG
        originalMimeType.contains("jpeg") -> AttachmentTypeData.JPG
        originalMimeType.contains("doc") -> AttachmentTypeData.DOC
        originalMimeType.contains("docx") -> AttachmentTypeData.DOC
        originalMimeType.contains("pdf") -> AttachmentTypeData.PDF
        else -> AttachmentTypeData.NONE
    }
}

internal fun String.nameToMimeType(): String {

    val originalMimeType = toLowerCase()

    return when {
        originalMimeType.contains("png") -> "image/png"
        originalMimeType.contains("jpg") -> "image/jpeg"
        originalMimeType.contains("jpeg") -> "image/jpeg"
        // docx is tested before doc because "docx" contains "doc". In the reverse order, a .docx
        // name would get application/msword.
        originalMimeType.contains("docx") -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        originalMimeType.contains("doc") -> "application/msword"
        originalMimeType.contains("pdf") -> "application/pdf"
        else -> "application/octet-stream"
    }
}
