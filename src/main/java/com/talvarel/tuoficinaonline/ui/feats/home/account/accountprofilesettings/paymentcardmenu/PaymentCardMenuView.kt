/*
 * Holds the payment card menu layout: three buttons that forward taps to the listener, and a
 * feedback panel for a failed removal. When showErrorRemoveCard runs, the menu content is hidden
 * and the error panel is shown. The panel's retry action only brings the menu back so the user can
 * try again. setUpView must run before showErrorRemoveCard, because it assigns the lateinit fields
 * that method uses.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.paymentcardmenu

import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView
import com.talvarel.tuoficinaonline.ui.feats.FeedbackDelegate

class PaymentCardMenuView(
    private val listener: PaymentCardMenuListener
): BaseFragmentView(R.layout.payment_card_menu_fragment){

    /**
     * Wraps the menu buttons; it is hidden while the error feedback is visible and shown again on
     * retry.
     */
    private lateinit var clContent: ConstraintLayout
    private lateinit var bEditAlias: Button
    private lateinit var bChangePaymentCard: Button
    private lateinit var bDeletePaymentCard: Button
    private lateinit var feedbackDelegate: FeedbackDelegate

    interface PaymentCardMenuListener{
        fun onEditAliasPressed()
        fun onChangePaymentCard()
        fun onDeletePaymentCard()
    }

    override fun setUpView(view: View) {
        with(view){
            clContent = findViewById(R.id.payment_menu_content)
            bEditAlias = findViewById(R.id.payment_menu_button_edit_alias)
            bChangePaymentCard = findViewById(R.id.payment_menu_button_change_payment_card)
            bDeletePaymentCard = findViewById(R.id.payment_menu_button_delete_payment_card)
            // Created from the same root view, presumably so it can find its own panel within this
            // layout.
            feedbackDelegate = FeedbackDelegate(view)
            // Retry is registered once here, and every later feedback display reuses it.
            feedbackDelegate.setRetry {
                retry()
            }
            // Wires clicks only after all three buttons have been found above, since
            // setupListeners reads those fields.
            setupListeners()
        }
    }

    /**
     * Only resets the screen: it shows the menu and hides the feedback panel without calling the
     * listener, so a new removal needs another tap and confirmation.
     */
    private fun retry(){
        clContent.visibility = View.VISIBLE
        feedbackDelegate.hide()
    }

    private fun setupListeners(){
        bEditAlias.setOnClickListener {
            listener.onEditAliasPressed()
        }
        bChangePaymentCard.setOnClickListener {
            listener.onChangePaymentCard()
        }
        bDeletePaymentCard.setOnClickListener {
            listener.onDeletePaymentCard()
        }
    }

    fun showErrorRemoveCard(){
        // The content is hidden, so the feedback panel replaces the menu rather than overlapping
        // it; retry reverses this.
        clContent.visibility = View.GONE
        feedbackDelegate.showFeedback(
            title = R.string.payment_card_menu_fragment_delete_payment_card_error_title,
            description = R.string.payment_card_menu_fragment_delete_payment_card_error_description,
            icon = R.drawable.ic_error,
            showRetryButton = true
        )
    }
}
