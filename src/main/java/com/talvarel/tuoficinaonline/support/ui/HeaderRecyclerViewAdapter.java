/*
 * Lays rows out as header, items, footer and sends RecyclerView's create and bind calls to the
 * matching abstract callbacks by view type. The header exists while its data is non-null; the
 * footer needs both non-null data and footerVisible. Example: a header, three items and a visible
 * footer give five rows; position 4 is the footer, and getItem(3) returns items.get(2).
 */
package com.talvarel.tuoficinaonline.support.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with an optional header row before the items and an optional footer row
 * after them. Positions given to the bind callbacks are adapter positions; getItem takes the same
 * position and skips the header row.
 *
 * @param <VH> view holder type
 * @param <H>  header data; null means no header
 * @param <T>  item type
 * @param <F>  footer data; null means no footer
 */
public abstract class HeaderRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, H, T, F>
        extends RecyclerView.Adapter<VH> {

    /**
     * Extreme negative values keep the header and footer types apart from TYPE_ITEM, which
     * onCreateItemViewHolder receives as 0.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_ITEM = 0;

    private H header;
    private F footer;
    private boolean footerVisible = true;
    private List<T> items = new ArrayList<>();

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int position);

    protected abstract VH onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderViewHolder(VH holder, int position);

    protected void onBindFooterViewHolder(VH holder, int position) {
    }

    /**
     * A null list clears the items. The caller notifies the change.
     */
    public void setItems(List<T> items) {
        // Keeps the caller's list itself, so later changes to it show up once the caller notifies.
        this.items = items != null ? items : new ArrayList<>();
    }

    public T getItem(int position) {
        return items.get(position - (hasHeader() ? 1 : 0));
    }

    public void setHeader(H header) {
        this.header = header;
        notifyDataSetChanged();
    }

    public void setFooter(F footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged is needed because the row count changes when the footer is shown or
     * hidden.
     */
    public void showFooter() {
        footerVisible = true;
        notifyDataSetChanged();
    }

    public void hideFooter() {
        footerVisible = false;
        notifyDataSetChanged();
    }

    private boolean hasHeader() {
        return header != null;
    }

    private boolean hasFooter() {
        return footer != null && footerVisible;
    }

    private boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    private boolean isFooterPosition(int position) {
        // Worked out from getItemCount, so with no items and no header the footer is at position
        // 0.
        return hasFooter() && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tested first, so position 0 is the header whenever one is set, even when
        // there are no items and a footer follows.
        if (isHeaderPosition(position)) return TYPE_HEADER;
        if (isFooterPosition(position)) return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return onCreateHeaderViewHolder(parent, viewType);
            case TYPE_FOOTER:
                return onCreateFooterViewHolder(parent, viewType);
            default:
                return onCreateItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (isHeaderPosition(position)) {
            onBindHeaderViewHolder(holder, position);
        } else if (isFooterPosition(position)) {
            onBindFooterViewHolder(holder, position);
        } else {
            // The adapter position is passed on as it is; subclasses call getItem with it to reach
            // the list item.
            onBindItemViewHolder(holder, position);
        }
    }
}
