/*
 * Tests the consumption section against the backend the app talks to. Most tests first fetch the
 * expected figures from that backend over HTTP, logging in with the same user. They then drive the
 * UI and look for the same values formatted as the app formats them. The helpers fall into three
 * groups: backend and read do the HTTP; find, texts and click walk the view tree; page finds a
 * tab's fragment inside ConsumptionFragment. eur and formatMonth build the expected strings.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.highlight.Highlight;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.customcharts.weekexpense.WeekExpenseInnerBarChart;
import com.talvarel.tuoficinaonline.support.ui.TextFormatterKt;
import com.talvarel.tuoficinaonline.ui.feats.deeplinking.DeepLinkingActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.accumulated.ConsumptionAccumulatedFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.daily.ConsumptionDailyFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization.ConsumptionItemizationFragment;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consumption section, accumulated, per day, by appliance. */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionTest {

    /**
     * Used both to parse dates in backend answers and to build from/to query values.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void dashboardSeeMoreOpensTheTabsOfTheContractCurves() throws Exception {
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        // The dashboard's "Ver más" is found by its text anywhere in the window and tapped.
        click(home.getWindow().getDecorView(), "Ver más");
        TabLayout shown = home.findViewById(R.id.consumption_fragment_tablayout);
        // Accumulated and daily curves, and the itemization tab once its preload has elements.
        assertTrue(TestApp.waitFor(() -> shown.getTabCount() == 3));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < shown.getTabCount(); i++) {
            titles.add(String.valueOf(shown.getTabAt(i).getText()));
        }
        // Tab order is fixed: accumulated, daily, then itemization.
        assertEquals(Arrays.asList("Acumulado", "Diario", "Desglose"), titles);
    }

    @Test
    public void lockedConsumptionShowsTheMaintenanceNotice() throws Exception {
        // The section is locked on the backend before signing in, so the app sees it locked when
        // it loads.
        Backend.setSectionLocked("CONSUMPTIONS", true);
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        click(home.getWindow().getDecorView(), "Consumo");
        TestApp.settle();
        List<String> texts = TestApp.texts(home);
        assertTrue(texts.contains("Consumos en mantenimiento"));
        assertTrue(texts.contains("Los consumos no están disponibles temporalmente."));
        // The tab titles are absent, so only the notice is shown and no tabs are built.
        assertFalse(texts.contains("Acumulado"));
    }

    @Test
    public void dailyDeepLinkOpensTheDailyTab() throws Exception {
        TestApp.signIn("12345678Z", "Clave123");
        // The link names contract 100001 and the daily curve.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tuoficinaonline://app/contract/100001/daily"));
        // The deep-link activity is created and set up, then follow takes the activity it started.
        Activity home = TestApp.follow(Robolectric.buildActivity(DeepLinkingActivity.class, link).setup().get());
        ViewPager pager = home.findViewById(R.id.consumption_fragment_viewpager);
        assertNotNull(pager);
        // Page 1 is the "Diario" tab. The pager may switch after creation, hence the polling.
        assertTrue(TestApp.waitFor(() -> pager.getCurrentItem() == 1));
        assertEquals("Diario", String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem())));
    }

    @Test
    public void accumulatedShowsTheBillingPeriodOfTheBackendInKwhWhenTheUserAsks() throws Exception {
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        // Each backend call logs in again. The first Consumos entry of sas_acumulado is the
        // billing period, and the last entry of sas_diario is the latest day.
        JsonObject period = first(backend("12345678Z", "Clave123", false, "/contract/100001/consumption/dashboard-mobile")
                .getAsJsonObject("sas_acumulado"));
        JsonArray days = backend("12345678Z", "Clave123", false, "/contract/100001/consumption/dashboard-mobile")
                .getAsJsonObject("sas_diario").getAsJsonArray("Consumos");
        JsonObject lastDay = days.get(days.size() - 1).getAsJsonObject();

        click(home.getWindow().getDecorView(), "Consumo");
        View page = page(home, ConsumptionAccumulatedFragment.class);
        List<String> texts = texts(page);
        assertTrue(texts.contains(eur(home, period.get("Imp_Total").getAsDouble())));
        assertTrue(texts.contains(eur(home, period.get("Imp_Potencia_P1").getAsDouble())));
        // The total, the P1 power cost and the latest day's accumulated cost must all appear on
        // the accumulated page.
        assertTrue(texts.contains(eur(home, lastDay.get("Imp_Acumulado").getAsDouble())));
        // kWh of the selected day are hidden by default.
        assertFalse(page.findViewById(R.id.dashboard_accumulated_fragment_total_secondary_textview).isShown());

        // The kWh preference is saved, then the test leaves for "Inicio" and returns. The
        // accumulated page is built anew and reads the new setting.
        InjectorKt.inject(User.class).saveShowKwh(true);
        click(home.getWindow().getDecorView(), "Inicio");
        TestApp.settle();
        click(home.getWindow().getDecorView(), "Consumo");
        TextView kwh = page(home, ConsumptionAccumulatedFragment.class).findViewById(R.id.dashboard_accumulated_fragment_total_secondary_textview);
        assertTrue(kwh.isShown());
        // The kWh figure is rounded to one decimal inside the value_kwh string.
        assertEquals(home.getString(R.string.value_kwh, StringUtils.roundOneDecimal(lastDay.get("kWh_Acumulado").getAsDouble())), kwh.getText().toString());
    }

    @Test
    public void unreliableDataIsAskedFromTheEndOfTheLastInvoice() throws Exception {
        // The passport user's contract has data the backend marks as not reliable.
        InjectorKt.inject(Auth.class).access("XA1234567", "Pasaporte1", true);
        // The passport user already has a session from the access call above, so the landing
        // activity moves straight on to home.
        Activity home = TestApp.follow(Robolectric.buildActivity(LandingActivity.class).setup().get());
        JsonObject check = backend("XA1234567", "Pasaporte1", true, "/contract/100005/check_data_consistency");
        // The asked range starts the day after the last invoice ends. For example, an end of
        // 31/03/2024 gives a from of 01/04/2024, with to set to today.
        LocalDate from = LocalDate.parse(check.get("last_invoice_end_date").getAsString(), DAY).plusDays(1);
        JsonObject period = first(backend("XA1234567", "Pasaporte1", true, "/contract/100005/consumption/dashboard-mobile?from="
                + from.format(DAY) + "&to=" + LocalDate.now().format(DAY)).getAsJsonObject("sas_acumulado"));

        click(home.getWindow().getDecorView(), "Consumo");
        List<String> texts = texts(page(home, ConsumptionAccumulatedFragment.class));
        assertTrue(texts.contains(eur(home, period.get("Imp_Total").getAsDouble())));
    }

    @Test
    public void dailyShowsTheWeekOfTheLastReadingAndTheDayPicked() throws Exception {
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        // The accumulated call from 01/06/2015 to today gives, in Fecha_Fin, the last day with
        // readings.
        JsonObject all = first(backend("12345678Z", "Clave123", false, "/contract/100001/consumption/acummulated?from=01/06/2015&to="
                + LocalDate.now().format(DAY)));
        LocalDate last = LocalDate.parse(all.get("Fecha_Fin").getAsString(), DAY);
        // with(DayOfWeek.MONDAY) moves back to the Monday of the same Monday-to-Sunday week. A
        // Wednesday goes back 2 days and a Sunday 6.
        LocalDate monday = last.with(DayOfWeek.MONDAY);
        JsonObject week = backend("12345678Z", "Clave123", false, "/contract/100001/consumption/dashboard-mobile?from="
                + monday.format(DAY) + "&to=" + monday.plusDays(6).format(DAY));
        JsonArray days = week.getAsJsonObject("sas_diario").getAsJsonArray("Consumos");

        click(home.getWindow().getDecorView(), "Consumo");
        click(home.getWindow().getDecorView(), "Diario");
        View page = page(home, ConsumptionDailyFragment.class);
        TestApp.settle();
        TextView weekEur = page.findViewById(R.id.consumption_daily_fragment_eur_week_textview);
        // The week's total cost is the first entry of that week's sas_acumulado.
        assertEquals(eur(home, first(week.getAsJsonObject("sas_acumulado")).get("Imp_Total").getAsDouble()), weekEur.getText().toString());

        // The bars of the week: one label a day, 0 for the days whose readings have not come yet.
        ViewPager pager = page.findViewById(R.id.consumption_daily_fragment_week_barchart_viewpager);
        // For a FragmentStatePagerAdapter, instantiateItem hands back the fragment already created
        // for the current page, so its view can be read.
        Fragment shownWeek = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        View weekView = shownWeek.getView();
        int[] labels = {R.id.view_expense_week_barchart_monday_textview, R.id.view_expense_week_barchart_tuesday_textview,
                R.id.view_expense_week_barchart_wednesday_textview, R.id.view_expense_week_barchart_thursday_textview,
                R.id.view_expense_week_barchart_friday_textview, R.id.view_expense_week_barchart_saturday_textview,
                R.id.view_expense_week_barchart_sunday_textview};
        for (int i = 0; i < 7; i++) {
            // Consumos lists the days from Monday on. Positions past its end are days with no
            // readings yet and are expected to show 0.
            double total = i < days.size() ? days.get(i).getAsJsonObject().get("Imp_Total").getAsDouble() : 0;
            assertEquals(eur(home, total), ((TextView) weekView.findViewById(labels[i])).getText().toString());
        }

        // Tap the bar of the last day with readings: its hours are asked for and drawn.
        int picked = days.size() - 1;
        // The x of the Highlight is the day index and 0 is the data set. Passing true runs the
        // chart's selection listener as a real tap would.
        WeekExpenseInnerBarChart bars = weekView.findViewById(R.id.view_expense_week_barchart_barchart);
        bars.highlightValue(new Highlight(picked, 0), true);
        TextView dayEur = page.findViewById(R.id.consumption_daily_fragment_day_primary_textview);
        String expected = eur(home, days.get(picked).getAsJsonObject().get("Imp_Total").getAsDouble());
        // The day's figures are fetched after the tap, so the test polls until the label is shown
        // with the expected text.
        assertTrue(TestApp.waitFor(() -> dayEur.isShown() && expected.contentEquals(dayEur.getText())));
        View hourly = page.findViewById(R.id.consumption_daily_fragment_day_hourly_line_chart);
        assertTrue(TestApp.waitFor(hourly::isShown));
        View weekContent = page.findViewById(R.id.consumption_daily_fragment_week_content_relativelayout);
        // While the day view is open, the week content is hidden.
        assertFalse(weekContent.isShown());

        // Closing the day, once it has slid in, brings the week back.
        TestApp.settle();
        page.findViewById(R.id.consumption_daily_fragment_day_close_imagebutton).performClick();
        assertTrue(TestApp.waitFor(weekContent::isShown));
        assertFalse(dayEur.isShown());
    }

    @Test
    public void itemizationShowsTheMonthOfTheBackendAndAnotherMonthPicked() throws Exception {
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        JsonObject curves = backend("12345678Z", "Clave123", false, "/contract/100001").getAsJsonObject("available_curves");
        // The itemization tab opens on the month of itemized_end_date from the contract's
        // available_curves.
        LocalDate end = LocalDate.parse(curves.get("itemized_end_date").getAsString(), DAY);

        click(home.getWindow().getDecorView(), "Consumo");
        click(home.getWindow().getDecorView(), "Desglose");
        View page = page(home, ConsumptionItemizationFragment.class);
        TestApp.settle();
        assertMonth(home, page, end);

        // The month picker: the month before, then OK.
        click(page, formatMonth(end));
        TestApp.settle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> spinners = new ArrayList<>();
        // The pickers are collected in tree order. Index 0 is the month and index 1 the year.
        find(picker.getWindow().getDecorView(), NumberPicker.class, spinners);
        LocalDate before = end.minusMonths(1);
        // The user spins the month spinner back one month (year first if it changes).
        spin(spinners.get(1), before.getYear());
        spin(spinners.get(0), before.getMonthValue() - 1);
        Button ok = picker.getButton(AlertDialog.BUTTON_POSITIVE);
        // Only OK applies the picked month, which the page then reloads.
        ok.performClick();
        TestApp.settle();
        assertMonth(home, page, before);
    }

    /**
     * Fetches the itemization of the whole calendar month and gathers every text of the list. The
     * RecyclerView only binds rows near the screen, so it scrolls to each position and collects
     * what is shown, which can add repeats. Each element's cost must come right after the first
     * occurrence of its label in that order.
     */
    private void assertMonth(Activity home, View page, LocalDate month) throws Exception {
        LocalDate start = month.withDayOfMonth(1);
        JsonObject itemization = backend("12345678Z", "Clave123", false, "/contract/100001/consumption/itemization?init="
                + start.format(DAY) + "&end=" + start.plusMonths(1).minusDays(1).format(DAY));
        RecyclerView list = page.findViewById(R.id.consumption_itemization_fragment_recyclerview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            TestApp.settle();
            texts.addAll(texts(list));
        }
        list.scrollToPosition(0);
        TestApp.settle();
        assertTrue(texts.toString(), texts.contains(formatMonth(month)));
        assertTrue(texts.contains(TextFormatterKt.getPriceFormatted(home, itemization.get("totalCost").getAsDouble())));
        assertTrue(texts.contains(TextFormatterKt.getConsumptionFormatted(home, itemization.get("totalUse").getAsDouble())));
        for (JsonElement e : itemization.getAsJsonArray("elements")) {
            JsonObject element = e.getAsJsonObject();
            int row = texts.indexOf(element.get("text").getAsString());
            assertTrue(element.toString(), row >= 0);
            assertEquals(TextFormatterKt.getPriceFormatted(home, element.get("cost").getAsDouble()), texts.get(row + 1));
        }
    }

    /**
     * setValue does not fire the value-change listener. The shadow's listener is called by hand
     * with the old and new values, as a user spin would.
     */
    private static void spin(NumberPicker spinner, int value) {
        int old = spinner.getValue();
        spinner.setValue(value);
        shadowOf(spinner).getOnValueChangeListener().onValueChange(spinner, old, value);
    }

    /**
     * Formats with the Spanish short month pattern and upper-cases the first character. The result
     * is searched for as the shown month label.
     */
    private static String formatMonth(LocalDate month) {
        String text = DateTimeFormatter.ofPattern("MMM yyyy", new java.util.Locale("es")).format(month);
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Builds the same euro string as the screen, from the two-decimal number placed in value_eur.
     */
    private static String eur(Activity activity, double value) {
        return activity.getString(R.string.value_eur, StringUtils.formatNumberTwoDecimals(value));
    }

    /**
     * Takes the first element of the Consumos array. An empty array throws an index error.
     */
    private static JsonObject first(JsonObject container) {
        return container.getAsJsonArray("Consumos").get(0).getAsJsonObject();
    }

    /** The view of the consumption tab page of this type, once the page has painted. */
    private static View page(Activity home, Class<? extends Fragment> type) {
        // A one-element array lets the polling lambda hand out the view it finds. Only an attached
        // ConsumptionFragment's children are searched, and the last match wins.
        View[] found = new View[1];
        TestApp.waitFor(() -> {
            for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
                if (f instanceof ConsumptionFragment && f.isAdded()) {
                    for (Fragment child : f.getChildFragmentManager().getFragments()) {
                        if (type.isInstance(child) && child.getView() != null) {
                            found[0] = child.getView();
                        }
                    }
                }
            }
            return found[0] != null;
        });
        // One more settle after the view appears lets the page finish painting before it is read.
        TestApp.settle();
        return found[0];
    }

    /** GET of the stand-in backend as the user, the answer's data. */
    private static JsonObject backend(String user, String password, boolean passport, String path) throws Exception {
        // Logs in through POST /auth/access, adding passport=true for passport users, and takes
        // the access_token from the answer's data.
        HttpURLConnection login = (HttpURLConnection) new URL(Backend.BASE_URL + "/auth/access" + (passport ? "?passport=true" : "")).openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = login.getOutputStream()) {
            out.write(("{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        String token = read(login).getAsJsonObject("data").get("access_token").getAsString();
        HttpURLConnection get = (HttpURLConnection) new URL(Backend.BASE_URL + path).openConnection();
        // The token goes in the X-Smart-Token header, and only the data object of the answer is
        // returned.
        get.setRequestProperty("X-Smart-Token", token);
        return read(get).getAsJsonObject("data");
    }

    private static JsonObject read(HttpURLConnection connection) throws Exception {
        // The whole body is parsed as one JSON object. getInputStream throws for HTTP error
        // statuses, so a failed call ends the test.
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    /**
     * Collects, in tree order, the text of every TextView that is shown and not empty. Buttons
     * count as well, since they are TextViews.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        List<TextView> views = new ArrayList<>();
        find(view, TextView.class, views);
        for (TextView t : views) {
            if (t.isShown() && t.getText().length() > 0) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Depth-first, with each view visited before its children, so the results follow the layout
     * order.
     */
    private static <T> void find(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    /** Taps the shown view with this text (or its clickable parent), then lets the app settle. */
    private static void click(View root, String text) {
        List<TextView> views = new ArrayList<>();
        find(root, TextView.class, views);
        for (TextView t : views) {
            // The first shown TextView in tree order whose text equals the target is used.
            if (t.isShown() && text.contentEquals(t.getText())) {
                View target = t;
                // Climbs to the nearest clickable ancestor, since labels are often inside
                // clickable rows. With none, it stops at the top view and clicks that.
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                TestApp.settle();
                return;
            }
        }
        // No shown text matched, so the test fails with the missing text in the message.
        throw new AssertionError("no " + text + " on screen");
    }
}
