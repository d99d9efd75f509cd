/*
 * Activity view for the deep-linking screen, bound to its own layout resource.
 */
package com.talvarel.tuoficinaonline.ui.feats.deeplinking;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.ui.base.BaseActivityView;

class DeepLinkingView extends BaseActivityView {

  DeepLinkingView() {
    super(R.layout.deep_linking_activity, -1);
  }

}
