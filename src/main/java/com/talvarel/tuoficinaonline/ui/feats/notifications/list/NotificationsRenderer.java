/*
 * Configures the notifications RecyclerView and owns its adapter. The view passes in list-wide
 * replacements and single-row add or delete calls, all in adapter positions. The listener is
 * handed on to the adapter and from there to each item holder.
 */
package com.talvarel.tuoficinaonline.ui.feats.notifications.list;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.NotificationData;

import java.util.List;

class NotificationsRenderer {

    private NotificationsAdapter adapter;

    NotificationsRenderer(RecyclerView recyclerView, NotificationsView.NotificationsListener listener) {
        // A vertical list in normal order, so adapter position 0, the header, is drawn at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that content changes do not change its own size, so adds and deletes
        // need no full relayout.
        recyclerView.setHasFixedSize(true);
        adapter = new NotificationsAdapter(listener);
        recyclerView.setAdapter(adapter);
        // getDimension returns pixels as a float, and the cast truncates them to whole pixels.
        recyclerView.addItemDecoration(new NotificationsItemDecorator((int) recyclerView.getContext().getResources().getDimension(R.dimen.item_list_default_margin_bottom)));
    }

    void paintInvoices(List<NotificationData> items) {
        adapter.setItems(items);
        // The whole list is redrawn, because setItems itself sends no change notice.
        adapter.notifyDataSetChanged();
    }

    void delete(int position) {
        adapter.delete(position);
    }

    void add(int position, NotificationData item) {
        adapter.add(position, item);
    }

}
