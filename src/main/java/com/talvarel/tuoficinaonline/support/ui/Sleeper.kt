package com.talvarel.tuoficinaonline.support.ui

import android.os.SystemClock

import com.talvarel.tuoficinaonline.instrument.inject
import com.dordarel.kommander.Action
import com.dordarel.kommander.Kommander
import com.dordarel.kommander.Response

/**
 * Sleeps inside a kommand and runs the action once it completes.
 *
 * @param time Sleep time here in millis.
 * @param action Action triggered when the sleep completes.
 */
fun sleep(time: Long = 600L, action: () -> Unit) {
    // SystemClock.sleep ignores interrupts, so the full time passes before the action runs. The
    // action runs only from the completed callback.
    inject(Kommander::class.java)
        .makeKommand(Action { SystemClock.sleep(time) })
        .setOnCompleted(Response.OnCompleted { action() })
        .kommand()
}
