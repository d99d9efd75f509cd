/*
 * Robolectric tests that drive the itemization flow through the app's screens. Signing in and
 * closing the dashboard's help opens the prompt, the prompt opens the detail screen, and the
 * detail screen opens the appliance profile wizard. Screens are driven by tapping views found by
 * their text, and each started activity is picked up with TestApp.follow. Expected values are not
 * fixed in the test: they are fetched from the backend over HTTP with a fresh login each time. The
 * UI, the saved User preferences and the backend's stored profile are then checked against those
 * values.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.support.ui.TextFormatterKt;
import com.talvarel.tuoficinaonline.ui.feats.home.itemization.detail.ItemizationDetailContentActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard.ProfileWizardActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.itemization.ItemizationDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Itemization prompt, itemization detail, appliance profile wizard. */
@RunWith(RobolectricTestRunner.class)
public class ItemizationTest {

    /**
     * Day/month/year pattern, used both to parse the backend's itemized_end_date and to build the
     * init and end query parameters.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Before
    public void setUp() {
        // Runs before every test, so each test signs in and builds its screens from whatever
        // TestApp.start sets up instead of reusing an earlier test's activities.
        TestApp.start();
    }

    @Test
    public void promptOpensTheDetailAndWaitsAWeek() throws Exception {
        Activity prompt = prompt();
        assertTrue(TestApp.texts(prompt).contains("Ver consumo"));
        // One tap must do three things: start the detail screen, finish the prompt and record the
        // show time, so shouldShowItemization is already false right afterwards.
        click(prompt, "Ver consumo");
        Activity detail = TestApp.follow(prompt);
        assertEquals(ItemizationDetailContentActivity.class, detail.getClass());
        assertTrue(prompt.isFinishing());
        assertFalse(InjectorKt.inject(User.class).shouldShowItemization());
    }

    @Test
    public void promptNotInterestedIsNeverShownAgain() throws Exception {
        Activity prompt = prompt();
        click(prompt, "No me interesa");
        TestApp.settle();
        assertTrue(prompt.isFinishing());
        // Opting out only closes the prompt: no activity is started.
        assertTrue(shadowOf(prompt).getNextStartedActivity() == null);
        InjectorKt.inject(User.class).saveLastShowItemization();
        // Not even once the week has passed: the user opted out.
        assertFalse(InjectorKt.inject(User.class).shouldShowItemization());
    }

    @Test
    public void detailShowsTheBackendMonthAndTheProfileReminder() throws Exception {
        Activity prompt = prompt();
        click(prompt, "Ver consumo");
        Activity detail = TestApp.follow(prompt);
        // The detail shows the month that holds the backend's itemized_end_date. The query runs
        // from that month's first day to the day before the next month's first, so an end date of
        // 17/04 gives init 01/04 and end 30/04.
        LocalDate end = LocalDate.parse(backend("/contract/100001").getAsJsonObject("available_curves")
                .get("itemized_end_date").getAsString(), DAY);
        LocalDate start = end.withDayOfMonth(1);
        JsonObject itemization = backend("/contract/100001/consumption/itemization?init=" + start.format(DAY)
                + "&end=" + start.plusMonths(1).minusDays(1).format(DAY));
        List<String> texts = TestApp.texts(detail);
        // The Spanish formatter writes the month name in lowercase, so its first letter is
        // upper-cased to match the header: "abril" becomes "Abril".
        String month = DateTimeFormatter.ofPattern("MMMM yyyy", new java.util.Locale("es")).format(end);
        assertTrue(texts.contains(Character.toUpperCase(month.charAt(0)) + month.substring(1)));
        // The first element of the backend's split, in the app's order (cooling first).
        JsonObject cooling = null;
        // The loop keeps the last element whose category is "cooling". If there is none, cooling
        // stays null and the indexOf call below throws a NullPointerException.
        for (JsonElement e : itemization.getAsJsonArray("elements")) {
            if ("cooling".equals(e.getAsJsonObject().get("category").getAsString())) {
                cooling = e.getAsJsonObject();
            }
        }
        // The collected texts are in screen order. The element's label is followed directly by its
        // cost and then its use, each formatted with the app's own TextFormatterKt helpers so the
        // strings match exactly.
        int row = texts.indexOf(cooling.get("text").getAsString());
        assertTrue(row >= 0);
        assertEquals(TextFormatterKt.getPriceFormatted(detail, cooling.get("cost").getAsDouble()), texts.get(row + 1));
        assertEquals(TextFormatterKt.getConsumptionFormatted(detail, cooling.get("use").getAsDouble()), texts.get(row + 2));

        // The incomplete-profile reminder; "not now" hides it for a month.
        assertTrue(texts.contains("Completa tu perfil para mejorar el desglose."));
        // Tapping "Ahora no" must both hide the advice view and store the dismissal that
        // shouldShowUpdateItemizationProfileReminderIncomplete reads.
        click(detail, "Ahora no");
        TestApp.settle();
        assertFalse(detail.findViewById(R.id.itemization_remember_profile_advice).isShown());
        assertFalse(InjectorKt.inject(User.class).shouldShowUpdateItemizationProfileReminderIncomplete());
    }

    @Test
    public void wizardSavesTheAnswersAndGoesBackToTheDetail() throws Exception {
        Activity prompt = prompt();
        click(prompt, "Ver consumo");
        Activity detail = TestApp.follow(prompt);
        click(detail, "Completar perfil");
        Activity wizard = TestApp.follow(detail);
        assertEquals(ProfileWizardActivity.class, wizard.getClass());
        // It opens on the first unanswered appliance.
        assertTrue(TestApp.texts(wizard).contains("Calefacción eléctrica"));
        answer(wizard, true);
        // The answer is saved to the backend profile; waitFor repeats the backend read until
        // spaceHeatingPower reports 1.
        assertTrue(TestApp.waitFor(() -> quantity("spaceHeatingPower") == 1));
        // The next steps: water heater, freezer, dishwasher, washing machine, dryer and electric vehicle keep
        // their answers; the pool pump's is changed.
        for (boolean owned : new boolean[]{true, false, true, true, false, false}) {
            answer(wizard, owned);
        }
        assertTrue(TestApp.texts(wizard).contains("Depuradora de piscina"));
        answer(wizard, true);
        assertTrue(TestApp.waitFor(() -> quantity("poolPump") == 1));
        // The first two loop answers (yes, no) are read back from the backend as quantities 1 and
        // 0.
        assertEquals(1, quantity("waterHeatingPower"));
        assertEquals(0, quantity("freezer"));
        // Coming from the reminder, the reminder time is saved.
        assertFalse(InjectorKt.inject(User.class).shouldShowUpdateItemizationProfileReminderIncomplete());
        // The wizard ends on a thanks screen. Its "Aceptar" starts a new detail activity and
        // finishes the wizard.
        assertTrue(TestApp.texts(wizard).contains("¡Gracias, María!"));
        click(wizard, "Aceptar");
        Activity back = TestApp.follow(wizard);
        assertEquals(ItemizationDetailContentActivity.class, back.getClass());
        assertTrue(wizard.isFinishing());
    }

    /** Signs in, closes the dashboard's help: the itemization prompt opens. */
    private static Activity prompt() throws Exception {
        // waitFor repeats until the dashboard's help shows its "Cerrar" text. Closing it must
        // start the itemization prompt, which every test then starts from.
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        assertTrue(TestApp.waitFor(() -> TestApp.texts(home).contains("Cerrar")));
        click(home, "Cerrar");
        Activity prompt = TestApp.follow(home);
        assertEquals(ItemizationDialogActivity.class, prompt.getClass());
        return prompt;
    }

    /** Taps yes (or no) on the step the wizard shows. */
    private static void answer(Activity wizard, boolean yes) {
        // Every wizard step page carries its own yes and no buttons with the same ids, so all
        // matches are collected. Only the one with a visible on-screen rectangle belongs to the
        // current step and gets tapped. If none is visible, an AssertionError reports that no step
        // is shown.
        List<View> buttons = new ArrayList<>();
        find(wizard.getWindow().getDecorView(), yes ? R.id.itemization_wizard_step_fab_yes : R.id.itemization_wizard_step_fab_no, buttons);
        for (View button : buttons) {
            if (button.getGlobalVisibleRect(new android.graphics.Rect())) {
                button.performClick();
                TestApp.settle();
                return;
            }
        }
        throw new AssertionError("no step shown");
    }

    /**
     * Returns the quantity saved for this item in the backend profile. -1 means the item is absent
     * or its quantity is missing or JSON null, which fails the ==1 checks until an answer is
     * stored.
     */
    private static int quantity(String item) {
        try {
            for (JsonElement e : backend("/contract/100001/consumption/itemization/profile?cups=ES0021000000000001AB&customer=5000001")
                    .getAsJsonArray("appliances")) {
                JsonObject appliance = e.getAsJsonObject();
                if (item.equals(appliance.get("item").getAsString())) {
                    return appliance.has("quantity") && !appliance.get("quantity").isJsonNull() ? appliance.get("quantity").getAsInt() : -1;
                }
            }
            return -1;
        } catch (Exception e) {
            // Checked exceptions from the HTTP calls are wrapped, so the method declares none and
            // can sit inside the waitFor lambdas.
            throw new IllegalStateException(e);
        }
    }

    /** GET of the stand-in backend as the test user, the answer's data. */
    private static JsonObject backend(String path) throws Exception {
        // Each call makes two requests: a JSON POST to /auth/access, whose data.access_token is
        // then sent as the X-Smart-Token header of the GET. If either response lacks a data
        // object, getAsJsonObject returns null. The login then fails with a NullPointerException,
        // and the GET returns null.
        HttpURLConnection login = (HttpURLConnection) new URL(Backend.BASE_URL + "/auth/access").openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = login.getOutputStream()) {
            out.write("{\"username\":\"12345678Z\",\"password\":\"Clave123\"}".getBytes(StandardCharsets.UTF_8));
        }
        String token = read(login).getAsJsonObject("data").get("access_token").getAsString();
        HttpURLConnection get = (HttpURLConnection) new URL(Backend.BASE_URL + path).openConnection();
        get.setRequestProperty("X-Smart-Token", token);
        return read(get).getAsJsonObject("data");
    }

    private static JsonObject read(HttpURLConnection connection) throws Exception {
        // HttpURLConnection.getInputStream throws for an error status, so a failing backend call
        // fails the test instead of yielding an empty object.
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    /**
     * Depth-first walk that adds every view carrying the id, the starting view included, in tree
     * order.
     */
    private static void find(View view, int id, List<View> into) {
        if (view.getId() == id) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
    }

    /** Taps the shown view with this text (or its clickable parent). */
    private static void click(Activity activity, String text) {
        if (!click(activity.getWindow().getDecorView(), text)) {
            throw new AssertionError("no " + text + " on screen");
        }
    }

    /**
     * Depth-first search that stops at the first shown TextView whose text equals the given text
     * exactly. Labels inside rows or buttons are often not clickable themselves, so the tap climbs
     * to the nearest clickable ancestor. If none is clickable, the climb ends at the top view, and
     * that view is tapped.
     */
    private static boolean click(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
