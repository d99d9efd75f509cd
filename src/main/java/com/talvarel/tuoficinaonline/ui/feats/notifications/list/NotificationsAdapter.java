/*
 * Backs the notifications RecyclerView with one header row followed by one row per notification.
 * Adapter position 0 is always the header, and position p > 0 maps to list index p - 1, so every
 * item lookup, insert and removal subtracts HEADER_SIZE. The header shows the item count and is
 * redrawn after each add or delete. Item rows get the listener so their read button can report
 * back.
 */
package com.talvarel.tuoficinaonline.ui.feats.notifications.list;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.domain.model.NotificationData;

import java.util.ArrayList;
import java.util.List;

class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header sits at adapter position 0 and takes exactly one slot; these two values drive all
     * the position arithmetic below.
     */
    private static final int HEADER_INDEX = 0;

    private static final int HEADER_SIZE = 1;

    private static final int TYPE_HEADER = 0;

    private static final int TYPE_ITEM = 1;

    private NotificationsView.NotificationsListener listener;

    private List<NotificationData> notifications;

    NotificationsAdapter(NotificationsView.NotificationsListener listener) {
        notifications = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new NotificationsHolder(parent, listener);
        } else if (viewType == TYPE_HEADER) {
            return new NotificationsHeaderHolder(parent);
        } else {
            // Reached only if a view type appears that this method does not handle, since
            // getItemViewType returns just TYPE_HEADER or TYPE_ITEM.
            throw new RuntimeException("there is no type that matches the type " + viewType +
                    " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotificationsHolder) {
            NotificationsHolder itemHolder = (NotificationsHolder)holder;
            // The adapter position, not the list index, is passed, so the holder reports positions
            // that delete and add can take directly.
            itemHolder.paintNotification(position, getItem(position));
        } else if (holder instanceof NotificationsHeaderHolder) {
            NotificationsHeaderHolder headerHolder = (NotificationsHeaderHolder)holder;
            headerHolder.paintHeader(notifications.size());
        }
    }

    @Override
    public int getItemCount() {
        // Never zero: an empty list still yields the header row, and 3 notifications give 4 rows.
        return notifications.size() + HEADER_SIZE;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    /**
     * Keeps the caller's list itself and sends no notification. delete and add later change that
     * same list, so it must be mutable, and the caller must notify after this call, as
     * NotificationsRenderer does.
     */
    void setItems(List<NotificationData> notifications) {
        this.notifications = notifications;
    }

    void delete(int position) {
        // Removes by equality, so the first element equal to the item at that position is the one
        // that goes. For example, delete(2) with three items targets list index 1 and leaves 3
        // rows in total.
        notifications.remove(getItem(position));
        notifyItemRemoved(position);
        // Rebinds the rows from position onward so each holder's stored index shifts to its new
        // position; the header is then refreshed for the new count.
        notifyItemRangeChanged(position, notifications.size());
        notifyItemChanged(HEADER_INDEX);
    }

    void add(int position, NotificationData notification) {
        // position is an adapter position: add(1, n) puts n at list index 0, just under the
        // header.
        notifications.add(position - HEADER_SIZE, notification);
        notifyItemInserted(position);
        notifyItemChanged(HEADER_INDEX);
    }

    private NotificationData getItem(int position) {
        return notifications.get(position - HEADER_SIZE);
    }

    private boolean isPositionHeader(int position) {
        return position == HEADER_INDEX;
    }

}
