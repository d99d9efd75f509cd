/*
 * Adds a fixed bottom gap under each contract row. It skips the header row while a header is
 * flagged, and it skips the last adapter position, which it treats as the footer.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.page;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ContractPageItemDecorator extends RecyclerView.ItemDecoration {
    private static final int HEADER_INDEX = 0;
    private static final int EXTRA_FOOTER_AND_HEADER_INDEX = 1;

    private int bottomSpace;
    private boolean hasHeader;

    ContractPageItemDecorator(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Header and footer rows get no extra offset; every other row gets bottomSpace in pixels.
        if (!isHeader(view, parent) && !isFooter(view, parent)) {
            outRect.bottom = bottomSpace;
        }
    }

    void setHasHeader(Boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    private boolean isHeader(View view, RecyclerView parent) {
        // Position 0 counts as the header only after setHasHeader(true), so a list without a
        // header still spaces its first contract.
        return hasHeader && parent.getChildAdapterPosition(view) == HEADER_INDEX;
    }

    private boolean isFooter(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Compares against itemCount − 1; with 5 items the row at position 4 is the footer. Needs
        // an adapter to be set on the RecyclerView.
        return parent.getChildAdapterPosition(view) == (adapter.getItemCount() - EXTRA_FOOTER_AND_HEADER_INDEX);
    }
}
