/*
 * Empties the app's cache directory by deleting it recursively, printing rather than propagating
 * any exception.
 */
package com.talvarel.tuoficinaonline.core.deps

import android.content.Context

import java.io.File

class AndroidAppCache(
        private val context: Context
): AppCache {

    override fun remove() {
        try {
            val dir = context.getCacheDir()
            if (dir != null) deleteDir(dir)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Children go first because File.delete fails on a non-empty directory. The first failure
     * stops the walk and returns false, leaving the remaining entries; a path that is neither
     * directory nor file also returns false.
     */
    private fun deleteDir(dir: File): Boolean {
        return if (dir.isDirectory) {
            for (child in dir.list()) {
                val success = deleteDir(File(dir, child))
                if (!success) return false
            }
            dir.delete()
        } else dir.isFile && dir.delete()
    }
}
