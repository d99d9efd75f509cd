/*
 * Collects the password and email for a user whose username and contract number were checked on
 * the previous step, and submits the registration. Those earlier values arrive as fragment
 * arguments, and loadArguments copies them into fields. The view's callbacks trigger register(),
 * which calls the interactor and then either opens the confirmation screen or maps the error code
 * to a message. The isRegistering flag covers the request; onBackIntercept reports it, and it
 * gates the view's back callback.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.register;

import android.os.Bundle;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.support.ui.KeyboardUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.landing.TermOfUseFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.NavSettings;

public class RegisterFragment extends BaseFragment<RegisterView, RegisterInteractor> {

    /**
     * Bundle keys for the values newInstance stores and loadArguments reads back; both must use
     * the same key for each value.
     */
    private static final String ARGUMENT_NAME = "ARGUMENT_NAME";
    private static final String ARGUMENT_USERNAME = "ARGUMENT_USERNAME";
    private static final String ARGUMENT_CONTRACT_NUMBER = "ARGUMENT_CONTRACT_NUMBER";
    private static final String ARGUMENT_PASSPORT  = "ARGUMENT_PASSPORT";

    private String name;
    private String username;
    private String contractNumber;
    private boolean isPassport;
    /**
     * True from the moment register() starts a request until its completion or error callback
     * runs.
     */
    private boolean isRegistering;

    public static RegisterFragment newInstance(String name, String username, String contractNumber, boolean isPassport)  {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_NAME, name);
        args.putString(ARGUMENT_USERNAME, username);
        args.putString(ARGUMENT_CONTRACT_NUMBER, contractNumber);
        args.putBoolean(ARGUMENT_PASSPORT, isPassport);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadArguments(Bundle arguments) {
        // A missing string key yields null, and a missing boolean yields false.
        name = arguments.getString(ARGUMENT_NAME);
        username = arguments.getString(ARGUMENT_USERNAME);
        contractNumber = arguments.getString(ARGUMENT_CONTRACT_NUMBER);
        isPassport = arguments.getBoolean(ARGUMENT_PASSPORT);
    }

    @Override
    protected boolean onBackIntercept() {
        // Returns true only while a registration request is in flight.
        return isRegistering;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    protected RegisterInteractor getInteractor() {
        return new RegisterInteractor();
    }

    @Override
    protected RegisterView getFragmentView() {
        return new RegisterView(new RegisterView.RegisterListener() {
            @Override
            public void onRegister(String password, String email) {
                // Ignores submissions that arrive when the fragment is not visible, so no request
                // is started for a hidden screen.
                if (!isVisible()) {
                    return;
                }
                // The view supplies password then email; register takes email before password and
                // passes them to the interactor as password, email, so each value still reaches
                // the matching parameter.
                register(username, contractNumber, email, password, isPassport);
            }

            @Override
            public void onConditions() {
                KeyboardUtils.hide(getView());
                RegisterFragment.this.navigateToConditions();
            }

            @Override
            public void onBack() {
                // Back from the toolbar is ignored while a request runs, keeping the user on this
                // screen until a callback clears the flag.
                if(!isRegistering) {
                    ((ActivityNavigator) viewContextInject(ActivityNavigator.class))
                            .navigateBack();
                }
            }
        });
    }

    @Override
    protected void onViewCreated() {
        ((Tracker) viewContextInject(Tracker.class)).sendNavigationTracking("Crear cuenta", "Acceso");
        fragmentView.setName(name);
    }

    @Override
    public void onResume() {
        super.onResume();
        KeyboardUtils.hide(getView());
        fragmentView.refreshValidationFields();
    }

    private void register(String username, String contractNumber, String email, String password, boolean isPassport) {
        // The view is told first and the flag is set before the request starts, so a back press
        // during the call is already ignored.
        fragmentView.onRegisterStarted();
        isRegistering = true;
        interactor.register(username, contractNumber, password, email, isPassport)
                .setOnCompleted(result -> {
                    // Success and error both call onRegisterEnded and clear isRegistering before
                    // anything else, so the screen does not stay in the registering state after a
                    // result.
                    fragmentView.onRegisterEnded();
                    isRegistering = false;
                    ((Tracker) viewContextInject(Tracker.class)).sendEventTracking("Conversion", "Registro", "Step2");
                    navigateToConfirm();
                })
                .setOnError(exception -> {
                    fragmentView.onRegisterEnded();
                    isRegistering = false;
                    // Maps the exception's code to a message; for example, code 2 selects the
                    // passport text when isPassport is true and the username text otherwise, while
                    // any code not listed shows the generic error.
                    switch (CodeExceptionParser.codeParser(exception)) {
                        case RegisterInteractor.CODE_WRONG_USERNAME_CONTRACT_NUMBER:
                            int message = isPassport ? R.string.passport_or_contract_not_valid : R.string.username_or_contract_not_valid;
                            fragmentView.showError(message);
                            break;
                        case RegisterInteractor.CODE_USER_ALREADY_EXIT:
                            fragmentView.showError(R.string.username_already_exist);
                            break;
                        case RegisterInteractor.CODE_NOT_CONNECTED:
                            fragmentView.showError(R.string.error_not_connected);
                            break;
                        default:
                            fragmentView.showError(R.string.error);
                            break;
                    }
                }).kommand();
    }

    /**
     * Opens the confirmation screen through navigateNewStack, without animation and with
     * shouldStack set to true.
     */
    private void navigateToConfirm() {
        ((ActivityNavigator) viewContextInject(ActivityNavigator.class))
                .navigateNewStack(RegisterConfirmFragment.newInstance(), new NavSettings.Builder()
                        .isAnimated(false)
                        .shouldStack(true)
                        .build());
    }

    private void navigateToConditions() {
        ((ActivityNavigator) viewContextInject(ActivityNavigator.class))
                .navigate(TermOfUseFragment.Companion.newInstance());
    }
}
