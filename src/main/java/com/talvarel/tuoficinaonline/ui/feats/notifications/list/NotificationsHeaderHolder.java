/*
 * Inflates and fills the single header row of the notifications list, whose text states how many
 * notifications there are.
 */
package com.talvarel.tuoficinaonline.ui.feats.notifications.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;

class NotificationsHeaderHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle;

    NotificationsHeaderHolder(ViewGroup viewGroup) {
        super(getView(viewGroup));
        tvTitle = itemView.findViewById(R.id.item_notifications_header_title_textview);
    }

    private static View getView(ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notifications_header, viewGroup, false);
    }

    void paintHeader(int size) {
        // size is both the plural quantity, which picks the wording, and the format argument; 0
        // selects the form for zero in the current locale.
        tvTitle.setText(tvTitle.getContext().getResources().getQuantityString(R.plurals.notifications_header, size, size));
    }

}
