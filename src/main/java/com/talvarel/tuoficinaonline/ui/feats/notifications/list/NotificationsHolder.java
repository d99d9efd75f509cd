/*
 * Shows one notification row. It also remembers the item and adapter position of its latest bind,
 * so that the read button, wired once in the constructor, can report the notification that is
 * shown now. Title and body fall back to empty text when missing, and the body passes through
 * HtmlKt.toHtml before display.
 */
package com.talvarel.tuoficinaonline.ui.feats.notifications.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.NotificationData;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.ui.HtmlKt;

class NotificationsHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle;

    private TextView tvBody;

    /**
     * Overwritten on each bind, because RecyclerView reuses holders for different rows.
     */
    private NotificationData item;

    /**
     * The adapter position, which includes the header offset, not an index into the notification
     * list.
     */
    private int index;

    NotificationsHolder(ViewGroup viewGroup, NotificationsView.NotificationsListener listener) {
        super(getView(viewGroup));
        tvTitle = itemView.findViewById(R.id.item_notifications_list_title_textview);
        tvBody = itemView.findViewById(R.id.item_notifications_list_body_textview);
        ImageButton btnRead = itemView.findViewById(R.id.item_notifications_list_read_imagebutton);

        // The lambda reads the item and index fields at click time rather than capturing values,
        // so a reused holder reports its current row.
        btnRead.setOnClickListener(v -> {
            listener.onNotificationRead(index, item);
        });

    }

    private static View getView(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notifications_list, viewGroup, false);
    }

    void paintNotification(int index, NotificationData item){
        this.item = item;
        this.index = index;
        // A null or empty title becomes an empty string, which also clears text left over from the
        // row this holder showed before.
        tvTitle.setText(StringUtils.isNullOrEmpty(item.getTitle()) ? "" : item.getTitle());
        // toHtml is called only for a non-empty body; a null or empty body is shown as empty text.
        tvBody.setText(StringUtils.isNullOrEmpty(item.getBody()) ? "" : HtmlKt.toHtml(item.getBody()));
    }

}
