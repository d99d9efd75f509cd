/*
 * Adds side margins to every invoice card, plus a bottom gap with a separate value for the last
 * item. All three spacings are read once from dimension resources.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.invoices;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;

class InvoicesItemDecorator extends RecyclerView.ItemDecoration {

    private int lastBottomSpace;
    private int bottomSpace;
    private int leftRightSpace;

    InvoicesItemDecorator(Resources resources) {
        // The int cast truncates each dimension to whole pixels.
        leftRightSpace = (int) resources.getDimension(R.dimen.default_root_view_margin_left_right);
        bottomSpace = (int) resources.getDimension(R.dimen.item_card_list_default_margin_bottom);
        lastBottomSpace = (int) resources.getDimension(R.dimen.item_list_default_margin_last_bottom);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Compared against the adapter's current count, so after a page is appended the former
        // last item gets the normal gap on the next layout.
        boolean isLastItemInList = position == parent.getAdapter().getItemCount() - 1;
        if (isLastItemInList) {
            outRect.bottom = lastBottomSpace;
        } else {
            outRect.bottom = bottomSpace;
        }
        outRect.left = outRect.right = leftRightSpace;
    }
}
