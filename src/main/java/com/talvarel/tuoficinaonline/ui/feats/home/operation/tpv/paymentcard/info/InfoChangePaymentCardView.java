/*
 * Binds the shared payment card layout for the change-card case. It hides the advice block, shows
 * the card info container, relabels the title and button, and wires three clicks to the fragment's
 * listener. The fragment drives it from then on: showLoading when the screen opens, then
 * paintAddress and paintDataPaymentCard as data arrives, or hideDataPaymentCard and hideLoading on
 * a card error. While loading, the general data container is gone and the loading container fades
 * in; hideLoading reverses both.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.info;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;

class InfoChangePaymentCardView extends BaseFragmentView {
    private TextView tvChangeCard;
    private TextView tvCardTitle;
    private TextView tvMoreInfo;
    private TextView tvAddressContract;
    private TextView tvInfoDateCard;
    private TextView tvAliasCard;
    private TextView tvReuseCard;
    private ConstraintLayout clPaymentAdvice;
    /**
     * rlLoading is the loading overlay, rlGeneralData is the content it replaces, and rlInfoCard
     * holds the card details.
     */
    private RelativeLayout rlInfoCard, rlLoading, rlGeneralData;
    private InfoPaymentCardListener listener;

    InfoChangePaymentCardView(InfoPaymentCardListener listener) {
        super(R.layout.payment_card_fragment);
        this.listener = listener;
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        rlInfoCard = view.findViewById(R.id.payment_card_fragment_container);
        rlGeneralData = view.findViewById(R.id.payment_card_fragment_general_container);
        rlLoading = view.findViewById(R.id.payment_card_fragment_container_relative_layout);
        tvCardTitle = view.findViewById(R.id.payment_card_fragment_item_title_text_view);
        tvChangeCard = view.findViewById(R.id.payment_card_fragment_button_next_step_text_view);
        tvMoreInfo = view.findViewById(R.id.payment_card_fragment_more_info_text_view);
        tvAliasCard = view.findViewById(R.id.payment_card_fragment_description_card_text_view);
        tvInfoDateCard = view.findViewById(R.id.payment_card_fragment_description_data_text_view);
        tvAddressContract = view.findViewById(R.id.payment_card_fragment_contract_item_title_text_view);
        tvReuseCard = view.findViewById(R.id.payment_card_fragment_description_edit_alias_text_view);
        clPaymentAdvice = view.findViewById(R.id.cl_payment_advice_card);
        // The advice block is part of the shared layout; this screen hides it.
        clPaymentAdvice.setVisibility(View.GONE);
        setValues();
        setUpListener();
    }

    private void setValues() {
        // The card info container is made visible here, before any card data is known.
        rlInfoCard.setVisibility(View.VISIBLE);
        tvCardTitle.setText(R.string.change_card);
        tvChangeCard.setText(R.string.change_card);
    }

    /**
     * start and end are counted back from the end of text, so the bold span runs from length -
     * start to length - end. Passing the full length as start makes the span begin at index 0.
     */
    private SpannableString setSpannableStyle(String text, int start, int end) {
        int length = text.length();
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), length - start, length - end, 0);
        return spannableString;
    }

    private void setUpListener() {
        tvMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNavigateToMoreInfo();
            }
        });
        tvReuseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBack();
            }
        });
        tvChangeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.changePaymentCard();
            }
        });
    }

    void paintAddress(String address) {
        String textAddress = String.format(tvAddressContract.getResources().getString(R.string.contract), address);
        int length = textAddress.length();
        // Example: if the formatted text is 30 characters long, end is 21, and setSpannableStyle
        // bolds indices 30 - 30 = 0 up to 30 - 21 = 9. The result is always the first nine
        // characters, whatever the address length.
        int end = length - 9;
        SpannableString spannableString = setSpannableStyle(textAddress, length, end);
        tvAddressContract.setText(spannableString);
    }

    void paintDataPaymentCard(PaymentCardData paymentData) {
        // The expiry date is appended straight to the label resource, with no separator added
        // here.
        String dateCardText = tvInfoDateCard.getContext().getString(R.string.date_expiry).concat(paymentData.expiryDate);
        tvInfoDateCard.setText(dateCardText);
        // An empty alias removes the alias row, and the date row is given new layout params with
        // 25 px left and top margins.
        if (!paymentData.alias.isEmpty()) {
            tvAliasCard.setText(paymentData.alias);
        } else {
            setLayoutParams(tvInfoDateCard, 25, 25, 0, 0);
            tvAliasCard.setVisibility(View.GONE);
        }

        // The success path of the card load ends the loading state that the fragment started.
        hideLoading();
    }

    private void setLayoutParams(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // A new RelativeLayout.LayoutParams carries no layout rules. Any positioning the view had
        // from XML is replaced, leaving only full width, wrapped height and the given margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        view.setLayoutParams(layoutParams);
    }

    void showLoading() {
        // The content is hidden at once, while AnimationUtils fades in the overlay.
        rlGeneralData.setVisibility(View.GONE);
        AnimationUtils.fadeIn(rlLoading);
    }

    void hideLoading() {
        // This is the reverse order of showLoading: the overlay fades out and the content is
        // shown.
        AnimationUtils.fadeOut(rlLoading);
        rlGeneralData.setVisibility(View.VISIBLE);
    }

    void hideDataPaymentCard() {
        // Only the alias and date rows are hidden; the rest of the card block stays visible.
        tvAliasCard.setVisibility(View.GONE);
        tvInfoDateCard.setVisibility(View.GONE);
    }

    interface InfoPaymentCardListener {
        void changePaymentCard();

        void onNavigateToMoreInfo();

        void onBack();
    }
}
