/*
 * Shared helpers for the account tests: home and account sign in and reach the account tab, click
 * and clickInDialog tap a view and then settle, and shows waits for a text. Waits go through
 * TestApp, so a helper returns after the UI work it started has run.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.Screens;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.ui.base.BaseActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: signing in, opening the account tab, and tapping and typing on screen. */
public final class AccountScreens {

    /**
     * Static helpers only; never instantiated.
     */
    private AccountScreens() {
    }

    /** Signs in as 12345678Z; for another contract, opens home for it as the contract changer does. */
    public static Activity home(String contractId) throws Exception {
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        // On a busy machine the splash may still be working when the looper goes quiet.
        for (int i = 0; i < 3 && !(home instanceof HomeActivity); i++) {
            // The lambda needs an effectively final copy, since home is reassigned.
            Activity shown = home;
            TestApp.waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null);
            home = TestApp.follow(shown);
        }
        if (contractId == null) {
            return home;
        }
        Intent intent = new Intent(home, HomeActivity.class).putExtras(HomeActivity.getBundleExtra(contractId));
        // The contract's home is built by hand, because Robolectric only records started
        // activities.
        return TestApp.follow(Robolectric.buildActivity(HomeActivity.class, intent).setup().get());
    }

    /** Home for the contract (null: the default one) with the account tab selected. */
    public static Activity account(String contractId) throws Exception {
        Activity home = home(contractId);
        click(home, home.getString(R.string.menu_account));
        return home;
    }

    /** Taps the shown text (or the clickable view holding it). */
    public static void click(Activity activity, String text) {
        // waitFor's result is ignored, so if the text never appears, tap runs anyway.
        TestApp.waitFor(() -> Screens.withText(activity, text) != null);
        Screens.tap(activity, text);
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        view.performClick();
        // Settles after every click, so the next step sees the click's effects.
        TestApp.settle();
    }

    /**
     * Unlike click this does not settle; callers settle with the click that follows.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static Fragment shown(Activity activity) {
        // Looks up the fragment in the activity's frame container, so the activity must be a
        // BaseActivity.
        return ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(((BaseActivity) activity).getFrameContainer());
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view of the dialog shown last. */
    public static void clickInDialog(int id) {
        click(dialog().findViewById(id));
    }

    public static void clickDialogPositive() {
        // Only for MaterialDialog dialogs; other dialogs fail the cast.
        click(((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE));
    }

    /** Whether the text is (or comes) on screen within TestApp's wait. */
    public static boolean shows(Activity activity, String text) {
        // Returns waitFor's result, false when the text never showed within the wait.
        return TestApp.waitFor(() -> TestApp.texts(activity).contains(text));
    }
}
