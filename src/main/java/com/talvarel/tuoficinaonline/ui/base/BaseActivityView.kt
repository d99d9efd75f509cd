package com.talvarel.tuoficinaonline.ui.base

import androidx.annotation.LayoutRes

/**
 * The view of a BaseActivity: the layout it sets and the id of the container its fragments are
 * placed into (read back as containerId).
 */
open class BaseActivityView(@LayoutRes layoutId: Int, contentLayoutId: Int) :
    ActivityViewBase(layoutId, contentLayoutId)
