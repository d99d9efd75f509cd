/*
 * The fragment-side view of the notification list. setUpView finds the loading overlay, builds the
 * info-message delegate and creates the renderer around the RecyclerView, so it has to run before
 * any other method here. The other methods turn presenter calls into changes on screen: fading the
 * loader, painting or emptying the list, and removing or restoring single rows by adapter
 * position. The listener given at construction reaches each row's read button through the
 * renderer, adapter and holder.
 */
package com.talvarel.tuoficinaonline.ui.feats.notifications.list;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.NotificationData;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.home.common.InfoMessageDelegate;

import java.util.List;

class NotificationsView extends BaseFragmentView {

    interface NotificationsListener {
        void onNotificationRead(int index, NotificationData notification);
    }

    private FrameLayout flLoading;

    private InfoMessageDelegate infoMessageDelegate;

    private NotificationsRenderer renderer;

    private final NotificationsListener listener;

    NotificationsView(final NotificationsListener listener) {
        super(R.layout.notifications_fragment);
        this.listener = listener;
    }

    @Override
    protected void setUpView(View v) {

        flLoading = v.findViewById(R.id.view_full_loading_container);
        infoMessageDelegate  = new InfoMessageDelegate(v);
        RecyclerView rvNotifications = v.findViewById(R.id.notifications_fragment_recyclerview);
        renderer = new NotificationsRenderer(rvNotifications, listener);

    }

    void showLoading() {
        // Fading the overlay in covers the list while data loads; hideLoading fades it out.
        AnimationUtils.fadeIn(flLoading);
    }

    void hideLoading() {
        AnimationUtils.fadeOut(flLoading);
    }

    void paint(List<NotificationData> invoices) {
        renderer.paintInvoices(invoices);
        // Painting data also hides any empty or error message left from an earlier state.
        infoMessageDelegate.hide();
    }

    void showEmpty() {
        infoMessageDelegate.showInfo(R.string.empty_notifications);
    }

    void showError(int messageId, int iconId) {
        infoMessageDelegate.showError(messageId, iconId);
    }

    void readNotification(int position) {
        // position is an adapter position, as the row's read button reported it, so the header
        // offset is already counted.
        renderer.delete(position);
    }

    void unreadNotification(int position, NotificationData notification) {
        // Puts a row back at the adapter position it was removed from, with the same notification
        // object.
        renderer.add(position, notification);
    }

    void hideEmpty() {
        infoMessageDelegate.hide();
    }

}
