/*
 * Wraps the Notification service calls in Kommand objects from the inherited kommander, each
 * tagged with the inherited tag. retrieveNotifications turns a NotificationException with reason 1
 * into a CodeException carrying CODE_NOT_CONNECTED, so callers can match on that code.
 * readNotification forwards an id and has no result.
 */
package com.talvarel.tuoficinaonline.ui.feats.notifications.list;

import com.talvarel.tuoficinaonline.core.notification.Notification;
import com.talvarel.tuoficinaonline.core.notification.NotificationException;
import com.talvarel.tuoficinaonline.domain.model.NotificationData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Kommand;

import java.util.List;

class NotificationsInteractor extends BaseInteractor {

    /**
     * The code placed on the CodeException that retrieveNotifications throws for reason 1.
     */
    static final int CODE_NOT_CONNECTED = 1;

    Kommand<List<NotificationData>> retrieveNotifications() {
        return kommander.makeKommand(() -> {
            try {
                return inject(Notification.class).retrieveNotifications();
            } catch (NotificationException e) {
                // Only reason 1 is mapped to a code; any other reason is rethrown as is
                if (e.getReason() != 1) {
                    throw e;
                }
                throw CodeException.from(CODE_NOT_CONNECTED, e);
            }
        }).setTag(tag);
    }

    Kommand<Void> readNotification(final String id) {
        return kommander.<Void>makeKommand(() -> {
            inject(Notification.class).readNotification(id);
            // The Void type parameter allows only null as the result.
            return null;
        }).setTag(tag);
    }

}
