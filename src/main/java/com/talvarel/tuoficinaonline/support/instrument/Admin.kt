/*
 * Reads the R.bool.admin resource through the injected Context, and injects and queries it again
 * on every call.
 */
package com.talvarel.tuoficinaonline.support.instrument

import android.content.Context
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.instrument.inject

fun isAdmin(): Boolean =
    inject<Context>().resources.getBoolean(R.bool.admin)
