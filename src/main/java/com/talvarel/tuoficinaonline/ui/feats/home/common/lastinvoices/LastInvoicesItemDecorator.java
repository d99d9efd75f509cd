/*
 * Spaces the items of a list. Every item gets half the configured space on its right. The first
 * item also gets the full space on its left, and the last item's right side is widened to the full
 * space. For example, a space of 20 gives 20 before the first item, 10 between neighbours and 20
 * after the last.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.common.lastinvoices;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class LastInvoicesItemDecorator extends RecyclerView.ItemDecoration {

    private static final int FIRST_ITEM_INDEX = 0;
    private int leftRightSpace;

    LastInvoicesItemDecorator(int leftRightSpace) {
        this.leftRightSpace = leftRightSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.right = leftRightSpace / 2;
        // Only the first item gets a left margin; the others are separated by the half-space on the right
        if (isFirstItem(view, parent)) {
            outRect.left = leftRightSpace;
        }
        // With a single item both checks match, so that item gets the full space on both sides.
        if (isLastItem(view, parent)) {
            outRect.right = leftRightSpace;
        }
    }

    private boolean isLastItem(@NonNull View view, @NonNull RecyclerView parent) {
        return parent.getAdapter().getItemCount() - 1 == parent.getChildAdapterPosition(view);
    }

    private boolean isFirstItem(@NonNull View view, @NonNull RecyclerView parent) {
        return parent.getChildAdapterPosition(view) == FIRST_ITEM_INDEX;
    }
}
