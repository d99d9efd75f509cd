/*
 * Binds the associate-card layout, forwards user actions to AssociateCardInformationListener, and
 * offers paint methods that the fragment calls with loaded data. Loading hides the general
 * container and fades in the loading layout, and hideLoading reverses that. The alias flow calls
 * showLoading itself and relies on the fragment to end it with hideLoading. One banner container
 * serves two states: card just added, set by checkedNewPaymentCard, and alias result, set by
 * paintAlias. Each of them writes its own banner title.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.associate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.support.ui.KeyboardUtils;
import com.talvarel.tuoficinaonline.support.ui.TextUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.InvoiceSelectRenderer;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.TpvViewSupport;

import java.util.List;

class AssociatePaymentCardView extends BaseFragmentView {

    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    private InvoiceSelectRenderer invoiceSelectRenderer;
    private EditText etAlias;
    private ImageView ivAlias;
    private AssociateCardInformationListener listener;
    private TextView totalAmount;
    private TextView tvPay;
    private TextView tvChangePaymentCard;
    private TextView tvEditAlias;
    private TextView tvAddAlias;
    private TextView tvAliasCard;
    private TextView tvCreditCardSubtitle;
    private TextView tvInfoDateCard;
    private TextView tvAddressContract;
    private TextView tvAliasTitle;
    private TextView tvInfoSaveReference;
    private TextView tvTitlePaymentCard;
    private RelativeLayout rlOkAdded;
    private RelativeLayout rlCompleteAlias;
    private RelativeLayout rlLoading;
    private RelativeLayout rlGeneralData;
    private View vLineCard;
    private CheckBox cbSaveReference;

    /**
     * Callbacks through which the view hands every user action to the fragment, which holds the
     * interactor and the navigator.
     */
    interface AssociateCardInformationListener {
        void updateListFromRemoveElement(List<InvoiceData> invoicesToPay);

        void onNavigateToChangePaymentCard();

        void addAlias(String alias);

        void showSaveReferenceDialog();

        void onNavigateToInvoicePaid(boolean isSelected);
    }

    AssociatePaymentCardView(AssociateCardInformationListener listener) {
        super(R.layout.associate_card_information_fragment);
        this.listener = listener;
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        totalAmount = view.findViewById(R.id.associate_card_information_fragment_total_payment_item_amount_text_view);
        recyclerView = view.findViewById(R.id.associate_card_information_fragment_last_invoices_recycler_view);
        rlCompleteAlias = view.findViewById(R.id.associate_card_information_fragment_edit_alias_container);
        tvPay = view.findViewById(R.id.associate_card_information_fragment_next_step_text_view);
        tvChangePaymentCard = view.findViewById(R.id.associate_card_information_fragment_description_change_card_text_view);
        tvEditAlias = view.findViewById(R.id.associate_card_information_fragment_description_edit_alias_text_view);
        tvAddressContract = view.findViewById(R.id.associate_card_information_fragment_contract_item_title_text_view);
        tvTitlePaymentCard = view.findViewById(R.id.associate_card_information_fragment_item_title_text_view);
        vLineCard = view.findViewById(R.id.associate_card_information_fragment_description_separation_view);
        tvAddAlias = view.findViewById(R.id.associate_card_information_fragment_add_alias_text_view);
        tvAliasTitle = view.findViewById(R.id.associate_card_information_fragment_ok_title_textview);
        rlOkAdded = view.findViewById(R.id.associate_card_information_fragment_ok_container);
        tvCreditCardSubtitle = view.findViewById(R.id.associate_card_information_fragment_ok_subtitle_textview);
        rlGeneralData = view.findViewById(R.id.associate_card_information_fragment_general_container);
        rlLoading = view.findViewById(R.id.associate_card_information_fragment_container_relative_layout);
        etAlias = view.findViewById(R.id.associate_card_information_fragment_alias_edit_text);
        tvAliasCard = view.findViewById(R.id.associate_card_information_fragment_description_card_text_view);
        tvInfoDateCard = view.findViewById(R.id.associate_card_information_fragment_description_data_text_view);
        tvInfoSaveReference = view.findViewById(R.id.associate_card_information_fragment_save_card_title_text_view);
        ivAlias = view.findViewById(R.id.associate_card_information_fragment_ok_imageview);
        cbSaveReference = view.findViewById(R.id.associate_card_information_fragment_checkbox);
        nestedScrollView = view.findViewById(R.id.associate_card_information_fragment_nested_scrollview);
        String textInfoSaveReference = tvInfoSaveReference.getContext().getString(R.string.save_reference_card);
        String searchedIn = tvInfoSaveReference.getContext().getString(R.string.save_reference_card_index);
        // Colours the save-reference text from startIndex to its end. setSpannableColor receives
        // length minus startIndex and 0, and spans from length minus that value to length minus 0.
        // For example, with length 40 and startIndex 25 it gets 15 and colours 25..40.
        int startIndex = TpvViewSupport.getStartIndex(searchedIn, textInfoSaveReference);
        SpannableString spannableText = setSpannableColor(textInfoSaveReference, textInfoSaveReference.length() - startIndex, 0);
        tvInfoSaveReference.setText(spannableText);
        setUpViewListener();
    }

    private void setUpViewListener() {
        // When a row is removed, the renderer supplies the new total, shown with a euro sign, and
        // the remaining list, which is passed to the fragment.
        invoiceSelectRenderer = new InvoiceSelectRenderer(recyclerView, (newTotal, invoicesToPay) -> {
            totalAmount.setText(newTotal.concat(" \u20ac"));
            listener.updateListFromRemoveElement(invoicesToPay);
        });

        tvChangePaymentCard.setOnClickListener(view -> listener.onNavigateToChangePaymentCard());
        // This link only opens the alias input; the alias is sent from the IME Next action or from
        // the add-alias link.
        tvEditAlias.setOnClickListener(view -> rlCompleteAlias.setVisibility(View.VISIBLE));
        etAlias.setOnEditorActionListener((v, actionId, event) -> {
            // Only IME_ACTION_NEXT is consumed; other editor actions return false and get their
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                checkedValidAlias();
                return true;
            }
            return false;
        });

        tvAddAlias.setOnClickListener((v) -> checkedValidAlias());
        tvInfoSaveReference.setOnClickListener(view -> listener.showSaveReferenceDialog());

        tvPay.setOnClickListener(view -> {
            boolean saveReference = cbSaveReference.isChecked();
            listener.onNavigateToInvoicePaid(saveReference);
        });

        cbSaveReference.setOnClickListener(v -> checkedSaveCardReference());
    }

    private SpannableString setSpannableColor(String string, int textIndex1, int textIndex2) {
        int stringLength = string.length();
        SpannableString spannable = new SpannableString(string);
        Context context = viewContextInject(Context.class);
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // The start and end are counted back from the string end; passing 0 as textIndex2 ends the
        // span at the last character.
        spannable.setSpan(foregroundColorSpan, stringLength - textIndex1, stringLength - textIndex2, 0);
        return spannable;
    }

    void paintTotalAmount(String total) {
        totalAmount.setText(total.concat(" \u20ac"));
    }

    void paintInvoicesToPay(List<InvoiceData> invoiceDataList) {
        invoiceSelectRenderer.render(invoiceDataList, true, true);
    }

    void paintStateButtonNextStep(boolean enable) {
        tvPay.setEnabled(enable);
    }

    void paintAddress(String address) {
        TpvViewSupport.paintAddress(tvAddressContract, address);
    }

    /**
     * An empty alias is ignored silently. The keyboard is hidden and loading is shown only when a
     * request is actually sent, and the fragment hides loading in both callbacks of changeAlias.
     */
    private void checkedValidAlias() {
        if (TextUtils.getText(etAlias).length() > 0) {
            KeyboardUtils.hide(etAlias);
            showLoading();
            String alias = TextUtils.getText(etAlias);
            listener.addAlias(alias);
        }
    }

    private void checkedSaveCardReference() {
        // Ticking the box shows the edit-alias link, the alias text and the separator line, and
        // unticking hides all three, so alias editing is offered only while the reference is to be
        // saved.
        int visibility = cbSaveReference.isChecked() ? View.VISIBLE : View.GONE;
        tvEditAlias.setVisibility(visibility);
        tvAliasCard.setVisibility(visibility);
        vLineCard.setVisibility(visibility);
    }

    /**
     * The icon and title are chosen by isOk. The alias text is replaced only on success; on
     * failure tvAliasCard is still made visible with whatever text it already held. The view
     * scrolls to the top so the banner is seen, and the input is cleared for the next attempt.
     */
    void paintAlias(boolean isOk, String alias) {
        tvTitlePaymentCard.setVisibility(View.GONE);
        rlCompleteAlias.setVisibility(View.GONE);
        int drawableId = isOk ? R.drawable.ic_feedback_ok : R.drawable.ic_error_payment_card;
        Drawable drawable = ContextCompat.getDrawable(tvAliasCard.getContext(), drawableId);
        ivAlias.setImageDrawable(drawable);

        String aliasTitle = isOk ? tvAliasTitle.getContext().getString(R.string.correct_add_alias_payment_card) :
                tvAliasTitle.getContext().getString(R.string.error_add_alias_payment_card);
        tvAliasTitle.setText(aliasTitle);
        tvAliasCard.setVisibility(View.VISIBLE);
        if (isOk) tvAliasCard.setText(alias);
        nestedScrollView.scrollTo(0, 0);
        etAlias.setText("");
        rlOkAdded.setVisibility(View.VISIBLE);
    }

    void showLoading() {
        rlGeneralData.setVisibility(View.GONE);
        AnimationUtils.fadeIn(rlLoading);
    }

    void hideLoading() {
        AnimationUtils.fadeOut(rlLoading);
        rlGeneralData.setVisibility(View.VISIBLE);
    }

    void paintDataPaymentCard(PaymentCardData paymentCardData) {
        // The expiry date is appended straight after the date_expiry text, with no separator added
        // here.
        String dateInfo = tvInfoDateCard.getContext().getString(R.string.date_expiry).concat(paymentCardData.expiryDate);
        tvInfoDateCard.setText(dateInfo);

        // An empty alias hides the alias label instead of showing blank text.
        boolean isExistingAlias = !paymentCardData.alias.isEmpty();
        if (isExistingAlias) tvAliasCard.setText(paymentCardData.alias);

        int visibilityAlias = isExistingAlias ? View.VISIBLE : View.GONE;
        tvAliasCard.setVisibility(visibilityAlias);

        // Ends the loading shown by the fragment in onViewCreated, on success; the fragment's
        // error handler covers failure.
        hideLoading();
    }

    /**
     * When true, the card title is hidden and the alias input, banner and subtitle are shown; when
     * false, the reverse. The banner title is set to the card-added text either way, and
     * paintAlias later overwrites it.
     */
    void checkedNewPaymentCard(boolean isNewAddedCard) {
        int visibilityCard = isNewAddedCard ? View.VISIBLE : View.GONE;
        int visibilityTitlePaymentCard = isNewAddedCard ? View.GONE : View.VISIBLE;
        String aliasTitle = tvAliasTitle.getContext().getString(R.string.correct_add_payment_card);
        tvAliasTitle.setText(aliasTitle);
        tvTitlePaymentCard.setVisibility(visibilityTitlePaymentCard);
        rlCompleteAlias.setVisibility(visibilityCard);
        rlOkAdded.setVisibility(visibilityCard);
        tvCreditCardSubtitle.setVisibility(visibilityCard);
    }
}
