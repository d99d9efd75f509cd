/*
 * Lets a fragment pick documents or take a photo, and turns the result into AttachmentData values
 * backed by files. Callers start a flow with openFilePicker or openCameraIntent, then pass the
 * fragment's activity result to onOpenFilePicker or onOpenCamera, which act on the request code.
 * Documents from the system picker are copied into the cache under a generated temp name. Camera
 * photos are written by the camera app to a cache file whose path is kept in tempPhotoFile between
 * the two calls. Before a photo is returned, it is turned upright from its EXIF tag, scaled to fit
 * 2000 by 2000 and re-encoded as JPEG in place.
 */
package com.talvarel.tuoficinaonline.support.ui

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import com.talvarel.tuoficinaonline.domain.model.AttachmentData
import com.talvarel.tuoficinaonline.domain.model.AttachmentTypeData
import com.talvarel.tuoficinaonline.support.filepicker.Configurations
import com.talvarel.tuoficinaonline.support.filepicker.FilePickerActivity
import com.talvarel.tuoficinaonline.support.filepicker.MediaFile
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class FilePickerManager(private val fragment: Fragment) {

    /**
     * Absolute path of the file the camera was told to write. It is set by openCameraIntent and
     * read and cleared by onOpenCamera. It lives only in memory, so a new manager starts with null
     * and onOpenCamera then returns null.
     */
    private var tempPhotoFile: String? = null

    fun openFilePicker(maxFiles: Int) {

        // On API 19 and up the system document UI is used with any MIME type and a single result,
        // so maxFiles only takes effect on the older branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "*/*"
            }

            fragment.startActivityForResult(intent, FILE_REQUEST_CODE)

        } else {

            // Older devices use the bundled picker instead of the document UI
            val configs = Configurations.Builder()
                .setCheckPermission(true)
                .setShowImages(false)
                .setShowAudios(false)
                .setShowVideos(false)
                .setShowFiles(true)
                .enableImageCapture(false)
                .enableVideoCapture(false)
                .setMaxSelection(maxFiles)
                .setSuffixes("pdf", "png", "jpg", "jpeg", "doc", "docx")
                .setSkipZeroSizeFiles(true)
                .build()

            val intent = Intent(fragment.activity, FilePickerActivity::class.java).apply {
                putExtra("CONFIGS", configs)
            }

            fragment.startActivityForResult(intent, FILE_REQUEST_LEGACY_CODE)
        }
    }

    /**
     * The result code is not checked here, so a cancelled pick is handled through its null intent
     * and gives an empty list. Unknown request codes also give an empty list.
     */
    fun onOpenFilePicker(requestCode: Int, data: Intent?): List<AttachmentData> {

        return when (requestCode) {

            FILE_REQUEST_CODE -> {
                // Only the single Uri in data.data is read, and retrieveFile copies it into the
                // cache.
                data?.data?.let { listOf(retrieveFile(it)) } ?: listOf()
            }

            FILE_REQUEST_LEGACY_CODE -> {
                if (data != null) {
                    // Each MediaFile from the bundled picker is mapped directly, and its own path
                    // is used with no copy.
                    data.getParcelableArrayListExtra<MediaFile>(FilePickerActivity.MEDIA_FILES)
                        .map { file ->
                            file.toAttachment()
                        }
                } else {
                    listOf()
                }
            }

            else -> {
                listOf()
            }
        }
    }

    /**
     * Starts the camera with its output sent to a new cache file named from the current time.
     * onError runs when the fragment has no activity or no app can handle image capture, and no
     * camera result follows in those cases.
     */
    fun openCameraIntent(onError: () -> Unit) {

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        fragment.activity?.apply {

            intent.resolveActivity(packageManager)?.also {

                newTempFile("tmp_${System.currentTimeMillis()}.jpg")?.also { photoFile ->

                    tempPhotoFile = photoFile.absolutePath

                    // getUriForFile throws if no FileProvider with this authority is declared or
                    // its paths do not cover the cache directory.
                    val photoUri = FileProvider.getUriForFile(
                        this,
                        "${packageName}.provider",
                        photoFile
                    )

                    // With EXTRA_OUTPUT the camera writes the full image to this Uri, which is why
                    // onOpenCamera never reads the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

                    fragment.startActivityForResult(intent, PHOTO_REQUEST_CODE)

                } ?: onError()
            } ?: onError()
        } ?: onError()
    }

    /**
     * Returns null unless this is a successful camera result and a photo path is pending.
     */
    fun onOpenCamera(requestCode: Int, resultCode: Int): AttachmentData? {

        return if (requestCode == PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {

            tempPhotoFile?.let {

                // Overwrites the captured file with its resized JPEG before the length is read, so
                // the reported size is the compressed one.
                val file = File(it).compress()

                // Cleared so a later result cannot return the same photo again.
                tempPhotoFile = null

                AttachmentData(
                    type = AttachmentTypeData.JPG,
                    path = file.absolutePath,
                    filename = file.name,
                    displayName = file.name,
                    contentType = "image/jpeg",
                    size = file.length()
                )
            }
        } else {
            null
        }
    }

    /**
     * Queries the provider for display name and size, derives type and MIME type from that name,
     * and copies the content into the cache. When the cursor is null or has no rows, the defaults
     * are returned: NONE, empty strings and size 0.
     */
    private fun retrieveFile(uri: Uri): AttachmentData {

        var originalName = ""
        var name = ""
        var size = 0L
        var type = AttachmentTypeData.NONE
        var mimeType = ""
        var path = ""

        val resolver = fragment.requireContext().contentResolver

        val cursor = resolver.query(uri, null, null, null, null, null)

        cursor?.use {

            if (cursor.moveToFirst()) {

                originalName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))

                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                // A null SIZE column means the provider does not know the size, and it becomes -1.
                size = if (!cursor.isNull(sizeIndex)) {
                    cursor.getInt(sizeIndex).toLong()
                } else {
                    -1L
                }

                type = originalName.nameToToAttachmentType()
                mimeType = originalName.nameToMimeType()

                // Only the text after the last dot is kept, so "scan.final.pdf" becomes
                // "tmp_<millis>.pdf", and copies differ by timestamp alone.
                name = "tmp_${System.currentTimeMillis()}.${originalName.split(".").lastOrNull()
                    ?: "tmp"}"

                val file = saveFile(resolver.openInputStream(uri), name)

                path = file?.absolutePath ?: ""
            }
        }

        return AttachmentData(
            type,
            path,
            originalName,
            name,
            mimeType,
            size
        )
    }

    /**
     * Copies the stream into a cache file in 4096-byte chunks until read returns -1. It returns
     * null only when there is no stream.
     */
    private fun saveFile(inputStream: InputStream?, filename: String): File? {

        inputStream?.also {

            newTempFile(filename)?.also { file ->

                val out = FileOutputStream(file)

                val buf = ByteArray(4096)

                through@ while (true) {

                    val len: Int = it.read(buf)

                    if (len == -1) {
                        break@through
                    } else {
                        out.write(buf, 0, len)
                    }

                }

                out.flush()

                return file
            }
        }

        return null
    }

    /**
     * Only builds a File in the context cache directory and creates nothing on disk.
     */
    private fun newTempFile(filename: String): File {
        return File(fragment.requireContext().cacheDir, filename)
    }

    /**
     * Resizes the image at this path, then re-encodes it as JPEG at quality 80 and replaces the
     * file's contents in place.
     */
    private fun File.compress(): File {

        val file = absolutePath
        val newBitmap = file.resize(2000, 2000)

        val byteArrayOutputStream = ByteArrayOutputStream()
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)
        val data = byteArrayOutputStream.toByteArray()

        val out = FileOutputStream(absolutePath)

        out.write(data)
        out.flush()
        out.close()

        return File(absolutePath)
    }

    /**
     * Decodes the file and applies the EXIF orientation as a rotation, so the returned bitmap is
     * upright. Any orientation other than the three rotations, flips included, is left unchanged.
     */
    private fun String.loadBitmapFile(): Bitmap {

        val bitmap = BitmapFactory.decodeFile(this)

        val exif = ExifInterface(this)
        val orientation = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )

        val matrix = Matrix()

        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90F)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180F)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270F)
            else -> {
            }
        }

        return Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height,
            matrix, true
        )

    }

    // Scales the image to fit within maxWidth x maxHeight, keeping its aspect ratio
    private fun String.resize(maxWidth: Int, maxHeight: Int): Bitmap {

        var newWidth = maxWidth
        var newHeight = maxHeight

        val bitmap = loadBitmapFile()

        // The side with the tighter limit is set to its maximum. For 4000x3000, ratioBitmap is
        // 1.33 and ratioMax is 1.0, so height becomes 2000/1.33 = 1500 and width stays 2000. For
        // 3000x4000, width becomes 2000*0.75 = 1500. Smaller images are scaled up the same way.
        val ratioBitmap = bitmap.width.toFloat() / bitmap.height.toFloat()
        val ratioMax = maxWidth.toFloat() / maxHeight.toFloat()

        if (ratioMax > ratioBitmap) {
            newWidth = (maxHeight.toFloat() * ratioBitmap).toInt()
        } else {
            newHeight = (maxWidth.toFloat() / ratioBitmap).toInt()
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }
}
