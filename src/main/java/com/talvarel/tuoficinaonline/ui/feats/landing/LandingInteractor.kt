/*
 * Wraps the app version lookup, based on this build's version name, in a tagged kommand; callers
 * attach handlers and start it.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import com.talvarel.tuoficinaonline.BuildConfig
import com.talvarel.tuoficinaonline.core.version.Version
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Action

/**
 * LandingInteractor: Landing page, before user's login.
 */
class LandingInteractor : BaseInteractor() {

    /**
     * The lookup runs inside the Action only when the caller calls kommand().
     */
    fun shouldShowVersionMustUpdate() = kommander.makeKommand(Action {
        inject<Version>().retrieveAppVersion(BuildConfig.VERSION_NAME)
    }).setTag(tag)!!

}
