/*
 * Binds the wizard activity to its layout and to the frame that hosts the wizard fragment.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.ui.base.BaseActivityView

class ProfileWizardActivityView : BaseActivityView(
        R.layout.profile_wizard_activity,
        R.id.profile_wizard_activity_frame_layout) {
}
