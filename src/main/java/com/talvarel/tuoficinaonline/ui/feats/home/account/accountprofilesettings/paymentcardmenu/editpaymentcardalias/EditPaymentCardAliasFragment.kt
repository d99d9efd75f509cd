/*
 * Runs the screen for editing a payment card's alias. When the view is created it sets the toolbar
 * title and back button, then fetches the card through the interactor and paints it. A tap on the
 * view's button sends the typed alias to changeAlias, which shows the loading panel and runs the
 * interactor's change command. On success it navigates to the account profile settings screen; on
 * failure it hides loading and shows the error panel.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.paymentcardmenu.editpaymentcardalias

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.ToolbarCallback
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.AccountProfileSettingsFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator
import com.dordarel.kommander.Response

class EditPaymentCardAliasFragment : BaseFragment<EditPaymentCardAliasView, EditPaymentCardAliasInteractor>() {

    companion object {
        fun newInstance(): EditPaymentCardAliasFragment {
            return EditPaymentCardAliasFragment()
        }
    }

    /**
     * The toolbar is set up before the fetch starts, and the fetched data reaches the view only
     * through the callbacks below.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        paintToolbarTitle()
        getPaymentInfo()
    }

    private fun getPaymentInfo() {
        interactor.getInfoPaymentCard()
            .setOnCompleted(object : Response.OnCompleted<PaymentCardData>{
                override fun onCompleted(data: PaymentCardData) {
                    // The card is painted first and loading is hidden after, so the loading panel
                    // stays up until the card text is set.
                    fragmentView.paintPaymentCard(data)
                    fragmentView.hideLoading()
                }
            })
            .setOnError(object : Response.OnError{
                // A failed fetch reuses the alias-change error panel, since the view has no
                // separate error state for loading the card.
                override fun onError(e: Throwable) {
                    fragmentView.paintErrorChangeAlias()
                }
            }).kommand()
    }

    override fun getInteractor(): EditPaymentCardAliasInteractor {
        return EditPaymentCardAliasInteractor()
    }

    override fun getFragmentView(): EditPaymentCardAliasView {
        // This listener links the view's button to changeAlias, so the view never calls the
        // interactor itself.
        return EditPaymentCardAliasView(object : EditPaymentCardAliasView.EditPaymentCardListener {
            override fun onChangeAlias(alias: String) {
                changeAlias(alias)
            }
        })
    }

    /**
     * The alias is passed on exactly as typed; empty text is not filtered here.
     */
    private fun changeAlias(alias: String) {
        fragmentView.showLoading()
        interactor.changeAliasPaymentCard(alias)
            .setOnCompleted(object : Response.OnCompleted<Unit>{
                override fun onCompleted(data: Unit) {
                    aliasChangedCompleted()
                }
            }).setOnError(object : Response.OnError{
                override fun onError(e: Throwable) {
                    aliasChangedError()
                }
            }).kommand()
    }

    private fun aliasChangedError() {
        fragmentView.hideLoading()
        fragmentView.paintErrorChangeAlias()
    }

    /**
     * On success it moves forward to a fresh settings screen instead of popping back, and loading
     * is not hidden first.
     */
    private fun aliasChangedCompleted() {
        viewContextInject(ActivityNavigator::class.java).navigate(AccountProfileSettingsFragment.newInstance())
    }

    override fun onBackIntercept(): Boolean {
        // This returns true after asking for back navigation; the toolbar callback below calls it
        // and ignores that value.
        viewContextInject(ActivityNavigator::class.java).navigateBack()
        return true
    }

    private fun paintToolbarTitle() {
        val title = resources.getString(R.string.payment_card_menu_fragment_edit_alias)
        viewContextInject(ToolbarHandler::class.java).changeToolbarTitle(title)
        // Both toolbar calls look up the ToolbarHandler separately; back taps on the toolbar
        // follow the same path as onBackIntercept.
        viewContextInject(ToolbarHandler::class.java).showBack(object : ToolbarCallback{
            override fun onBack() {
                onBackIntercept()
            }
        })
    }

}
