/*
 * Drives the contract picker in two layouts: the simple list, reached from the dashboard of a user
 * with few contracts, and the tabbed searchable list that a user with many contracts gets straight
 * after sign-in. Rows are read from the RecyclerView children as "title|group banner" strings
 * through rows and page, and shownWithId finds a view only among shown views, because tab pages
 * repeat the same ids. A chosen contract is checked through the BUNDLE_EXTRA_CONTRACT_ID extra of
 * the HomeActivity intent, and logout through the EXTRA_REDIRECT extra of the LandingActivity
 * intent.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.Screens;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.complex.ContractsComplexFragment;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.simple.ContractsFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeActivity;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The contract picker, simple and tabbed, and the confirm-your-e-mail banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ContractChangerActivityTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void changerClearsTheSelectionAndLogsOut() throws Exception {
        Activity changer = fromHome();
        assertTrue(Screens.shown(changer, R.id.contract_changer_activity_frame_layout) instanceof ContractsFragment);
        // Opening the picker from home leaves no contract selected until one is chosen.
        assertFalse(InjectorKt.inject(Contract.class).isContractSelected());
        changer.findViewById(R.id.view_contracts_changer_footer_logout_textview).performClick();
        // Logout asks first; the latest dialog is the confirmation the footer click just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeSessionButtonOk).performClick();
        Intent landing = Screens.awaitStarted(LandingActivity.class);
        assertEquals("WELCOME_NO_ANIM", landing.getStringExtra("EXTRA_REDIRECT"));
    }

    @Test
    public void simpleListShowsActiveThenInactiveAndOpensTheChosenContract() throws Exception {
        Activity changer = fromHome();
        List<String> texts = TestApp.texts(changer);
        assertTrue(texts.containsAll(Arrays.asList("Casa", "Casa gas", "Apartamento playa")));
        // Inactive contracts stay out of the list until the header switch is turned on.
        assertFalse(texts.contains("Local antiguo"));
        changer.findViewById(R.id.view_contracts_header_inactive_switch).performClick();
        // Lets the list rebuild before its texts are read again.
        TestApp.settle();
        texts = TestApp.texts(changer);
        // With the switch on, the list is split under the two section titles.
        assertTrue(texts.containsAll(Arrays.asList("Contratos activos", "Casa", "Contratos inactivos", "Local antiguo")));
        Screens.tap(changer, "Casa gas");
        Intent home = Screens.awaitStarted(HomeActivity.class);
        // Tapping a row hands that contract's id to HomeActivity, here 100002 for "Casa gas".
        assertEquals("100002", home.getStringExtra("BUNDLE_EXTRA_CONTRACT_ID"));
    }

    @Test
    public void manyContractsGetTheTabbedSearchableList() throws Exception {
        Activity changer = TestApp.signIn("50000002A", "Gestor123");
        assertTrue(changer instanceof ContractChangerActivity);
        // This user has enough contracts to get the tabbed ContractsComplexFragment instead of the
        // simple list.
        assertTrue(Screens.shown(changer, R.id.contract_changer_activity_frame_layout) instanceof ContractsComplexFragment);
        TabLayout tabs = changer.findViewById(R.id.contracts_complex_fragment_tablayout);
        assertEquals(4, tabs.getTabCount());
        // Index 3 is the last of the four tabs.
        tabs.getTabAt(3).view.performClick();
        TestApp.settle();
        // findViewById would return the first field with this id even on a page that is not shown,
        // so the search is looked up among shown views only.
        EditText search = (EditText) shownWithId(changer.getWindow().getDecorView(), R.id.view_contracts_header_search_edittext);
        search.setText("serrano");
        TestApp.settle();
        // page climbs from the search field to its own tab page, so only that tab's list is read.
        List<String> rows = rows(page(search));
        // The lower-case query matches "Calle Serrano", and only one row is left; its banner shows
        // "Luz".
        assertEquals(Arrays.asList("Piso 3 - Calle Serrano 3, 28012 Madrid|Luz"), rows);
        // split takes a regex, so the bar is escaped; the part before it is the title to tap.
        Screens.tap(changer, rows.get(0).split("\\|")[0]);
        assertEquals("100103", Screens.awaitStarted(HomeActivity.class).getStringExtra("BUNDLE_EXTRA_CONTRACT_ID"));
    }

    @Test
    public void lastSeenTabMarksTheFirstContractOfEachType() throws Exception {
        Activity changer = TestApp.signIn("50000002A", "Gestor123");
        // The inactive-contracts switch shows as a header above the recent contracts.
        assertNotNull(shownWithId(changer.getWindow().getDecorView(), R.id.view_contracts_header_inactive_switch));
        // Only the first contract of each type shows its group banner, so the second row's part
        // after the bar is empty.
        assertEquals(Arrays.asList(
                "Piso 1 - Calle Alcalá 1, 28012 Madrid|Luz",
                "Piso 2 - Calle Atocha 2, 28012 Madrid|",
                "Gas 11 - Calle Bravo Murillo 11, 28012 Madrid|Gas"),
                rows(page(shownWithId(changer.getWindow().getDecorView(), R.id.contracts_page_fragment_recyclerview))));
    }

    @Test
    public void confirmEmailBannerResendsTheMail() throws Exception {
        Activity changer = TestApp.signIn("50000002A", "Gestor123");
        View banner = changer.findViewById(R.id.view_confirm_email_container_relativelayout);
        // This user's e-mail is not yet confirmed, so the banner is shown after sign-in.
        assertTrue(banner.isShown());
        changer.findViewById(R.id.view_confirm_email_confirm_button).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The resend dialog comes prefilled with the user's current address.
        assertEquals("pedro.navarro@example.com", dialog.getInputEditText().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The mail is sent asynchronously, so the test waits for Backend to count exactly one sent
        // mail for this user.
        assertTrue(TestApp.waitFor(() -> Backend.confirmationEmailsSent("50000002A") == 1));
    }

    /** Signs in the user with a default contract and asks for another from the dashboard. */
    private static Activity fromHome() throws Exception {
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        // The dashboard's change-contract entry starts ContractChangerActivity.
        home.findViewById(R.id.dashboard_fragment_change_contract_relativelayout).performClick();
        Intent intent = Screens.awaitStarted(ContractChangerActivity.class);
        return TestApp.follow(Robolectric.buildActivity(ContractChangerActivity.class, intent).setup().get());
    }

    /** The tab page (the pager's child) that holds the view. */
    private static View page(View view) {
        // Climbs parent by parent until the pager is the parent; a view outside any ViewPager
        // fails with a cast or null error instead of returning.
        while (!(view.getParent() instanceof androidx.viewpager.widget.ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Each contract row of the tab page: its title and the group banner above it (empty when none). */
    private static List<String> rows(View page) {
        RecyclerView list = page.findViewById(R.id.contracts_page_fragment_recyclerview);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the rows laid out now, not every adapter item, so rows below
        // the visible area are not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_contract_complex_title_textview);
            // Rows without a contract title, such as headers, are left out.
            if (title != null) {
                View group = list.getChildAt(i).findViewById(R.id.view_contracts_group_container_relativelayout);
                TextView groupText = list.getChildAt(i).findViewById(R.id.view_contracts_group_textview);
                // A hidden group container counts as no banner, giving "title|".
                rows.add(title.getText() + "|" + (group.getVisibility() == View.VISIBLE ? groupText.getText() : ""));
            }
        }
        return rows;
    }

    /**
     * Depth-first search that returns the first match among shown views; a hidden view cuts off
     * its whole subtree, and null means no shown view has the id.
     */
    private static View shownWithId(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownWithId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
