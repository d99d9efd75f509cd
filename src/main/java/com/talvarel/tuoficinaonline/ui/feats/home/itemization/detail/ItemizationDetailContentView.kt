package com.talvarel.tuoficinaonline.ui.feats.home.itemization.detail

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.ui.base.BaseActivityView

/**
 * Gives BaseActivityView the detail content layout and the id of its frame layout.
 */
class ItemizationDetailContentView :
        BaseActivityView(R.layout.itemization_detail_content_activity, R.id.itemization_detail_content_activity_frame_layout)
