/*
 * Binds the add-card layout. setUpView looks up the text views and fills the advice text from
 * three string resources. It then sets the title and button labels and wires clicks to the
 * listener supplied by the fragment. The fragment later calls paintAddress once the address
 * arrives, so setUpView must have run before that call.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.info;

import android.view.View;
import android.widget.TextView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.support.ui.SpannableUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.TpvViewSupport;

class InfoAddPaymentCardView extends BaseFragmentView {
    private TextView tvAddCardTitleText;
    private TextView tvAddCardTitleButton;
    private TextView tvMoreInfo;
    private TextView tvAddressContract;
    private TextView tvAddCardAdvice;
    private InfoPaymentCardListener listener;


    /**
     * The listener is kept for the click handlers that setUpListener installs.
     */
    InfoAddPaymentCardView(InfoPaymentCardListener listener) {
        super(R.layout.payment_card_fragment);
        this.listener = listener;
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        tvAddCardTitleText = view.findViewById(R.id.payment_card_fragment_item_title_text_view);
        tvAddCardTitleButton = view.findViewById(R.id.payment_card_fragment_button_next_step_text_view);
        tvMoreInfo = view.findViewById(R.id.payment_card_fragment_more_info_text_view);
        tvAddressContract = view.findViewById(R.id.payment_card_fragment_contract_item_title_text_view);
        tvAddCardAdvice = view.findViewById(R.id.payment_card_fragment_advice_description_title_text_view);
        // The advice text is built by SpannableUtils from the start, strong and end string
        // resources, in that order.
        tvAddCardAdvice.setText(SpannableUtils.getSpannableBoldStringBuilderBetween(
                view.getResources().getString(R.string.add_card_advice_description_start),
                view.getResources().getString(R.string.add_card_advice_description_strong),
                view.getResources().getString(R.string.add_card_advice_description_end)));
        // These calls come after every findViewById, because they use the fields assigned above.
        setTextValues();
        setUpListener();
    }

    private void setTextValues() {
        tvAddCardTitleText.setText(R.string.add_your_card_title);
        tvAddCardTitleButton.setText(R.string.add_your_card_button);
    }

    private void setUpListener() {
        tvMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNavigateToMoreInfo();

            }
        });
        // The button label view is also the add trigger: tapping it hands control to the fragment,
        // which opens the register screen.
        tvAddCardTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.registerPaymentCard();

            }
        });
    }

    /**
     * Formatting is left to TpvViewSupport; this view only supplies its contract text view.
     */
    void paintAddress(String address) {
        TpvViewSupport.paintAddress(tvAddressContract, address);
    }

    /**
     * The fragment implements this as an anonymous class that maps each callback to a navigation
     * call.
     */
    interface InfoPaymentCardListener {
        void onNavigateToMoreInfo();

        void registerPaymentCard();
    }
}
