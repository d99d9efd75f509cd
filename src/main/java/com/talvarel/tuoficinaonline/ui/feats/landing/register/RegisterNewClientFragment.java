/*
 * Asks whether the user is already a client. The confirming answer opens the verification step,
 * the other hands off to an external web page through ExternalIntentUtils, and back returns to the
 * previous screen. It needs no interactor, uses the shared empty one, and sends a navigation
 * tracking event once its view is created.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.register;

import android.os.Bundle;

import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.ui.ExternalIntentUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;

public class RegisterNewClientFragment extends BaseFragment<RegisterNewClientView, BaseInteractor> {

    public static RegisterNewClientFragment newInstance() {
        return new RegisterNewClientFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    protected BaseInteractor getInteractor() {
        return BaseInteractor.EMPTY_INTERACTOR;
    }

    @Override
    protected RegisterNewClientView getFragmentView() {
        // Each view callback forwards to one navigation action; the listener is built here because
        // the view receives it only through its constructor.
        return new RegisterNewClientView(new RegisterNewClientView.RegisterNewClientListener() {
            @Override
            public void onClientOk() {
                RegisterNewClientFragment.this.navigateToRegisterVerify();
            }

            @Override
            public void onClientKo() {
                RegisterNewClientFragment.this.navigateToWeb();
            }

            @Override
            public void onBack() {
                ((ActivityNavigator) viewContextInject(ActivityNavigator.class))
                        .navigateBack();
            }
        });
    }

    @Override
    protected void onViewCreated() {
        ((Tracker) viewContextInject(Tracker.class)).sendNavigationTracking("Aviso cliente", "Acceso");
    }

    private void navigateToRegisterVerify() {
        ((ActivityNavigator) viewContextInject(ActivityNavigator.class))
                .navigate(RegisterVerifyFragment.newInstance());
    }

    private void navigateToWeb() {
        // Passes the hosting activity so the helper can start the external navigation from it.
        ExternalIntentUtils.navigateWebNewClient(getActivity());
    }
}
