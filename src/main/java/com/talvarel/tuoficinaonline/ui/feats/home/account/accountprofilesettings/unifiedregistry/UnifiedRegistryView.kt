/*
 * Supplies the activity's layout and a frame layout id to the base activity view, adding no
 * behaviour.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.ui.base.BaseActivityView

class UnifiedRegistryView : BaseActivityView(R.layout.unified_registry_activity, R.id.unified_registry_activity_frame_layout)
