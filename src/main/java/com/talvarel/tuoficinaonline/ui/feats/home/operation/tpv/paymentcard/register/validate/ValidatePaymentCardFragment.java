/*
 * Shows the outcome screen of a payment card registration: the contract address and a retry button
 * that leads back to card registration. A boolean flag read from the fragment arguments steers
 * navigation. When it is set, retry passes it on to registration, the toolbar shows the
 * payment-card menu title, and back opens account profile settings. Otherwise back resets the
 * toolbar and returns to the previous screen. onViewCreated paints the toolbar, then asks the
 * interactor for the address, which the view renders when the load completes.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.register.validate;

import android.os.Bundle;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.AccountProfileSettingsFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.BaseTpvInteractor;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.register.RegisterPaymentCardFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;

public class ValidatePaymentCardFragment extends BaseFragment<ValidatePaymentCardFragmentView, BaseTpvInteractor> {

    /**
     * Bundle key under which the second factory stores the flag and loadArguments reads it back.
     */
    private static final String ARG_NAVIGATE_FROM_SETTINGS = "ARG_NAVIGATE_FROM_SETTINGS";

    /**
     * Defaults to false. It is read by the retry callback, the toolbar title choice and back
     * handling, so it must be loaded before any of those run.
     */
    private boolean fromSettings = false;

    public static ValidatePaymentCardFragment newInstance() {
        return new ValidatePaymentCardFragment();
    }

    /**
     * Stores the flag in the fragment arguments rather than in the field, so the value reaches the
     * field only through loadArguments.
     */
    public static ValidatePaymentCardFragment newInstance(boolean fromSettings) {
        ValidatePaymentCardFragment fragment = newInstance();
        Bundle args = new Bundle();
        args.putBoolean(ARG_NAVIGATE_FROM_SETTINGS, fromSettings);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void loadArguments(Bundle arguments) {
        // getBoolean yields false when the key is absent, so arguments without the key behave like
        // the plain factory.
        fromSettings = arguments.getBoolean(ARG_NAVIGATE_FROM_SETTINGS);
    }

    @Override
    protected BaseTpvInteractor getInteractor() {
        return new BaseTpvInteractor();
    }

    @Override
    protected ValidatePaymentCardFragmentView getFragmentView() {
        // In the true branch fromSettings is always true, so registration gets the flag. In the
        // false branch it uses the plain factory and gets no arguments.
        return new ValidatePaymentCardFragmentView(() -> {
            if (fromSettings) {
                viewContextInject(ActivityNavigator.class).navigate(RegisterPaymentCardFragment.newInstance(fromSettings));
            } else {
                viewContextInject(ActivityNavigator.class).navigate(RegisterPaymentCardFragment.newInstance());
            }
        });
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        paintToolbarTitle();
        paintAddress();
    }

    private void paintToolbarTitle() {
        int title = fromSettings ? R.string.payment_card_menu_fragment_title : R.string.online_payment;
        String toolbarTitle = getResources().getString(title);
        viewContextInject(ToolbarHandler.class).changeToolbarTitle(toolbarTitle);
        // The toolbar back arrow runs the same handler as onBackIntercept, so both exits follow
        // the same flag-based rule.
        viewContextInject(ToolbarHandler.class).showBack(this::onBackIntercept);
    }

    @Override
    protected boolean onBackIntercept() {
        // From settings it navigates to a fresh account profile settings screen with
        // navigateNoStack. Otherwise it first restores the toolbar this screen changed, then
        // navigates back. Returning true reports the back event as handled.
        if (fromSettings) {
            viewContextInject(ActivityNavigator.class).navigateNoStack(AccountProfileSettingsFragment.newInstance());
        } else {
            viewContextInject(ToolbarHandler.class).resetToolbar();
            viewContextInject(ActivityNavigator.class).navigateBack();
        }
        return true;
    }

    private void paintAddress() {
        // The completion callback is attached before kommand() is called on the chain, and it
        // forwards the loaded address straight to the view.
        interactor.loadAddress()
                .setOnCompleted(address -> fragmentView.paintAddress(address))
                .kommand();
    }
}
