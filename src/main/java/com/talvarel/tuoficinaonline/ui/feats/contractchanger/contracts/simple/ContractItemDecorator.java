/*
 * Adds vertical spacing around contract rows from one size given at construction. setHasHeader
 * marks whether position 0 is a header, and the adapter's last position is treated as the footer.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.simple;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ContractItemDecorator extends RecyclerView.ItemDecoration {

    private static final int FIRST_ITEM_INDEX = 0;
    private static final int EXTRA_FOOTER_AND_HEADER_INDEX = 1;
    private int bottomSpace;
    private boolean hasHeader;

    ContractItemDecorator(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The order of checks matters. The last position gets no spacing. With a header, position
        // 0 gets only bottom space and no row gets top space. For example, with bottomSpace 16 and
        // no header, position 0 gets top 16 and bottom 16, later rows get bottom 16, and the last
        // position gets 0.
        if (isFooter(view, parent)) return;
        if (isHeader(view, parent)) {
            outRect.bottom = bottomSpace;
            return;
        }
        if (isFirstItem(view, parent)) {
            outRect.top =bottomSpace;
        }
        outRect.bottom = bottomSpace;
    }

    void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    private boolean isFirstItem(View view, RecyclerView parent) {
        return parent.getChildAdapterPosition(view) == FIRST_ITEM_INDEX;
    }

    private boolean isHeader(View view, RecyclerView parent) {
        return hasHeader && (parent.getChildAdapterPosition(view) == FIRST_ITEM_INDEX);
    }

    private boolean isFooter(View view, RecyclerView parent) {
        return parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }
}
