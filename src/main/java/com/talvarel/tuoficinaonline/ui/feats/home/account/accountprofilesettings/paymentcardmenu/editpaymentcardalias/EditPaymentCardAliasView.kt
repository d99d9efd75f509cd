/*
 * Inflates the payment_card_change_alias layout and binds its widgets in setUpView. Each button
 * tap sends the EditText's current text to the listener. The fragment drives the rest: it fills in
 * the card's alias and expiry, toggles the loading container, and switches to the error state. The
 * paint and loading methods must not run before setUpView, because touching an unassigned lateinit
 * field throws.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.paymentcardmenu.editpaymentcardalias

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData
import com.talvarel.tuoficinaonline.support.StringUtils
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView

class EditPaymentCardAliasView(
    val listener: EditPaymentCardListener
) : BaseFragmentView(R.layout.payment_card_change_alias) {

    private lateinit var tvAliasTitle: TextView
    private lateinit var tvAliasExpiredDate: TextView
    private lateinit var rlLoading: ConstraintLayout
    private lateinit var btChangeAlias: Button
    private lateinit var etAlias: EditText
    private lateinit var rlError: ConstraintLayout
    private lateinit var tvTitleLabel: TextView

    interface EditPaymentCardListener{
        fun onChangeAlias(alias: String)
    }

    override fun setUpView(view: View) {
        tvAliasTitle = view.findViewById(R.id.payment_card_change_alias_fragment_description_card_text_view)
        tvAliasExpiredDate = view.findViewById(R.id.payment_card_change_alias_fragment_description_date_text_view)
        rlLoading = view.findViewById(R.id.payment_card_change_alias_fragment_container_relative_layout)
        // Because the type is inferred as Button, the view under this id must be a Button or a
        // subclass, or the assignment throws ClassCastException.
        btChangeAlias = view.findViewById(R.id.payment_card_change_alias_fragment_add_alias_text_view)
        etAlias = view.findViewById(R.id.payment_card_change_alias_fragment_alias_edit_text)
        rlError = view.findViewById(R.id.payment_card_change_alias_fragment_ko_container)
        tvTitleLabel = view.findViewById(R.id.payment_card_change_alias_fragment_item_title_text_view)
        // Listeners are attached only after every field is bound, because the click handler reads
        // etAlias.
        setupListeners()
    }

    private fun setupListeners() {
        btChangeAlias.setOnClickListener {
            // The text is read at tap time, so an empty field sends an empty string.
            listener.onChangeAlias(etAlias.text.toString())
        }
    }

    fun paintPaymentCard(paymentCard: PaymentCardData){
        // A null or empty alias hides the title view; any other value replaces its text.
        if(StringUtils.isNullOrEmpty(paymentCard.alias)){
            tvAliasTitle.visibility = View.GONE
        } else {
            tvAliasTitle.text = paymentCard.alias
        }
        // expiryDate fills the placeholder in the date_expiry_alias string through String.format,
        // using the default locale.
        tvAliasExpiredDate.text = String.format(
            tvAliasExpiredDate.resources.getString(R.string.date_expiry_alias),
            paymentCard.expiryDate)
    }

    fun paintErrorChangeAlias(){
        // The error state hides the title label and shows the error container, and nothing in this
        // class reverses it.
        tvTitleLabel.visibility = View.GONE
        rlError.visibility = View.VISIBLE
    }

    fun showLoading(){
        rlLoading.visibility = View.VISIBLE
    }

    fun hideLoading(){
        rlLoading.visibility = View.GONE
    }

}
