/*
 * Binds the more-info layout. It finds the title, the close container and the advice text, and
 * fills the advice from three string resources through SpannableUtils. Taps on the close container
 * are forwarded to the listener. The title is not set here; the fragment calls paintTextTitle with
 * a string resource chosen from its argument.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.info;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.support.ui.SpannableUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;

class MoreInfoPaymentCardView extends BaseFragmentView {
    private TextView tvTextTitle;
    private TextView tvAddCardAdvice;

    private RelativeLayout rlClose;
    private MoreInfoPaymentCardListener listener;

    MoreInfoPaymentCardView(MoreInfoPaymentCardListener listener) {
        super(R.layout.more_info_payment_card_fragment);
        this.listener = listener;
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        tvTextTitle = view.findViewById(R.id.more_info_payment_card_fragment_text_view);
        rlClose = view.findViewById(R.id.more_info_payment_card_fragment_close_container);
        tvAddCardAdvice = view.findViewById(R.id.payment_card_fragment_advice_description_title_text_view);
        // This is the same advice text as on the add-card screen, built from the same three
        // resources in the same order.
        tvAddCardAdvice.setText(SpannableUtils.getSpannableBoldStringBuilderBetween(
                view.getResources().getString(R.string.add_card_advice_description_start),
                view.getResources().getString(R.string.add_card_advice_description_strong),
                view.getResources().getString(R.string.add_card_advice_description_end)));
        setUpListener();
    }

    private void setUpListener() {
        // The whole close container is the tap target; the fragment's listener pops this screen.
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBack();
            }
        });
    }

    /**
     * This takes a string resource id, not text; the fragment passes either add_your_card_title or
     * modify_your_card_title.
     */
    void paintTextTitle(int textTitle) {
        tvTextTitle.setText(textTitle);
    }

    interface MoreInfoPaymentCardListener {
        void onBack();
    }
}
