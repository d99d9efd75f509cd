/*
 * Drives Notification for a signed-in user. It lists two notifications, marks the first one read,
 * checks that the list changes as a result, and checks that reading an unknown id fails.
 */
package com.talvarel.tuoficinaonline.core.notification;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.domain.model.NotificationData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.talvarel.tuoficinaonline.instrument.InjectorKt.inject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** The Notification engine against the stand-in backend: the list, marking one read, and an unknown one. */
@RunWith(RobolectricTestRunner.class)
public class NotificationEngineTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        inject(Auth.class).access("12345678Z", "Clave123", false);
    }

    @Test
    public void notificationIsReadAndAnUnknownOneFails() throws Exception {
        Notification notification = inject(Notification.class);
        List<NotificationData> list = notification.retrieveNotifications();
        // Two notifications come back, and the first is unread.
        assertEquals(2, list.size());
        assertEquals("Nueva factura", list.get(0).getTitle());
        assertEquals(NotificationData.State.UNREAD, list.get(0).getState());

        // Reading by the id from the list changes what retrieveNotifications returns next.
        notification.readNotification(list.get(0).getId());
        // Once the first notification has been read, the other one heads the list.
        assertEquals("Consumo diario", notification.retrieveNotifications().get(0).getTitle());

        // An id the backend doesn't know raises NotificationException.
        assertThrows(NotificationException.class, () -> notification.readNotification("N999"));
    }
}
