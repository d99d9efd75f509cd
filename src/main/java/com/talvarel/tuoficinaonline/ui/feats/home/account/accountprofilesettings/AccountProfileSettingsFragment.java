/*
 * Drives the profile settings screen. It builds the view with a listener, then chains interactor
 * Kommands to load data and apply edits, and reacts in their completion and error callbacks.
 * Loading runs profile type, then user, then payment card; the loading indicator is shown before
 * the user request and hidden at whichever step ends the chain. Shared fields track the field
 * being edited, the last loaded email, and whether to reload on resume; the email edit flow sets
 * that flag after opening the unified registry screen. A password change may first require a
 * fingerprint check, and a successful change passes the new password to encryptData.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings;

import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ProfileType;
import com.talvarel.tuoficinaonline.domain.model.UnifiedRegistryData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.support.fingerprint.FingerPrintAuth;
import com.talvarel.tuoficinaonline.support.fingerprint.FingerPrintAuthException;
import com.talvarel.tuoficinaonline.support.ui.ToastUtilsKt;
import com.talvarel.tuoficinaonline.support.ui.dialog.FingerprintDialogPresenterKt;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.paymentcardmenu.PaymentCardMenuFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry.UnifiedRegistryActivity;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;

public class AccountProfileSettingsFragment extends BaseFragment<AccountProfileSettingsView,
        AccountProfileSettingsInteractor> {

    /**
     * Set only when recoverProfileType succeeds. It is used when repainting after a user update.
     */
    private ProfileType profileType;
    /**
     * Kept current by the view listener. It decides what back does and which field shows an update
     * error.
     */
    private AccountProfileSettingsView.EditableField editableField = AccountProfileSettingsView.EditableField.NONE;
    /**
     * The current fingerprint dialog. It is dismissed on an auth result, on an auth exception and
     * in onResume.
     */
    private MaterialDialog loginFingerPrintDialog;
    private FingerPrintAuth fingerPrintAuth;
    /**
     * Email from the last successful getUser. The unified registry flow needs it and shows an
     * error while it is null.
     */
    private String oldEmail = null;
    /**
     * Set after opening the unified registry screen, so onResume reloads profile and user data
     * once on return.
     */
    private Boolean reloadData = false;

    public static AccountProfileSettingsFragment newInstance() {
        return new AccountProfileSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    protected AccountProfileSettingsInteractor getInteractor() {
        return new AccountProfileSettingsInteractor();
    }

    @Override
    protected AccountProfileSettingsView getFragmentView() {
        return new AccountProfileSettingsView(new AccountProfileSettingsView.AccountProfileSettingsViewListener() {
            @Override
            public void onRetry() {
                // Hides the error screen and restarts the whole load chain from the profile type.
                fragmentView.hideCriticalError();
                getProfileType();
            }

            @Override
            public void onChangeEditableField(AccountProfileSettingsView.EditableField editableField) {
                AccountProfileSettingsFragment.this.editableField = editableField;
            }

            @Override
            public void onUpdateUser(String email, String mobilePhone, String phoneNumber) {
                // Callbacks that arrive while the fragment is not visible are ignored.
                if (AccountProfileSettingsFragment.this.isVisible()) {
                    updateUser(email, mobilePhone, phoneNumber);
                }
            }

            @Override
            public void onChangePassword(String oldPassword, String newPassword) {
                if (AccountProfileSettingsFragment.this.isVisible()) {
                    // With fingerprint auth enabled, the change waits for a successful fingerprint
                    // check; otherwise it is sent at once.
                    if (fingerPrintAuth.isAuth()) {
                        showFingerPrintAuthDialog(oldPassword, newPassword);
                    } else {
                        changePassword(oldPassword, newPassword);
                    }
                }
            }

            @Override
            public void onPaymentCardEdit() {
                ((ActivityNavigator) viewContextInject(ActivityNavigator.class))
                        .navigate(PaymentCardMenuFragment.Companion.newInstance());
            }

            @Override
            public void onEditEmailCheckUnifiedRegistry() {
                loadUnifiedRegistry();
            }
        });
    }

    private void loadUnifiedRegistry() {
        // Loading stays visible until showEditMailFlow or the error branch hides it.
        fragmentView.showLoading();
        interactor.getUnifiedRegistry().setOnCompleted(data -> {
            showEditMailFlow(data);
        }).setOnError(e -> {
            fragmentView.showEditMailError();
            fragmentView.hideLoading();
        }).kommand();
    }

    private void showEditMailFlow(UnifiedRegistryData data) {
        // An active registry sends the user to the unified registry screen. Otherwise the view
        // edits the email directly.
        if(data.getActive()) navigateUnifiedRegistryFlow(data);
        else fragmentView.editEmailWithoutUnifiedRegistry();
        fragmentView.hideLoading();
    }

    private void navigateUnifiedRegistryFlow(UnifiedRegistryData data) {
        // Navigation needs a registry id and the email loaded by getUser. Without either, the view
        // shows the edit mail error instead.
        if(data == null || data.getId() == null || oldEmail == null)
            fragmentView.showEditMailError();
        else {
            Bundle arguments = getUnifiedRegistryNoticeBundle(data);
            ((AppNavigator) viewContextInject(AppNavigator.class)).navigateTo(UnifiedRegistryActivity.class, this.getActivity(), arguments);
            // Set only after navigating, so the reload in onResume happens on return from that
            // screen.
            reloadData = true;
        }
    }

    private Bundle getUnifiedRegistryNoticeBundle(UnifiedRegistryData data) {
        return UnifiedRegistryActivity.Companion.getBundleExtra(data, oldEmail);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once and clears the flag, so later resumes do not refetch.
        if (reloadData) {
            fragmentView.showLoading();
            getProfileType();
            reloadData = false;
        }
        // Also cancels any fingerprint check left open and closes its dialog.
        hideLoginFingerPrintDialog();
    }

    @Override
    protected void onViewCreated() {
        ((Tracker) viewContextInject(Tracker.class)).sendNavigationTracking("Ajustes de mi cuenta", "Mi perfil");
        // Must be assigned before the view can request a password change, because onChangePassword
        // reads it.
        fingerPrintAuth = viewContextInject(FingerPrintAuth.class);
        onBoarding();
    }

    @Override
    protected boolean onBackIntercept() {
        // While a field is being edited, back closes that dialog instead of leaving. Both branches
        // return true.
        if (editableField == AccountProfileSettingsView.EditableField.NONE) {
            navigateBack();
        } else {
            fragmentView.hideEditDialog(editableField);
        }
        return true;
    }

    private void hideLoginFingerPrintDialog() {
        if (loginFingerPrintDialog != null && loginFingerPrintDialog.isShowing()) {
            fingerPrintAuth.cancelAuth();
            loginFingerPrintDialog.dismiss();
        }
    }

    private void onBoarding() {
        (viewContextInject(ToolbarHandler.class)).selectInnerNavigation(true);
        paintToolbarTitle();
        getProfileType();
    }

    private void paintToolbarTitle() {
        String title = getResources().getString(R.string.account_profile_settings_title);
        (viewContextInject(ToolbarHandler.class)).changeToolbarTitle(title);
        (viewContextInject(ToolbarHandler.class)).showBack(this::onBackIntercept);
    }

    /**
     * Undoes the inner navigation toolbar state set in onBoarding before leaving.
     */
    private void navigateBack() {
        (viewContextInject(ToolbarHandler.class)).selectInnerNavigation(false);
        (viewContextInject(ToolbarHandler.class)).resetToolbar();
        ((ActivityNavigator) viewContextInject(ActivityNavigator.class)).navigateBack();
    }

    private void updateUser(String email, String mobilePhone, String phoneNumber) {
        fragmentView.showLoading();
        // On success, closes the dialog of the field being edited and repaints the new values with
        // the stored profileType.
        interactor.updateUser(email, mobilePhone, phoneNumber).setOnCompleted(s -> {
            fragmentView.hideEditDialog(editableField);
            fragmentView.hideLoading();
            fragmentView.paintUserData(profileType, email, mobilePhone, phoneNumber);
        }).setOnError(e -> {
            int errorId;
            // Only CODE_NOT_CONNECTED gets its own message; every other code maps to the generic
            // error.
            if (CodeExceptionParser.codeParser(e) != AccountProfileSettingsInteractor.CODE_NOT_CONNECTED) {
                errorId = R.string.error;
            } else {
                errorId = R.string.error_not_connected;
            }
            // The error goes to the dialog of the field being edited. With NONE or any other value
            // nothing is shown, but loading is still hidden below.
            switch (editableField) {
                case EMAIL:
                    fragmentView.showErrorEditEmail(errorId);
                    break;
                case MOBILE_NUMBER:
                    fragmentView.showErrorEditMobileNumber(errorId);
                    break;
                case PHONE_NUMBER:
                    fragmentView.showErrorEditPhoneNumber(errorId);
                    break;
                default:
            }
            this.fragmentView.hideLoading();
        }).kommand();
    }

    private void getProfileType() {
        // A failed lookup still loads the user, with ProfileType.NONE passed in place of the type.
        // The profileType field keeps its previous value.
        interactor.recoverProfileType().setOnCompleted(type -> {
            profileType = type;
            getUser(profileType);
        }).setOnError(e -> getUser(ProfileType.NONE)).kommand();
    }


    private void getUser(ProfileType profileType) {
        // Loading shown here is hidden by getPaymentCardInfo on success, or by the error branch
        // below.
        fragmentView.showLoading();
        interactor.getUser().setOnCompleted(userData -> {
            oldEmail = userData.email;
            fragmentView.paintUserData(profileType, userData.email, userData.mobileNumber, userData.phoneNumber);
            // The card is fetched only after the user data is painted, so its result ends the load
            // chain.
            getPaymentCardInfo();
        }).setOnError(e -> {
            fragmentView.hideLoading();
            // Any failure replaces the screen with a critical error. Not-connected gets its own
            // title, text and icon.
            if (CodeExceptionParser.codeParser(e) != AccountProfileSettingsInteractor.CODE_NOT_CONNECTED) {
                fragmentView.showCriticalError(R.string.critical_error_title, R.string.critical_error_description, R.drawable.ic_error);
            } else {
                fragmentView.showCriticalError(R.string.critical_error_not_connected_title, R.string.critical_error_not_connected_description, R.drawable.ic_no_connectivity_error);
            }
        }).kommand();
    }

    private void getPaymentCardInfo() {
        interactor.getInfoPaymentCard().setOnCompleted(paymentCardData -> {
            // Both branches hide loading. A null card just leaves the card area unpainted.
            if (paymentCardData != null) {
                fragmentView.hideLoading();
                fragmentView.paintPaymentCard(paymentCardData);
            } else {
                fragmentView.hideLoading();
            }
        }).setOnError(e -> {
            fragmentView.hideLoading();
            // Only a not-connected failure shows the critical error. Other card errors end
            // quietly, with the user data still shown.
            if (CodeExceptionParser.codeParser(e) == AccountProfileSettingsInteractor.CODE_NOT_CONNECTED) {
                fragmentView.showCriticalError(R.string.critical_error_not_connected_title, R.string.critical_error_not_connected_description, R.drawable.ic_no_connectivity_error);
            }
        }).kommand();

    }

    private void changePassword(String oldPassword, String newPassword) {
        fragmentView.showLoading();
        interactor.changePassword(oldPassword, newPassword).setOnCompleted(s -> {
            // Loads the username, then passes it with the new password to encryptData. Neither
            // step has an error handler.
            retrieveDocumentUser(newPassword);
            fragmentView.hideEditDialog(editableField);
            fragmentView.hideLoading();
        }).setOnError(e -> {
            fragmentView.hideLoading();
            // A wrong current password and not-connected get their own text. A bad request and any
            // other code both show the generic error.
            switch (CodeExceptionParser.codeParser(e)) {
                case AccountProfileSettingsInteractor.CODE_WRONG_CURRENT_PASSWORD:
                    fragmentView.showErrorEditPassword(R.string.wrong_current_password);
                    break;
                case AccountProfileSettingsInteractor.CODE_NOT_CONNECTED:
                    fragmentView.showErrorEditPassword(R.string.error_not_connected);
                    break;
                case AccountProfileSettingsInteractor.CODE_BAD_REQUEST:
                    fragmentView.showErrorEditPassword(R.string.error);
                    break;
                default:
                    fragmentView.showErrorEditPassword(R.string.error);
            }
        }).kommand();
    }


    private void showFingerPrintAuthDialog(String oldPassword, String newPassword) {
        // The first callback cancels any running fingerprint check, and the second starts one.
        // Each returns null because its type needs a value. The dialog is kept so it can be
        // dismissed later.
        loginFingerPrintDialog = FingerprintDialogPresenterKt.showFingerprintAuthDialog(getContext(), true,
                () -> {
                    fingerPrintAuth.cancelAuth();
                    return null;
                }, () -> {
                    initFingerPrintAuth(oldPassword, newPassword);
                    return null;
                });
    }

    private void initFingerPrintAuth(String oldPassword, String newPassword) {
        try {
            // Success and failure both stop the check and close the dialog before going on.
            fingerPrintAuth.startAuth(1, null, new FingerPrintAuth.AuthListener() {
                @Override
                public void onAuthSuccess() {
                    fingerPrintAuth.cancelAuth();
                    loginFingerPrintDialog.dismiss();
                    changePassword(oldPassword, newPassword);
                }

                @Override
                public void onAuthFailed() {
                    fingerPrintAuth.cancelAuth();
                    loginFingerPrintDialog.dismiss();
                    // A failed check opens an error dialog instead of changing the password.
                    showErrorLogin(oldPassword, newPassword);
                }
            });

        } catch (FingerPrintAuthException e) {
            // If the check cannot start, the dialog closes and a toast shows the default
            // fingerprint error; the password is not changed.
            loginFingerPrintDialog.dismiss();
            ToastUtilsKt.showToast(R.string.default_fingerprint_error);
        }
    }

    private void showErrorLogin(String oldPassword, String newPassword) {
        // The first callback retries by reopening the fingerprint dialog with the same passwords.
        // The second does nothing.
        FingerprintDialogPresenterKt.showFingerprintErrorLoginDialog(getContext(),
                () -> {
                    showFingerPrintAuthDialog(oldPassword, newPassword);
                    return null;
                },
                () -> null);
    }

    private void retrieveDocumentUser(String newPassword) {
        interactor.recoverTypeDocumentUserLogged().setOnCompleted(username -> {
            encryptNewData(username, newPassword);
        })
                .kommand();
    }

    private void encryptNewData(String username, String newPassword) {
        // The completion result is ignored; nothing on screen depends on it.
        interactor.encryptData(username, newPassword).setOnCompleted(a -> {
        }).kommand();
    }
}
