/*
 * First registration step: checks a username and contract number through the interactor's Auth
 * verify call, then passes the returned name and the same inputs to RegisterFragment. The view
 * reports the chosen document type, which becomes the isPassport flag used both for the request
 * and for picking the error text. Errors are mapped from the interactor's codes to messages, and a
 * separate path opens the contract number lookup screen.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.register;

import android.os.Bundle;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.support.ui.KeyboardUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.landing.FindContractNumberFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;

public class RegisterVerifyFragment extends BaseFragment<RegisterVerifyView, RegisterVerifyInteractor> {

    /**
     * Set from the latest onVerify call; verify() receives its value as a parameter, and the error
     * handler reads that parameter.
     */
    private boolean isPassport;

    public static RegisterVerifyFragment newInstance() {
        return new RegisterVerifyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    protected RegisterVerifyInteractor getInteractor() {
        return new RegisterVerifyInteractor();
    }

    @Override
    protected RegisterVerifyView getFragmentView() {
        return new RegisterVerifyView(new RegisterVerifyView.RegisterVerifyListener() {
            @Override
            public void onVerify(String username, String contractNumber, RegisterTypeEnum registerType) {
                // For example, NIF_CIF_NIE gives false and PASSPORT gives true.
                isPassport = registerType.equals(RegisterTypeEnum.PASSPORT);
                RegisterVerifyFragment.this.verify(username, contractNumber, isPassport);
            }

            @Override
            public void onFindContractNumber() {
                KeyboardUtils.hide(getView());
                RegisterVerifyFragment.this.navigateToFindContractNumber();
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
        ((Tracker) viewContextInject(Tracker.class)).sendNavigationTracking("Registro", "Acceso");
    }

    @Override
    public void onResume() {
        super.onResume();
        KeyboardUtils.hide(getView());
        fragmentView.refreshValidationFields();
    }

    private void verify(String username, String contractNumber, boolean isPassport) {
        interactor.verify(username, contractNumber, isPassport)
                .setOnCompleted(name -> {
                    fragmentView.onVerifyEnded();
                    ((Tracker) viewContextInject(Tracker.class)).sendEventTracking("Conversion", "Registro", "Step1");
                    navigateToRegister(name, username, contractNumber, isPassport);
                })
                .setOnError(exception -> {
                    fragmentView.onVerifyEnded();
                    // Codes here are RegisterVerifyInteractor's, whose numbering differs from
                    // RegisterInteractor's: not-connected is 4, and code 3
                    // (CODE_REGISTER_IN_OOLV2) shows the same text as an existing username.
                    switch (CodeExceptionParser.codeParser(exception)) {
                        case RegisterVerifyInteractor.CODE_USER_ALREADY_EXIT:
                            fragmentView.showError(R.string.username_already_exist);
                            break;
                        case RegisterVerifyInteractor.CODE_WRONG_USERNAME_CONTRACT_NUMBER:
                            int message = isPassport ? R.string.passport_or_contract_not_valid : R.string.username_or_contract_not_valid;
                            fragmentView.showError(message);
                            break;
                        case RegisterVerifyInteractor.CODE_REGISTER_IN_OOLV2:
                            fragmentView.showError(R.string.username_already_exist);
                            break;
                        case RegisterVerifyInteractor.CODE_NOT_CONNECTED:
                            fragmentView.showError(R.string.error_not_connected);
                            break;
                        default:
                            fragmentView.showError(R.string.error);
                            break;
                    }
                })
                .kommand();
    }


    private void navigateToFindContractNumber() {
        ((ActivityNavigator) viewContextInject(ActivityNavigator.class))
                .navigate(FindContractNumberFragment.Companion.newInstance());
    }

    private void navigateToRegister(String name, String username, String contractNumber, boolean isPassport) {
        ((ActivityNavigator) viewContextInject(ActivityNavigator.class))
                .navigate(RegisterFragment.newInstance(name, username, contractNumber, isPassport));
    }


}
