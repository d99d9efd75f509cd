/*
 * Contract the list's adapter fulfils for StickyHeaderDecoration: it groups positions by id,
 * creates a header holder and binds it for a position.
 */
package com.talvarel.tuoficinaonline.support.customviews.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Supplies the headers drawn by StickyHeaderDecoration. Consecutive items with the same header id
 * share one header; a negative id means the item has no header.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Called once per header id, with the first position that needed it, because the decoration
     * caches the bound holder.
     */
    void onBindHeaderViewHolder(T viewHolder, int position);
}
