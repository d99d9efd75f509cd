package com.talvarel.tuoficinaonline.ui.feats.notifications;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.Screens;
import com.talvarel.tuoficinaonline.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** N1 notification inbox. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void tapMarksReadAndAServerErrorPutsTheRowBack() throws Exception {
        TestApp.start();
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        home.findViewById(R.id.home_activity_notification_icon_imagebutton).performClick();
        Intent opened = Screens.awaitStarted(NotificationActivity.class);
        Activity inbox = TestApp.follow(Robolectric.buildActivity(NotificationActivity.class, opened).setup().get());
        assertTrue(TestApp.texts(inbox).containsAll(Arrays.asList("Nueva factura", "Consumo diario")));
        assertFalse(TestApp.texts(inbox).contains("Factura de gas"));

        read(inbox, "Nueva factura");
        assertFalse(TestApp.texts(inbox).contains("Nueva factura"));
        // Reopened, the inbox still leaves the read one out.
        inbox.finish();
        inbox = TestApp.follow(Robolectric.buildActivity(NotificationActivity.class, opened).setup().get());
        assertTrue(TestApp.texts(inbox).contains("Consumo diario"));
        assertFalse(TestApp.texts(inbox).contains("Nueva factura"));

        Backend.setMaintenance(true);
        read(inbox, "Consumo diario");
        assertTrue(TestApp.texts(inbox).contains("Consumo diario"));
    }

    /** Taps the read button of the row with the title. */
    private static void read(Activity inbox, String title) {
        View row = Screens.withText(inbox, title);
        while (row.findViewById(R.id.item_notifications_list_read_imagebutton) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_notifications_list_read_imagebutton).performClick();
        TestApp.settle();
    }
}
