/*
 * Robolectric tests of the home dashboard fragment for two users. The first checks the shown
 * figures against the app's own Accumulated data, formatted with the same euro string. It then
 * checks the invoice list paging and each link from the dashboard to an activity or another home
 * tab, using reopen to return to the dashboard tab between taps. The second signs in a user whose
 * appliance profile is untouched and expects the incomplete-profile card at 0%.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.accumulated.Accumulated;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.ContractChangerActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeBottomBarActions;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.ConsumptionFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.invoice.InvoiceFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.invoices.InvoicesFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.itemization.detail.ItemizationDetailContentActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard.ProfileWizardActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.selected.InvoiceSelectedFragment;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dashboard. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void dashboardShowsThePeriodForecastAndInvoicesAndLeadsToEachScreen() throws Exception {
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        assertTrue(shown(home) instanceof DashboardFragment);
        AccumulatedData period = InjectorKt.inject(Accumulated.class).getAccumulated(false);
        List<String> texts = TestApp.texts(home);
        assertTrue(texts.contains(eur(home, period.totalEur)));
        // The daily average is expected as the period's total divided by its day count, formatted
        // like every other amount.
        assertTrue(texts.contains(eur(home, period.totalEur / period.countDays)));
        assertTrue(texts.contains(eur(home, InjectorKt.inject(Accumulated.class).getNextInvoice().getAmmount())));
        assertTrue(texts.contains("Tienes dos facturas pendientes por 155,00 €"));
        assertTrue(texts.contains("89%"));

        // Last invoices, paged by 24: the end of the list brings the rest.
        RecyclerView invoices = home.findViewById(R.id.dashboard_fragment_last_invoices_recyclerview);
        // The first page holds 24 invoices. Scrolling to the last one (position 23) loads the
        // rest, and waitFor repeats until all 30 are listed.
        assertEquals(24, invoices.getAdapter().getItemCount());
        invoices.scrollToPosition(23);
        assertTrue(TestApp.waitFor(() -> invoices.getAdapter().getItemCount() == 30));

        home.findViewById(R.id.dashboard_fragment_itemization_complete_profile_link).performClick();
        // Each next call settles first, so activities started after the click are recorded. Each
        // call takes one started intent, so every check sees its own tap's activity.
        assertEquals(ProfileWizardActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.dashboard_fragment_itemization_profile_incomplete_container).performClick();
        assertEquals(ItemizationDetailContentActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.dashboard_fragment_change_contract_relativelayout).performClick();
        assertEquals(ContractChangerActivity.class.getName(), next(home).getComponent().getClassName());

        // These buttons switch the fragment in the home frame rather than start activities, so
        // waitFor polls the shown fragment.
        home.findViewById(R.id.dashboard_fragment_accumulated_show_more_button).performClick();
        assertTrue(TestApp.waitFor(() -> shown(home) instanceof ConsumptionFragment));
        reopen(home);
        home.findViewById(R.id.dashboard_fragment_last_invoices_show_all_button).performClick();
        assertTrue(TestApp.waitFor(() -> shown(home) instanceof InvoicesFragment));
        reopen(home);
        ((RecyclerView) home.findViewById(R.id.dashboard_fragment_last_invoices_recyclerview))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_last_invoice_container_relativelayout).performClick();
        assertTrue(TestApp.waitFor(() -> shown(home) instanceof InvoiceFragment));
        reopen(home);
        home.findViewById(R.id.view_pending_payment_banner_action).performClick();
        assertTrue(TestApp.waitFor(() -> shown(home) instanceof InvoiceSelectedFragment));
    }

    @Test
    public void anUntouchedApplianceProfileAsksToBeCompleted() throws Exception {
        InjectorKt.inject(Auth.class).access("XA1234567", "Pasaporte1", true);
        Activity home = TestApp.follow(Robolectric.buildActivity(LandingActivity.class).setup().get());
        // waitFor repeats until the incomplete-profile card is on screen; the complete card must
        // then be hidden.
        assertTrue(TestApp.waitFor(() -> home.findViewById(R.id.dashboard_fragment_itemization_profile_incomplete_container).isShown()));
        assertTrue(TestApp.texts(home).contains("0%"));
        assertFalse(home.findViewById(R.id.dashboard_fragment_itemization_profile_complete_container).isShown());
    }

    /** Back to the HOME tab, as the back key does from another tab. */
    private static void reopen(Activity home) {
        ((HomeBottomBarActions) home).selectHome();
        TestApp.settle();
        assertTrue(shown(home) instanceof DashboardFragment);
    }

    private static Intent next(Activity home) {
        TestApp.settle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Builds the value_eur string around the two-decimal number, so the expected text matches the
     * dashboard's exactly.
     */
    static String eur(Activity activity, double value) {
        return activity.getString(R.string.value_eur, StringUtils.formatNumberTwoDecimals(value));
    }

    static Fragment shown(Activity home) {
        // Returns whichever fragment currently fills the home frame layout.
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_activity_frame_layout);
    }
}
