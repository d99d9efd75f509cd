/*
 * A host activity for ItemizationDialogFragment, with a transparent window background so that only
 * the fragment's dialog content is seen. It uses the empty interactor because all of the logic
 * lives in the fragment.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.itemization

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.PersistableBundle

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.ui.base.BaseActivity
import com.talvarel.tuoficinaonline.ui.base.BaseActivityView
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

class ItemizationDialogActivity : BaseActivity<BaseActivityView, BaseInteractor>() {
    /**
     * Android calls this overload only for activities with a persistable mode. onCreated sets the
     * transparent background again, so the look does not depend on which path runs.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        viewContextInject(ActivityNavigator::class.java).navigateNoStack(ItemizationDialogFragment.newInstance())
    }

    /**
     * The layout and the container id into which the fragment is placed.
     */
    override fun getView() = BaseActivityView(R.layout.itemization_dialog_activity, R.id.itemization_dialog_activity_content)

    override fun getInteractor(): BaseInteractor = BaseInteractor.EMPTY_INTERACTOR
}
