/*
 * A single Robolectric test of the notification inbox and the home bell's badge. It runs as one
 * sequence because each step depends on the read state left by the step before. It opens the inbox
 * from a signed-in home screen, marks rows read, reopens the inbox, and makes one read fail by
 * turning on the backend's maintenance flag. backTo pauses and resumes the home screen, after
 * which the badge must show the new count.
 */
package com.talvarel.tuoficinaonline.ui.feats.notifications;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.Screens;
import com.talvarel.tuoficinaonline.TestApp;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Notification inbox, and the home bell's unread count. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void tapMarksReadAndAServerErrorPutsTheRowBack() throws Exception {
        TestApp.start();
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        // Two unread notifications at sign-in; the inbox must list both titles and leave out
        // Factura de gas.
        assertEquals("2", badge(home));
        home.findViewById(R.id.home_activity_notification_icon_imagebutton).performClick();
        Intent opened = Screens.awaitStarted(NotificationActivity.class);
        Activity inbox = TestApp.follow(Robolectric.buildActivity(NotificationActivity.class, opened).setup().get());
        assertTrue(TestApp.texts(inbox).containsAll(Arrays.asList("Nueva factura", "Consumo diario")));
        assertFalse(TestApp.texts(inbox).contains("Factura de gas"));

        read(inbox, "Nueva factura");
        assertFalse(TestApp.texts(inbox).contains("Nueva factura"));
        // Back on the home screen, the bell counts the one left.
        backTo(home);
        assertEquals("1", badge(home));
        // Reopened, the inbox still leaves the read one out.
        inbox.finish();
        // A new inbox is built from the same intent, so the list is loaded again rather than kept
        // from the finished screen.
        inbox = TestApp.follow(Robolectric.buildActivity(NotificationActivity.class, opened).setup().get());
        assertTrue(TestApp.texts(inbox).contains("Consumo diario"));
        assertFalse(TestApp.texts(inbox).contains("Nueva factura"));

        Backend.setMaintenance(true);
        // With maintenance on, the read fails, and the row must be put back in the list.
        read(inbox, "Consumo diario");
        assertTrue(TestApp.texts(inbox).contains("Consumo diario"));
        Backend.setMaintenance(false);
        read(inbox, "Consumo diario");
        backTo(home);
        // With both notifications read the badge is hidden, which badge reports as an empty
        // string.
        assertEquals("", badge(home));
    }

    private static void backTo(Activity home) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        TestApp.settle();
    }

    private static String badge(Activity home) {
        TextView badge = home.findViewById(R.id.home_activity_notification_badge_textview);
        // A hidden or gone badge reads as "", so zero unread compares equal to "" whatever text
        // the view still holds.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Taps the read button of the row with the title. */
    private static void read(Activity inbox, String title) {
        View row = Screens.withText(inbox, title);
        // Climbs from the title's view through its parents to the first one that holds a read
        // button, taken as the row; a title with no such ancestor fails once the parents run out.
        while (row.findViewById(R.id.item_notifications_list_read_imagebutton) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_notifications_list_read_imagebutton).performClick();
        TestApp.settle();
    }
}
