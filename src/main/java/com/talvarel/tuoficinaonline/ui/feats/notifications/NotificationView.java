/*
 * Sets up the activity's outer frame. The superclass gets the notification_activity layout and the
 * id of the frame layout that holds content. setUpView then gives the toolbar its title and back
 * icon, and sends icon taps to the listener supplied at construction.
 */
package com.talvarel.tuoficinaonline.ui.feats.notifications;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.ui.base.BaseActivityView;

class NotificationView extends BaseActivityView {

    /**
     * The activity passes a lambda for this, so the view can ask for back navigation while knowing
     * nothing of the activity.
     */
    interface NotificationListener {
        void onBack();
    }

    private final NotificationListener listener;

    NotificationView(NotificationListener listener) {
        super(R.layout.notification_activity, R.id.notification_activity_frame_layout);
        this.listener = listener;
    }

    @Override
    protected void setUpView(View v) {

        Toolbar toolbar = v.findViewById(R.id.notification_activity_toolbar);
        toolbar.setTitle(R.string.notifications);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The listener is read when the icon is clicked, so it has to be set in the constructor,
        // which runs before setUpView.
        toolbar.setNavigationOnClickListener(view -> listener.onBack());

    }

}
