/*
 * Inflates the validate_payment_card_fragment layout, finds the contract address text and the
 * retry button, and forwards retry clicks to the listener given at construction. Address
 * formatting is delegated to TpvViewSupport.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.register.validate;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.TpvViewSupport;

class ValidatePaymentCardFragmentView extends BaseFragmentView {

    /**
     * Supplied by the owning fragment, which decides where a retry navigates.
     */
    private ValidatePaymentCardListener listener;

    private TextView tvAddressContract;
    private Button btRetry;

    ValidatePaymentCardFragmentView(ValidatePaymentCardListener listener) {
        super(R.layout.validate_payment_card_fragment);
        this.listener = listener;
    }

    @Override
    protected void setUpView(View fragmentView) {
        super.setUpView(fragmentView);

        tvAddressContract = fragmentView.findViewById(R.id.validate_payment_card_fragment_contract_item_title_text_view);
        btRetry = fragmentView.findViewById(R.id.validate_payment_card_fragment_retry_button);

        // Runs after both findViewById calls because the click listener is attached to btRetry,
        // which must already be assigned.
        setUpListener();
    }

    private void setUpListener() {
        btRetry.setOnClickListener(view -> listener.onNavigateToRetryRegister());
    }

    /**
     * Called by the fragment once the address load completes, and it relies on setUpView having
     * assigned tvAddressContract.
     */
    void paintAddress(String address) {
        TpvViewSupport.paintAddress(tvAddressContract, address);
    }

    /**
     * Callback contract implemented by the fragment's lambda for the retry button.
     */
    interface ValidatePaymentCardListener {
        void onNavigateToRetryRegister();
    }
}
