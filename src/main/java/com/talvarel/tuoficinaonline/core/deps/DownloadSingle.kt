/*
 * Single with at most one observer that delivers a download result. Subscribe stores one pair of
 * callbacks and replaces any earlier pair, while onCompleted and onError post the matching
 * callback to the main looper. The observer is read when the posted block runs, so a result posted
 * before subscribe or after dispose is dropped.
 */
package com.talvarel.tuoficinaonline.core.deps

import android.os.Handler
import android.os.Looper

import com.talvarel.tuoficinaonline.support.Disposable
import com.talvarel.tuoficinaonline.support.Single

class DownloadSingle : Single<String> {

    private data class DownloadObserver(val onComplete: (String) -> Unit, val onError: () -> Unit)

    private val handler = Handler(Looper.getMainLooper())

    private var observer: DownloadObserver? = null

    override fun subscribe(onComplete: (uri: String) -> Unit, onError: () -> Unit): Disposable {
        observer = DownloadObserver(onComplete, onError)
        return DownloadDisposable()
    }

    fun onCompleted(uri: String) = handler.post { observer?.onComplete?.let { it(uri) } }

    fun onError() = handler.post { observer?.onError?.let { it() } }

    private inner class DownloadDisposable : Disposable {
        override fun dispose() {
            observer = null
        }
    }
}
