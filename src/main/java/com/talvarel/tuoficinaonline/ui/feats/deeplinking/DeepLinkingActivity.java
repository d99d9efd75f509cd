/*
 * Decides which screen to open from an incoming link or an in-app payload, then finishes itself.
 * onCreated calls onBoarding, which tries the intent's data URI first, then its extras, and
 * otherwise falls back to navigateToInit. URIs carrying the restore or registration token key have
 * the token saved by the interactor and lead to the reset-password screen. Other URIs are resolved
 * by the interactor into DeepLinkingData. Each navigation opens a new stack and calls finish;
 * errors fall back to the landing splash.
 */
package com.talvarel.tuoficinaonline.ui.feats.deeplinking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.DeepLinkingData;
import com.talvarel.tuoficinaonline.domain.model.DeepScreenData;
import com.talvarel.tuoficinaonline.support.instrument.SerializerUi;
import com.talvarel.tuoficinaonline.ui.base.BaseActivity;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.ContractChangerActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeActivity;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;
import com.talvarel.tuoficinaonline.ui.feats.notifications.NotificationActivity;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;

public class DeepLinkingActivity extends BaseActivity<DeepLinkingView, DeepLinkingInteractor> {

    /**
     * Key under which getDeepLinkingIntent stores the serialized DeepLinkingData and
     * retrieveBundle reads it back.
     */
    private static String BUNDLE_EXTRA_DEEP_LINKING = "BUNDLE_EXTRA_DEEP_LINKING";

    /**
     * The payload travels as a single string produced by SerializerUi; setFlags replaces any
     * existing flags with just this one.
     */
    public static Intent getDeepLinkingIntent(Context context, DeepLinkingData deepLinkingData) {
        Intent intent = new Intent(context, DeepLinkingActivity.class);
        int flag = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
        intent.setFlags(flag);
        intent.putExtras(getBundleExtra(deepLinkingData));
        return intent;
    }

    private static Bundle getBundleExtra(DeepLinkingData deepLinkingData) {
        final Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EXTRA_DEEP_LINKING, SerializerUi.serialize(deepLinkingData));
        return bundle;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        onBoarding();
    }

    @Override
    protected DeepLinkingView getView() {
        return new DeepLinkingView();
    }

    @Override
    protected DeepLinkingInteractor getInteractor() {
        return new DeepLinkingInteractor();
    }

    private void onBoarding() {
        Intent intent = getIntent();
        // A data URI wins over extras, so an intent carrying both takes the link path.
        if (intent != null && intent.getData() != null) {
            retrieveDeepLinking(intent.getData());
        } else if (intent != null && intent.getExtras() != null) {
            retrieveBundle(intent.getExtras());
        } else {
            navigateToInit();
        }
    }

    private void retrieveBundle(Bundle bundle) {
        String jsonData = bundle.getString(BUNDLE_EXTRA_DEEP_LINKING);
        DeepLinkingData deepLinkingData = SerializerUi.deserialize(jsonData, DeepLinkingData.class);
        // When the deserialized result is null, the app starts normally instead of following a
        // link.
        if (deepLinkingData != null ) {
            navigateTo(deepLinkingData);
        } else {
            navigateToInit();
        }
    }

    private void retrieveDeepLinking(Uri uri) {
        String uriSection = uri.toString();
        // contains tests the whole URI text, so the key name anywhere in it picks the branch, and
        // the restore key is tested before the registration key.
        if (uriSection.contains(getString(R.string.restoreToken))) {
            checkedIsResetPassword(uri);
        } else if (uriSection.contains(getString(R.string.registrationToken))) {
            checkedIsRegistrationPassword(uri);
        } else {
            // Asynchronous: the interactor resolves the URL, the result arrives in the callbacks,
            // and any error falls back to navigateToInit.
            interactor.getDeepLinking(uri.toString())
                    .setOnCompleted(this::navigateTo)
                    .setOnError(throwable -> navigateToInit())
                    .kommand();
        }
    }

    private void checkedIsResetPassword(Uri uri) {
        // The token is the query parameter named by the same resource; a missing parameter yields
        // null, and that null is still passed on.
        String restoreToken = Uri.parse(uri.toString()).getQueryParameter(getString(R.string.restoreToken));
        saveRestorePasswordToken(restoreToken, false);
    }

    private void checkedIsRegistrationPassword(Uri uri) {
        String restoreToken = Uri.parse(uri.toString()).getQueryParameter(getString(R.string.registrationToken));
        saveRestorePasswordToken(restoreToken, true);
    }

    /**
     * Both flows save the token the same way; registration only chooses the landing redirect, and
     * a failure goes to the splash.
     */
    private void saveRestorePasswordToken(String restoreToken, boolean registration) {
        interactor.saveRestorePasswordToken(restoreToken)
                .setOnCompleted(unused -> navigateToResetPassword(registration))
                .setOnError(throwable -> navigateToHome())
                .kommand();
    }

    private void navigateToInit() {
        interactor.isContractUnique()
                .setOnCompleted(isUniqueContract -> {
                    // A default or unique contract goes to the landing splash; otherwise the user
                    // picks from the contract chooser.
                    if (isUniqueContract) {
                        navigateToHome();
                    } else {
                        navigateToContracts();
                    }
                })
                .setOnError(throwable -> navigateToHome())
                .kommand();
    }

    private void navigateTo(DeepLinkingData deepLinkingData) {
        // NOTIFICATIONS opens NotificationActivity with no payload; any other screen hands the
        // whole data to HomeActivity through its bundle helper.
        if (deepLinkingData.deepScreen == DeepScreenData.NOTIFICATIONS) {
            viewContextInject(AppNavigator.class).navigateNewStackTo(NotificationActivity.class);
        } else {
            Bundle bundle = HomeActivity.getBundleExtra(deepLinkingData);
            viewContextInject(AppNavigator.class).navigateNewStackTo(HomeActivity.class, bundle);
        }
        finish();
    }

    private void navigateToResetPassword(boolean registration) {
        viewContextInject(AppNavigator.class).navigateNewStackTo(LandingActivity.class, LandingActivity.Companion.redirectToResetPassword(registration));
        finish();
    }

    private void navigateToHome() {
        // Despite the method name, this opens LandingActivity with the splash redirect.
        viewContextInject(AppNavigator.class).navigateNewStackTo(LandingActivity.class, LandingActivity.Companion.redirectToSplash());
        finish();
    }

    private void navigateToContracts() {
        viewContextInject(AppNavigator.class).navigateNewStackTo(ContractChangerActivity.class);
        finish();
    }
}
