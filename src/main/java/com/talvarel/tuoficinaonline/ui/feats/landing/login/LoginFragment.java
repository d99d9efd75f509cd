/*
 * Runs the login screen. LoginView reports user actions through its listener, and the fragment
 * turns each one into LoginInteractor commands whose completion callbacks choose the next step. A
 * password login goes through access. A fingerprint login shows a dialog and starts
 * FingerPrintAuth in one of two modes: encrypt mode when no credentials are stored, so the typed
 * ones get saved, or decrypt mode to recover the saved credentials and log in with them. The flags
 * isNewUser, isClickedEnterFingerprint and isUserFingerprint are shared by these callbacks and
 * pick which branch runs. Logins finish in navigateToPostLogin, which holds the navigation back
 * through the logged flag until the fragment is resumed.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.login;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.AesCbcEncryptResultData;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.fingerprint.FingerPrintAuth;
import com.talvarel.tuoficinaonline.support.fingerprint.FingerPrintAuthException;
import com.talvarel.tuoficinaonline.support.ui.KeyboardUtils;
import com.talvarel.tuoficinaonline.support.ui.validator.AuthFormFieldValidator;
import com.talvarel.tuoficinaonline.support.ui.validator.PasswordValidator;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.landing.PostLoginFragment;
import com.talvarel.tuoficinaonline.ui.feats.landing.WelcomeFragment;
import com.talvarel.tuoficinaonline.ui.feats.landing.requestpassword.RequestPasswordFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.NavSettings;

import javax.crypto.Cipher;

import static com.talvarel.tuoficinaonline.support.StringUtils.isNullOrEmpty;
import static com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser.codeParser;
import static com.talvarel.tuoficinaonline.support.ui.ToastUtilsKt.showToast;
import static com.talvarel.tuoficinaonline.support.ui.dialog.FingerprintDialogPresenterKt.showFingerprintAuthDialog;
import static com.talvarel.tuoficinaonline.support.ui.dialog.FingerprintDialogPresenterKt.showFingerprintAuthDialogPermanentInvalid;
import static com.talvarel.tuoficinaonline.support.ui.dialog.FingerprintDialogPresenterKt.showFingerprintErrorLoginDialog;
import static com.talvarel.tuoficinaonline.support.ui.dialog.FingerprintDialogPresenterKt.showFingerprintFutureUseDialog;

public class LoginFragment extends BaseFragment<LoginView, LoginInteractor> {

    /**
     * Bundle keys written by the newInstance factories and read back in loadArguments.
     */
    private static final String ARGUMENT_NEW_USER_REGISTRY = "NEW_USER_REGISTRY";
    private static final String ARGUMENT_ERROR_MESSAGE = "ERROR_MESSAGE";

    /**
     * True when no stored user could be loaded, or when the user cleared the stored one or typed a
     * new one. While true, a successful login offers fingerprint setup, and going back deletes the
     * stored user. encryptData resets it to false.
     */
    private boolean isNewUser;
    /**
     * Set when the stored user already has fingerprint enabled, so getTypeAccess reopens the
     * fingerprint dialog instead of asking about future use.
     */
    private boolean isUserFingerprint;
    /**
     * Set once the user has chosen fingerprint access. selectTypeAccess then routes the typed
     * password through accessFingerPrint, and a successful access goes to getTypeAccess instead of
     * navigating.
     */
    private boolean isClickedEnterFingerprint;
    private boolean isUserFromRegister;
    /**
     * Set when navigation was requested while the fragment was not resumed; onResume finishes it.
     */
    private boolean logged;
    /**
     * Zero means no message, since getInt returns 0 when the key is absent.
     */
    private int errorMessageId;

    /**
     * Kept in fields so onResume and onDestroyView can dismiss them, and so the login dialog's
     * pending fingerprint auth can be cancelled.
     */
    private MaterialDialog loginFingerPrintDialog;
    private MaterialDialog errorFingerPrintDialog;

    private FingerPrintAuth fingerPrintAuth;

    public static LoginFragment newInstance(boolean fromRegistry) {
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARGUMENT_NEW_USER_REGISTRY, fromRegistry);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaces the bundle set by the one-argument overload with one that holds both the registry
     * flag and the error message id.
     */
    public static LoginFragment newInstance(boolean fromRegistry, @StringRes int errorMessage) {
        LoginFragment fragment = newInstance(fromRegistry);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARGUMENT_NEW_USER_REGISTRY, fromRegistry);
        bundle.putInt(ARGUMENT_ERROR_MESSAGE, errorMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadArguments(Bundle arguments) {
        isUserFromRegister = arguments.getBoolean(ARGUMENT_NEW_USER_REGISTRY);
        errorMessageId = arguments.getInt(ARGUMENT_ERROR_MESSAGE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    protected LoginInteractor getInteractor() {
        return new LoginInteractor();
    }

    @Override
    protected LoginView getFragmentView() {
        // Adapts the view's callbacks onto this fragment's private flow methods.
        return new LoginView(new LoginView.LoginListener() {

            @Override
            public void onForgottenPassword() {
                KeyboardUtils.hide(getView());
                viewContextInject(ActivityNavigator.class).navigate(RequestPasswordFragment.Companion.newInstance());
            }

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onCleanUsername() {
                cleanUsername();
            }

            @Override
            public void onAccessFingerPrint(String password) {
                accessFingerPrint(password);
            }

            @Override
            public void selectTypeAccess(String username, String password, boolean isNewUser) {
                // Before fingerprint is chosen, the view's own new/previous-user flag decides the
                // path. After that, only the password is used, because accessFingerPrint reloads
                // the username from the stored user.
                if (!isClickedEnterFingerprint) {
                    selectNewOrPreviousAccessUser(isNewUser, username, password);
                } else {
                    onAccessFingerPrint(password);
                }
            }
        });
    }

    @Override
    public void onViewCreated() {
        viewContextInject(Tracker.class).sendNavigationTracking("Login","Acceso");
        // Must be assigned before getPreviousUser, whose callbacks call isAuth on it.
        fingerPrintAuth = viewContextInject(FingerPrintAuth.class);
        // Coming from registration skips loading a stored user, so no name is painted and no
        // fingerprint dialog opens.
        if(!isUserFromRegister) {
            getPreviousUser();
        }
        if (errorMessageId != 0) {
            fragmentView.showError(errorMessageId,false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KeyboardUtils.hide(getView());
        hideLoginFingerPrintDialogIfNeeded();
        checkedAccessFingerPrint();
        // An existing user refreshes field validation; if no stored user can be loaded, the view
        // re-checks the user type instead.
        checkedPreviousUser();
        // Completes a navigateToPostLogin call that arrived while the fragment was paused.
        if (logged) {
            navigateToPostLogin();
        }
    }

    @Override
    protected boolean onBackIntercept() {
        onBackPressed();
        // Returning true marks the back press as handled here.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoginFingerPrintDialogIfNeeded();
        hideErrorFingerPrintDialogIfNeeded();
    }

    /**
     * Loads the stored user and marks fingerprint as chosen. With fingerprint enabled, the stored
     * encrypted credentials go to the fingerprint dialog in decrypt mode (or to a plain login for
     * a new user). Otherwise the typed password is validated and sent with the stored username.
     */
    private void accessFingerPrint(String password) {
        interactor.recoverDataUserLogged()
                .setOnCompleted(userData -> {
                    isClickedEnterFingerprint = true;
                    if (userData.isEnabledFingerPrint) {
                        selectTypeAccessNewUser(userData.username, password, userData.credentials);
                    } else {
                        checkedAccessPassword(userData.username, password);
                    }
                })
                .kommand();
    }

    private void cleanUsername() {
        // After deleting the stored user, the screen behaves as a first login: a later success
        // offers fingerprint setup.
        interactor.removeUser()
                .setOnCompleted(data -> {
                    isNewUser = true;
                    isClickedEnterFingerprint = false;
                    fragmentView.cleanPaintDataUserName(getString(R.string.nif_cif_nie));
                })
                .kommand();
    }

    private void selectNewOrPreviousAccessUser(boolean isNewUser, String username, String password) {
        // The field is only ever set to true here, never cleared.
        if (isNewUser) {
            this.isNewUser = true;
            access(username, password, false);
        } else {
            previousUserAccess(password);
        }
    }

    private void selectTypeAccessNewUser(String username, String password, AesCbcEncryptResultData credentials) {
        // A known user sees the fingerprint dialog with the stored credentials; a new user logs in
        // directly with the typed values.
        if (!isNewUser) {
            showFingerPrintLoginDialog(username, password, credentials);
        } else {
            access(username, password, false);
        }
    }

    private void previousUserAccess(String password) {
        // The username comes from the stored user, so whatever is in the username field is
        // ignored.
        interactor.recoverTypeDocumentUserLogged()
                .setOnCompleted(document -> {
                    fragmentView.onLoginUserStarted();
                    access(document, password, false);
                })
                .kommand();
    }

    private void checkedPreviousUser() {
        // recoverExistUser succeeds only if loadUser does not throw, so the error branch stands
        // for "no stored user".
        interactor.recoverExistUser()
                .setOnCompleted(data -> fragmentView.refreshValidationFields())
                .setOnError(error -> fragmentView.checkedTypeUser())
                .kommand();
    }

    private void checkedAccessFingerPrint() {
        if (loginFingerPrintDialog != null && loginFingerPrintDialog.isShowing()) {
            fragmentView.showAccessFingerPrint();
        }
    }

    /**
     * A load failure marks the user as new. A loaded user with neither a name nor a company name
     * leaves the screen untouched.
     */
    private void getPreviousUser() {
        interactor.recoverDataUserLogged()
                .setOnCompleted(userData -> {
                    String name = userData.name;
                    String company = userData.companyName;
                    if (!isNullOrEmpty(name) || !isNullOrEmpty(company)) {
                        paintRecoverName(name, company);
                        tryShowFingerPrint(userData);
                    }
                })
                .setOnError(error -> isNewUser = true)
                .kommand();
    }

    private void paintRecoverName(String name, String company) {
        // The personal name wins over the company name. For example, with name null and company
        // "X", "X" is painted.
        if (!isNullOrEmpty(name)) {
            fragmentView.paintRecoverUserName(name, getString(R.string.login_hint_username));
        } else if (!isNullOrEmpty(company)) {
            fragmentView.paintRecoverUserName(company, getString(R.string.login_hint_username));
        }
    }

    private void tryShowFingerPrint(UserData userData) {
        // The dialog gets empty username and password because, with stored credentials present,
        // decrypt mode recovers them. Without fingerprint enabled, only the access button is
        // offered, and only if the device supports fingerprint.
        if (userData.isEnabledFingerPrint) {
            isUserFingerprint = true;
            showFingerPrintLoginDialog("", "", userData.credentials);
        } else {
            showAccessFingerPrint();
        }
    }

    private void showAccessFingerPrint() {
        if (fingerPrintAuth.isAuth()) {
            fragmentView.showAccessFingerPrint();
        }
    }

    private void showFingerPrintLoginDialog(String username, String password, AesCbcEncryptResultData credentials) {
        // The first callback cancels the pending auth, re-enables the login form, and shows the
        // fingerprint button again for a known user. The second callback starts auth. Null
        // credentials select ENCRYPT_MODE, which stores the typed username and password; non-null
        // credentials select DECRYPT_MODE.
        loginFingerPrintDialog = showFingerprintAuthDialog(getContext(), false,
                () -> {
                    fingerPrintAuth.cancelAuth();
                    fragmentView.onEnabledLoginUser();
                    if (!isNewUser) {
                        fragmentView.showAccessFingerPrint();
                    }
                    return null;
                },
                () -> {
                    initFingerPrintAuth(credentials == null ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                            username, password, credentials);
                    return null;
                }
        );
    }

    private void getTypeAccessToAccount(String username, String password) {
        // Runs after a successful first login. With fingerprint available, the user either
        // accepts, which opens the dialog with null credentials so encrypt mode saves the login,
        // or declines and goes straight on as a password login. Without fingerprint, access is
        // called again with the same credentials.
        if (fingerPrintAuth.isAuth()) {
            showFingerprintFutureUseDialog(getContext(),
                    () -> {
                        showFingerPrintLoginDialog(username, password, null);
                        return null;
                    },
                    () -> {
                        fragmentView.onLoginUserStarted();
                        viewContextInject(Tracker.class).sendEventTracking("Interaccion","Login","Contraseña");
                        navigateToPostLogin();
                        return null;
                    }
            );
        } else {
            fragmentView.onLoginUserStarted();
            access(username, password, false);
        }
    }

    /**
     * Same dialog as showFingerPrintLoginDialog, opened as a retry from the error dialog. Its
     * cancel callback does not bring back the fingerprint button.
     */
    private void showFingerPrintAuthDialog(String username, String password, AesCbcEncryptResultData credentials) {
        loginFingerPrintDialog = showFingerprintAuthDialog(getContext(), false,
                () -> {
                    fragmentView.onEnabledLoginUser();
                    fingerPrintAuth.cancelAuth();
                    return null;
                },
                () -> {
                    initFingerPrintAuth(credentials == null ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                            username, password, credentials);
                    return null;
                }
        );
    }

    /**
     * The IV from the stored credentials is passed only when there are credentials, which is
     * decrypt mode. Both listener callbacks rely on loginFingerPrintDialog, which the dialog that
     * triggered this call has already assigned. Success continues into the crypto step matching
     * the mode; failure opens the retry dialog.
     */
    private void initFingerPrintAuth(int mode, String username, String password, AesCbcEncryptResultData credentials) {
        try {
            byte[] iv = credentials == null ? null : credentials.iV;

            fingerPrintAuth.startAuth(mode, iv, new FingerPrintAuth.AuthListener() {
                @Override
                public void onAuthSuccess() {
                    fingerPrintAuth.cancelAuth();
                    loginFingerPrintDialog.dismiss();
                    getTypeCryptoOperation(mode, username, password);
                }

                @Override
                public void onAuthFailed() {
                    fingerPrintAuth.cancelAuth();
                    loginFingerPrintDialog.dismiss();
                    showErrorLogin(username, password, credentials);
                }
            });
        } catch (FingerPrintAuthException e) {
            // A permanently invalid key switches the user to password login; any other failure
            // offers a retry and shows a toast.
            if (e.reason == FingerPrintAuthException.PERMANENT_INVALID_KEY) {
                showPermanentInvalidFingerprintKey();
            } else {
                loginFingerPrintDialog.dismiss();
                showErrorLogin(username, password, credentials);
                showToast(R.string.default_fingerprint_error);
            }
        }
    }

    /**
     * Dismisses the dialog, brings back the fingerprint button, and stores the user as having no
     * fingerprint before explaining the invalid key. If saving throws, only a toast is shown.
     */
    private void showPermanentInvalidFingerprintKey() {
        loginFingerPrintDialog.dismiss();
        fragmentView.showAccessFingerPrint();
        try {
            interactor.saveUserNoFingerPrint();
            showFingerprintAuthDialogPermanentInvalid(getContext());
        } catch (Exception ex) {
            showToast(R.string.default_fingerprint_error);
        }
    }

    private void getTypeCryptoOperation(int mode, String username, String password) {
        if (mode == Cipher.ENCRYPT_MODE) {
            encryptData(username, password);
        } else {
            decryptData();
        }
    }

    /**
     * Saving the credentials completes fingerprint enrolment. From then on the user no longer
     * counts as new, and the login is tracked as a fingerprint login.
     */
    private void encryptData(String username, String password) {
        interactor.encryptData(username, password)
                .setOnCompleted(data -> {
                    isNewUser = false;
                    fragmentView.onLoginUserStarted();
                    viewContextInject(Tracker.class).sendEventTracking("Interaccion", "Login", "Huella");
                    navigateToPostLogin();
                })
                .setOnError(throwable -> showToast(R.string.default_fingerprint_error))
                .kommand();
    }

    private void decryptData() {
        interactor.decryptData()
                .setOnCompleted(userCredentialData -> {
                    fragmentView.onLoginUserStarted();
                    isClickedEnterFingerprint = false;
                    // Clearing the flag first makes the following successful access navigate
                    // instead of prompting again; withFinger true tracks it as a fingerprint
                    // login.
                    access(userCredentialData.document, userCredentialData.password, true);
                })
                .setOnError(throwable -> showToast(R.string.default_fingerprint_error))
                .kommand();
    }

    private void access(String username, String password, boolean withFinger) {
        // Read before the request, so the success callback uses the fingerprint support seen when
        // the login began.
        boolean fingerAuth = fingerPrintAuth.isAuth();
        // A username is treated as a passport only when it fails the user-document check but
        // passes the passport check.
        boolean isPassport = !AuthFormFieldValidator.isValidUserDocument(username) && AuthFormFieldValidator.isValidPassport(username);

        interactor.access(username, password, isPassport)
                .setOnCompleted(data -> {
                    // Only a new user on a device with fingerprint is offered fingerprint setup;
                    // everyone else goes through checkedIsClickEnterFingerprint.
                    if (isNewUser && fingerAuth) {
                        getTypeAccessToAccount(username, password);
                    } else {
                        checkedIsClickEnterFingerprint(username, password, withFinger);
                    }
                })
                .setOnError(error -> {
                    fragmentView.onEnabledLoginUser();
                    if (!isNewUser) {
                        showAccessFingerPrint();
                    }
                    // The codes are those CodeException carries from LoginInteractor.access; any
                    // other error shows the generic message.
                    switch (codeParser(error)) {

                        case LoginInteractor.CODE_BAD_REQUEST:
                            fragmentView.showError(R.string.invalid_username_or_password,isNewUser);
                            break;

                        case LoginInteractor.CODE_NOT_CONNECTED:
                            fragmentView.showError(R.string.error_not_connected,isNewUser);
                            break;

                        default:
                            fragmentView.showError(R.string.error,isNewUser);
                            break;

                    }
                })
                .kommand();
    }

    private void getTypeAccess(String username, String password) {
        // A user with fingerprint already enabled gets the dialog in encrypt mode with the typed
        // credentials; others get the future-use question.
        if (isUserFingerprint) {
            showFingerPrintLoginDialog(username, password, null);
        } else {
            getTypeAccessToAccount(username, password);
        }
    }

    private void checkedIsClickEnterFingerprint(String username, String password, boolean withFinger) {
        if (isClickedEnterFingerprint) {
            getTypeAccess(username, password);
        } else {
            // Tracking label: "Huella" for fingerprint, "Contraseña" for password.
            String method = withFinger ? "Huella" : "Contraseña";
            viewContextInject(Tracker.class).sendEventTracking("Interaccion","Login",method);
            navigateToPostLogin();
        }
    }

    private void showErrorLogin(String username, String password, AesCbcEncryptResultData credentials) {
        // Retry opens a new auth dialog with the same credentials, so it runs in the same mode;
        // the other option returns to the login form.
        errorFingerPrintDialog = showFingerprintErrorLoginDialog(getContext(), () -> {
                    showFingerPrintAuthDialog(username, password, credentials);
                    return null;
                },
                () -> {
                    fragmentView.onEnabledLoginUser();
                    if (!isNewUser) {
                        fragmentView.showAccessFingerPrint();
                    }
                    return null;
                }
        );
    }

    private void checkedAccessPassword(String username, String password) {
        // The password is checked locally first; an invalid one never reaches access and leaves
        // the form enabled.
        boolean validPassword = PasswordValidator.isValid(password);
        fragmentView.paintCheckedPassword(validPassword);
        if (validPassword) {
            fragmentView.onDisabledLoginUser();
            access(username, password, false);
        } else {
            fragmentView.onEnabledLoginUser();
        }
    }

    private void navigateToPostLogin() {
        // Navigation only happens while resumed; otherwise the logged flag defers it to onResume.
        if (isResumed()) {
            NavSettings settings = new NavSettings.Builder()
                    .isAnimated(false)
                    .shouldStack(true)
                    .build();
            viewContextInject(ActivityNavigator.class).navigateNewStack(PostLoginFragment.Companion.newInstance(), settings);
        } else {
            logged = true;
        }
    }

    private void onBackPressed() {
        // From registration, back opens a new Welcome stack; otherwise a new user's stored data is
        // deleted before going back.
        if (isUserFromRegister) {
            viewContextInject(ActivityNavigator.class).navigateNewStack(WelcomeFragment.Companion.newInstance(true));
        } else {
            removeDataUser();
            viewContextInject(ActivityNavigator.class).navigateBack();
        }
    }

    private void removeDataUser() {
        if (isNewUser) {
            // The command runs without callbacks, so neither its result nor its errors are
            // handled.
            interactor.removeUser().kommand();
        }
    }

    private void hideLoginFingerPrintDialogIfNeeded() {
        // Auth is cancelled before the dialog is dismissed, so the fingerprint listener does not
        // outlive its dialog.
        if (loginFingerPrintDialog != null && loginFingerPrintDialog.isShowing()) {
            fingerPrintAuth.cancelAuth();
            loginFingerPrintDialog.dismiss();
        }
    }

    private void hideErrorFingerPrintDialogIfNeeded() {
        if (errorFingerPrintDialog != null && errorFingerPrintDialog.isShowing()) {
            errorFingerPrintDialog.dismiss();
        }
    }
}
