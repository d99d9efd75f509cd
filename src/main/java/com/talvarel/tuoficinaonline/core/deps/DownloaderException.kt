/*
 * Wraps the underlying throwable, keeping it both as property e and as the exception cause.
 */
package com.talvarel.tuoficinaonline.core.deps

data class DownloaderException(val e: Throwable) : Exception(e)
