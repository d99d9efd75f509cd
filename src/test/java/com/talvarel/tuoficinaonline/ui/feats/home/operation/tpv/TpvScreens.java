/*
 * Shared navigation for the payment UI tests. openPayment signs in through TestApp, taps the
 * invoices tab and then the pay-now action, and settles after each tap so the next screen is in
 * place before the next lookup. It returns the same home activity that every later step uses.
 * shown reads whichever fragment is in the home frame, and click taps a view found by its visible
 * text.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.Screens;
import com.talvarel.tuoficinaonline.TestApp;

/** What the payment tests share: the way to the payment screen, and taps on the home screen. */
public final class TpvScreens {

    private TpvScreens() {
    }

    /** Signs in and opens the payment of the pending invoices from the invoices tab. */
    public static Activity openPayment() throws Exception {
        // Every payment test starts from this fixed document and password, so the backend data the
        // tests assert on belongs to this user.
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        click(home, "Facturas");
        TestApp.settle();
        click(home, "Pagar ahora");
        TestApp.settle();
        return home;
    }

    /**
     * The fragment in the home frame layout is the one on screen; tests compare its type after
     * each settle.
     */
    public static Fragment shown(Activity home) {
        return Screens.shown(home, R.id.home_activity_frame_layout);
    }

    /** Taps the nearest clickable view holding the shown text. */
    public static void click(Activity activity, String text) {
        View view = Screens.withText(activity, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }
}
