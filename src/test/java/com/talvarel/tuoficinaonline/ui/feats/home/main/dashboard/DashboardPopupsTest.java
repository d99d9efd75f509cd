/*
 * Robolectric tests of the pop-ups the home dashboard shows once its contextual help is closed.
 * These include the itemization prompt, the interstitial, the rate-app and poll dialogs, the
 * partner-app banner, the confirm-email resend and the late-consumption notice. Setup resets the
 * app and registers a browser activity, so the links the pop-ups open resolve to something.
 * Dialogs are found through ShadowDialog. To place the user on a later visit, the first test edits
 * the access counters and the stored user config, then rebuilds home with open. The open, texts
 * and installBrowser helpers are package-visible.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.interstitial.Interstitial;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.domain.model.UserConfigData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.support.KeyValueKeeper;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.itemization.ItemizationDialogActivity;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dashboard pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class DashboardPopupsTest {

    /**
     * Milliseconds in a day, 86,400,000; six of them move firstAccess back six days.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Before
    public void browser() throws Exception {
        installBrowser();
    }

    @Test
    public void popupsFollowTheContextualHelpEachOnItsRuleOnce() throws Exception {
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        // The contextual help comes first; the pop-ups wait for it.
        assertEquals(View.VISIBLE, home.findViewById(R.id.contextual_help_container_relativelayout).getVisibility());
        // No dialog may be shown while the contextual help is visible.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        home.findViewById(R.id.contextual_help_close_button).performClick();
        TestApp.settle();
        // Closing the help must start the itemization prompt and show the interstitial dialog.
        assertEquals(ItemizationDialogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Dialog interstitial = ShadowDialog.getLatestDialog();
        // The image opens its link through the browser registered in setup; getNextStartedActivity
        // returns that intent.
        interstitial.findViewById(R.id.custom_view_interstitial_imageview).performClick();
        assertEquals("https://www.example.com/promociones", shadowOf(home).getNextStartedActivity().getDataString());
        ((CheckBox) interstitial.findViewById(R.id.custom_interstitial_checkbox)).setChecked(true);
        // With the box checked, OK clears the stored interstitial, so getInterstitial returns null
        // after settling.
        interstitial.findViewById(R.id.dialog_default_understand_ok).performClick();
        TestApp.settle();
        assertNull(InjectorKt.inject(Interstitial.class).getInterstitial());

        // Back another day: over three accesses, first access six days ago, three consumption visits.
        User user = InjectorKt.inject(User.class);
        // Four saveAccessNumber calls push the access count past three.
        for (int i = 0; i < 4; i++) user.saveAccessNumber();
        KeyValueKeeper keeper = InjectorKt.inject(KeyValueKeeper.class);
        // The config is loaded, changed and saved back under the same key, so the reopened home
        // reads the earlier first access.
        UserConfigData config = keeper.load("USER_CONFIG12345678Z", UserConfigData.class);
        config.firstAccess = System.currentTimeMillis() - 6 * DAY;
        keeper.save("USER_CONFIG12345678Z", config);
        user.saveLastAccessConsumption();
        // Clears the recorded dialogs, so the lists below hold only those the reopened home shows.
        ShadowDialog.reset();
        Activity again = open(home, "100001");
        // The first dialog shown no longer has the interstitial's "No volver a mostrar" text.
        assertFalse(texts(ShadowDialog.getShownDialogs().get(0)).contains("No volver a mostrar"));
        MaterialDialog rate = null;
        Dialog poll = null;
        // The rate dialog is recognised by its title and the poll by its web view. If either is
        // missing, its variable stays null and its first use throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog && texts(d).contains(home.getString(R.string.rate_app_dialog_title))) rate = (MaterialDialog) d;
            if (d.findViewById(R.id.view_poll_webview) != null) poll = d;
        }
        rate.getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button opens a store page whose data contains "details?id=", and after
        // settling the rate dialog is no longer due.
        assertTrue(shadowOf(again).getNextStartedActivity().getDataString().contains("details?id="));
        TestApp.settle();
        assertFalse(user.shouldShowRateApp());
        WebView page = poll.findViewById(R.id.view_poll_webview);
        // The poll loads poll_url filled with the customer number. Calling onPageFinished by hand
        // marks the page loaded, which the app treats as the poll answered.
        assertEquals(home.getString(R.string.poll_url, "5000001"), shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        TestApp.settle();
        assertFalse(user.shouldShowPoll());
    }

    @Test
    public void unconfirmedEmailAndPartnerAppAreOfferedAndLateConsumptionExplained() throws Exception {
        // Signs in a second user directly through Auth.access. Following from the landing activity
        // then reaches home.
        InjectorKt.inject(Auth.class).access("XA1234567", "Pasaporte1", true);
        Activity home = TestApp.follow(Robolectric.buildActivity(LandingActivity.class).setup().get());
        home.findViewById(R.id.contextual_help_close_button).performClick();
        TestApp.settle();
        // Partner-app banner: to the register page with the user's data, then not again this week.
        Dialog banner = null;
        // The banner is the dialog holding the partner-app button; the last match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.dialog_new_ml_button) != null) banner = d;
        banner.findViewById(R.id.dialog_new_ml_button).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        // The button starts a view intent for the register page, carrying the user's data as a
        // data query parameter. Tapping it also hides the banner for now and leaves the header
        // content visible.
        assertTrue(web.getDataString().startsWith("http://localhost:8089/new-app/register?data="));
        assertFalse(InjectorKt.inject(User.class).shouldShowNewAppMlDialog().getBannerVisible());
        assertEquals(View.VISIBLE, home.findViewById(R.id.new_ml_app_content_header_content).getVisibility());

        // Confirm-email banner: resend to the address typed in the dialog.
        home.findViewById(R.id.view_confirm_email_confirm_button).performClick();
        MaterialDialog resend = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog is prefilled with the stored address. It is replaced before confirming, so
        // the resend uses the typed one.
        assertEquals("john.smith@example.com", resend.getInputEditText().getText().toString());
        resend.getInputEditText().setText("john@example.com");
        resend.getActionButton(DialogAction.POSITIVE).performClick();
        // The confirm button is disabled right after sending. waitFor then checks that it becomes
        // enabled again.
        assertFalse(home.findViewById(R.id.view_confirm_email_confirm_button).isEnabled());
        assertTrue(TestApp.waitFor(() -> home.findViewById(R.id.view_confirm_email_confirm_button).isEnabled()));

        // The late-consumption notice explains itself.
        home.findViewById(R.id.dashboard_fragment_late_consumption_textview).performClick();
        // Only checks that the notice's dialog shows some text.
        assertTrue(texts(ShadowDialog.getLatestDialog()).size() > 0);
    }

    /** A browser on the device, for the links the pop-ups open. */
    static void installBrowser() throws Exception {
        // Registers an activity with a VIEW filter in the DEFAULT category for http and https. URL
        // intents started by the pop-ups then resolve instead of finding no handler.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
    }

    /** Opens home on a contract as the contract changer does. */
    static Activity open(Activity from, String contractId) {
        // Builds HomeActivity with the bundle for this contract and runs it through setup.
        // TestApp.follow then returns the activity it leads to.
        Intent intent = new Intent(from, HomeActivity.class).putExtras(HomeActivity.getBundleExtra(contractId));
        return TestApp.follow(Robolectric.buildActivity(HomeActivity.class, intent).setup().get());
    }

    static java.util.List<String> texts(Dialog dialog) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, java.util.List<String> texts) {
        // A view that is not VISIBLE is skipped along with its children. Empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
    }
}
