/*
 * Adds the same bottom spacing under every row of the list, including the header.
 */
package com.talvarel.tuoficinaonline.ui.feats.notifications.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class NotificationsItemDecorator  extends RecyclerView.ItemDecoration {

    private int bottomSpace;

    NotificationsItemDecorator(int padding) {
        this.bottomSpace = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set; left, top and right stay as RecyclerView passed them in.
        outRect.bottom = bottomSpace;
    }
    
}
