/*
 * Shows the payment card information screen that both card screens open. newInstance stores a flag
 * in the fragment arguments, loadArguments reads it back, and onViewCreated uses it to choose
 * between the add-card and modify-card titles. The toolbar is hidden while this view exists and
 * shown again in onDestroyView. The close button pops the screen.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.info;

import android.os.Bundle;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;

public class MoreInfoPaymentCardFragment extends BaseFragment<MoreInfoPaymentCardView, BaseInteractor> {

    /**
     * This is the argument key for the flag; true means the screen was opened from the add-card
     * screen.
     */
    private static final String ARGS_KEY_IS_ADD_PAYMENT_CARD_FRAGMENT = "isInfoAddPaymentCardFragment";
    private boolean isInfoAddPaymentCardFragment;

    public static MoreInfoPaymentCardFragment newInstance(boolean isInfoAddPaymentCardFragment) {
        MoreInfoPaymentCardFragment fragment = new MoreInfoPaymentCardFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARGS_KEY_IS_ADD_PAYMENT_CARD_FRAGMENT, isInfoAddPaymentCardFragment);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void loadArguments(Bundle arguments) {
        super.loadArguments(arguments);
        // getBoolean returns false when the key is absent, which selects the modify-card title.
        isInfoAddPaymentCardFragment = arguments.getBoolean(ARGS_KEY_IS_ADD_PAYMENT_CARD_FRAGMENT);
    }

    @Override
    protected BaseInteractor getInteractor() {
        // No data is loaded, so the shared empty interactor is used.
        return BaseInteractor.EMPTY_INTERACTOR;
    }

    @Override
    protected MoreInfoPaymentCardView getFragmentView() {
        return new MoreInfoPaymentCardView(new MoreInfoPaymentCardView.MoreInfoPaymentCardListener() {
            @Override
            public void onBack() {
                viewContextInject(ActivityNavigator.class).navigateBack();
            }
        });
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // This call is paired with hideToolbar(false) in onDestroyView, so the toolbar is hidden
        // only while this view exists.
        viewContextInject(ToolbarHandler.class).hideToolbar(true);
        int textTitle = isInfoAddPaymentCardFragment ? R.string.add_your_card_title : R.string.modify_your_card_title;
        fragmentView.paintTextTitle(textTitle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // super runs first, then the toolbar is shown again for the screen returned to.
        viewContextInject(ToolbarHandler.class).hideToolbar(false);
    }
}
