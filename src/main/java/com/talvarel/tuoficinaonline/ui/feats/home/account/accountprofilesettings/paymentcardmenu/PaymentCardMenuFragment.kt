/*
 * Shows a menu for the saved payment card that links to editing its alias, registering a
 * replacement card, or deleting it. Taps in the view come back through the listener built here and
 * are turned into navigation or a removal request. Deletion first needs the user to confirm in a
 * dialog. Only then does the interactor's Kommand run; on success the screen goes back, and on
 * failure the view shows an error with a retry option. The toolbar gets this screen's title and a
 * back button that is routed to onBackIntercept.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.paymentcardmenu

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.ui.dialog.showDeletePaymentCardDialogConfirm
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.ToolbarCallback
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.paymentcardmenu.editpaymentcardalias.EditPaymentCardAliasFragment
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.register.RegisterPaymentCardFragment
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator

class PaymentCardMenuFragment: BaseFragment<PaymentCardMenuView, PaymentCardMenuInteractor>() {

    companion object {
        fun newInstance(): PaymentCardMenuFragment {
            return PaymentCardMenuFragment()
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        paintToolbarTitle()
    }

    override fun getInteractor(): PaymentCardMenuInteractor {
        return PaymentCardMenuInteractor()
    }

    override fun getFragmentView(): PaymentCardMenuView {
        return PaymentCardMenuView(object : PaymentCardMenuView.PaymentCardMenuListener{
            override fun onEditAliasPressed() {
                viewContextInject(ActivityNavigator::class.java)
                    .navigate(EditPaymentCardAliasFragment.newInstance())
            }

            override fun onChangePaymentCard() {
                // Passes true to the registration screen's factory.
                viewContextInject(ActivityNavigator::class.java)
                    .navigate(RegisterPaymentCardFragment.newInstance(true))
            }

            override fun onDeletePaymentCard() {
                // removePaymentCard runs only from the dialog's confirm callback, so cancelling
                // the dialog leaves the card untouched.
                showDeletePaymentCardDialogConfirm(context!!) {
                    removePaymentCard()
                }
            }
        })
    }

    /**
     * Nothing on this screen marks the removal as in progress; the user sees only the final
     * navigation or the error panel.
     */
    private fun removePaymentCard(){
        interactor.removePaymentCard()
            .setOnCompleted {
                backToProfileSettings()
            }.setOnError {
                fragmentView.showErrorRemoveCard()
            }.kommand()
    }

    private fun backToProfileSettings(){
        // Goes back through the activity rather than the ActivityNavigator used elsewhere here; if
        // the fragment is no longer attached, activity is null and nothing happens.
        activity?.onBackPressed()
    }

    private fun paintToolbarTitle(){
        val title = resources.getString(R.string.payment_card_menu_fragment_title)
        viewContextInject(ToolbarHandler::class.java).changeToolbarTitle(title)
        // The toolbar back button and onBackIntercept share one path, so both go back through
        // ActivityNavigator.navigateBack.
        viewContextInject(ToolbarHandler::class.java).showBack(object: ToolbarCallback {
            override fun onBack() {
                onBackIntercept()
            }
        })
    }

    override fun onBackIntercept(): Boolean {
        viewContextInject(ActivityNavigator::class.java).navigateBack()
        // Returns true after starting the back navigation itself.
        return true
    }
}
