/*
 * Shows the screen that follows a completed registration and, when its view reports a back action,
 * opens the welcome screen through the activity navigator's navigateNewStack. It has no work for
 * an interactor, so it returns the shared empty one.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.register;

import androidx.fragment.app.Fragment;

import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.talvarel.tuoficinaonline.ui.feats.landing.WelcomeFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;

public class RegisterConfirmFragment extends BaseFragment<RegisterConfirmView, BaseInteractor> {

    public static Fragment newInstance() {
        return new RegisterConfirmFragment();
    }

    @Override
    protected BaseInteractor getInteractor() {
        return BaseInteractor.EMPTY_INTERACTOR;
    }

    @Override
    protected RegisterConfirmView getFragmentView() {
        return new RegisterConfirmView(this::navigateWelcome);
    }

    private void navigateWelcome() {
        ((ActivityNavigator) viewContextInject(ActivityNavigator.class))
                .navigateNewStack(WelcomeFragment.Companion.newInstance(true));
    }
}
