/*
 * Hosts the contact screen with an empty interactor and a ContactView whose toolbar back button
 * calls onBackPressed. On a fresh start it pushes ContactFragment through the ActivityNavigator.
 * As a ToolbarHandler it lets fragments change the toolbar title and subtitle, passing each change
 * on to the view, which owns the Toolbar.
 */
package com.talvarel.tuoficinaonline.ui.feats.contact

import android.os.Bundle
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.inject.modules.activity.ContactActivityModule
import com.talvarel.tuoficinaonline.support.inject.modules.activity.ContactActivityModuleMapper
import com.talvarel.tuoficinaonline.ui.base.BaseActivity
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.feats.ToolbarCallback
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler
import com.talvarel.tuoficinaonline.ui.feats.home.contact.ContactFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator
import com.dordarel.kinject.core.ModuleMapper

class ContactActivity : BaseActivity<ContactView, BaseInteractor>(),ToolbarHandler {

    override fun getModuleMapper(): ModuleMapper = ContactActivityModuleMapper.from(ContactActivityModule(this))

    override fun getInteractor(): BaseInteractor = BaseInteractor.EMPTY_INTERACTOR

    override fun getView(): ContactView = ContactView({
        onBackPressed()
    })

    override fun onCreated(savedInstanceState: Bundle?) {
        // The elvis operator navigates only when savedInstanceState is null, so a recreated
        // activity does not push a second ContactFragment on top of the one it restores.
        savedInstanceState ?: viewContextInject(ActivityNavigator::class.java).navigate(ContactFragment.newInstance())
    }

    override fun resetToolbar() {
        // Puts back the contact title that ContactView first sets in setUpView.
        view.changeToolbarTitle(getString(R.string.contact))
    }

    override fun changeToolbarTitle(title: String) {
        view.changeToolbarTitle(title)
    }

    override fun changeToolbarSubtitle(subtitle: String) {
        view.changeToolbarSubtitle(subtitle)
    }

    override fun showBack(callback: ToolbarCallback) {
    }

    override fun hideToolbar(isHidden: Boolean) {
    }

    override fun selectInnerNavigation(inner: Boolean) {
    }
}
