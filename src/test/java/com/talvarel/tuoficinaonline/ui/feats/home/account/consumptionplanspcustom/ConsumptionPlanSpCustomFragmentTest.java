/*
 * Tests the smart-product hour plan of contract 100003: a typical week with four chosen hours per
 * day, plus special days. The plan is opened from the account menu's hours panel into a two-page
 * pager (0 for the week, 1 for special days). The tests edit by toggling hour buttons, save
 * through a confirmation dialog, and check the result text and the plan read back from Contract.
 * The rules covered are the per-day hour count, the need for a real change, a limit of four
 * changes and no repeated special day.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.domain.model.WeekDaysData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.click;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.clickInDialog;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.dialog;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.shown;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Typical week and special days of the smart-product plan, entered from the account menu, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionPlanSpCustomFragmentTest {

    /**
     * Every test here uses this contract, whose plan starts at one of four changes used and has a
     * special day on 06/01/2027.
     */
    private static final String CONTRACT = "100003";

    @Before
    public void setUp() {
        TestApp.start();
    }

    /** Opens the plan from the account menu's hours panel; returns home once the plan is painted. */
    private static Activity plan(int entry, int page) throws Exception {
        Activity home = AccountScreens.account(CONTRACT);
        // Waits until the hours panel is painted before tapping one of its buttons.
        assertTrue(shows(home, home.getString(R.string.sp_custom_discount_hours_name)));
        click(home, entry);
        assertTrue(shown(home) instanceof ConsumptionPlanSpCustomFragment);
        // Each entry button must open the matching pager page: 0 for the week, 1 for special days.
        assertEquals(page, ((ViewPager) home.findViewById(R.id.consumption_plan_sp_custom_fragment_viewpager)).getCurrentItem());
        return home;
    }

    private static Activity week() throws Exception {
        return plan(R.id.account_fragment_sp_hours_button_hours, 0);
    }

    /**
     * Every day view holds the same hour button ids. The day container is looked up first, then
     * the hour inside it.
     */
    private static View hour(Activity home, int day, int hour) {
        return home.findViewById(day).findViewById(hour);
    }

    private static void confirmSave() {
        clickInDialog(R.id.dialog_sp_custom_save_week_changes_button_confirm_changes);
    }

    @Test
    public void typicalWeekIsChangedAndSaved() throws Exception {
        Activity home = week();
        // "1 de 4" means one of the four allowed changes has already been used.
        assertTrue(shows(home, "Cambios: 1 de 4"));
        click(home, R.id.week_fragment_edit_plan_button);
        // Hour buttons toggle. Per the assert below, Monday held 20, 21, 22 and 23, so this
        // removes 20 and the next click adds 8. That leaves 8, 21, 22, 23, again four hours.
        click(hour(home, R.id.mondayDayHourlyCustom, R.id.button20));
        click(hour(home, R.id.mondayDayHourlyCustom, R.id.button08));
        click(home, R.id.week_fragment_edit_save_and_exit_plan_button);
        confirmSave();

        assertTrue(shows(home, home.getString(R.string.week_save_title_success)));
        // The saved Monday is read back from Contract in ascending order.
        assertEquals(Arrays.asList(8, 21, 22, 23), InjectorKt.inject(Contract.class).getTypicalWeekDaysPlan().getWeekDaysData().getMonday());
    }

    @Test
    public void specialDayIsAddedAndSaved() throws Exception {
        Activity home = plan(R.id.account_fragment_sp_hours_button_special_days, 1);
        // The existing special day is shown before editing starts.
        assertTrue(shows(home, "06/01/2027"));
        click(home, R.id.special_days_fragment_edit_plan_button);
        click(home, R.id.dateDay2);
        // The date is taken relative to today, so it stays in the future on any run and cannot
        // equal 06/01/2027.
        LocalDate day = LocalDate.now().plusDays(45);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog months are zero-based, so getMonthValue() - 1 is used. For example, a
        // date in March passes 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Four hours, 18 to 21, are set for the new day, matching the four hours a plan day holds.
        for (int hour : new int[]{R.id.button18, R.id.button19, R.id.button20, R.id.button21}) {
            click(hour(home, R.id.dayHourlyCustomView2, hour));
        }
        click(home, R.id.special_days_fragment_edit_save_and_exit_plan_button);
        confirmSave();

        assertTrue(shows(home, home.getString(R.string.special_days_save_title_success)));
        // Two entries means the day already in the plan plus the one just added.
        assertEquals(2, InjectorKt.inject(Contract.class).getSpecialDaysPlan().getSpecialDayDataList().size());
    }

    @Test
    public void weekIsSavedOnlyWithEveryHourPlacedAndSomethingChanged() throws Exception {
        Activity home = week();
        click(home, R.id.week_fragment_edit_plan_button);
        click(hour(home, R.id.mondayDayHourlyCustom, R.id.button20));
        click(home, R.id.week_fragment_edit_save_and_exit_plan_button);
        // Removing hour 20 leaves three hours, so saving shows the error built with the count 4
        // instead of the confirmation.
        assertEquals(home.getString(R.string.error_hours_to_include, 4), ((MaterialDialog) dialog()).getContentView().getText().toString());
        clickDismiss();

        // Clicking 20 again restores the original Monday. Save is then allowed but reports that
        // nothing changed.
        click(hour(home, R.id.mondayDayHourlyCustom, R.id.button20));
        click(home, R.id.week_fragment_edit_save_and_exit_plan_button);
        confirmSave();
        assertTrue(shows(home, home.getString(R.string.week_save_comment_error_no_changes)));
    }

    @Test
    public void weekIsNotEditableOnceEveryChangeIsUsed() throws Exception {
        // The plan is changed through Contract directly to use up the changes quickly.
        // AccountScreens.home(CONTRACT) runs first.
        Contract contract = InjectorKt.inject(Contract.class);
        AccountScreens.home(CONTRACT);
        // Three saves, each with a different first Monday hour (0, 1, 2), so each is a real
        // change. Together with the one already used, they raise the count from 1 to 4. The other
        // days are copied from the current plan on every pass.
        for (int first = 0; first < 3; first++) {
            WeekDaysData d = contract.getTypicalWeekDaysPlan().getWeekDaysData();
            List<Integer> monday = Arrays.asList(first, 21, 22, 23);
            contract.saveTypicalWeekDaysPlan(new WeekDaysData(monday, d.getTuesday(), d.getWednesday(), d.getThursday(), d.getFriday(), d.getSaturday(), d.getSunday()));
        }
        Activity home = week();
        assertTrue(shows(home, "Cambios: 4 de 4"));
        click(home, R.id.week_fragment_edit_plan_button);
        // With every change used, the edit button shows a dialog instead of entering edit mode.
        assertEquals(home.getString(R.string.no_more_changes_allowed), ((MaterialDialog) dialog()).getContentView().getText().toString());
    }

    @Test
    public void specialDayAlreadyInThePlanIsRefused() throws Exception {
        Activity home = plan(R.id.account_fragment_sp_hours_button_special_days, 1);
        click(home, R.id.special_days_fragment_edit_plan_button);
        click(home, R.id.dateDay2);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // Year 2027, month 0 (January), day 6 is the date already in the plan.
        picker.updateDate(2027, 0, 6);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The refusal comes as a toast with a custom view, so its text is read from the view's
        // text id.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_custom_info_text);
        assertEquals(home.getString(R.string.error_day_already_selected_same_year), message.getText().toString());
        // The slot keeps its placeholder, so the refused date was not taken.
        assertEquals("dd/mm/aaaa", ((TextView) home.findViewById(R.id.dateDay2)).getText().toString());
    }

    /**
     * Dismisses the latest dialog and settles, so the next click reaches the screen behind it.
     */
    private static void clickDismiss() {
        dialog().dismiss();
        TestApp.settle();
    }
}
