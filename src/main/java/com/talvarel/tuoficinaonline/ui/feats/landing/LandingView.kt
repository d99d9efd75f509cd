package com.talvarel.tuoficinaonline.ui.feats.landing

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.ui.base.BaseActivityView

/**
 * LandingView: Landing page, before user's login.
 */
class LandingView : BaseActivityView(R.layout.landing_activity, R.id.landing_activity_frame_layout)
