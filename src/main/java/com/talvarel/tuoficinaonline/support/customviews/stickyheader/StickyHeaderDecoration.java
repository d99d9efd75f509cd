/*
 * An ItemDecoration driven by a StickyHeaderAdapter. getItemOffsets opens a gap above each group's
 * first item, sized by that group's header. onDrawOver then paints headers into those gaps, plus
 * one pinned header for the topmost visible item. Header holders live in a map keyed by header id,
 * shared by both passes. getHeader measures and lays out a header before its height is read, so
 * sizes are valid from the first pass.
 */
package com.talvarel.tuoficinaonline.support.customviews.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first item of every header group and keeps the header of the topmost
 * visible group pinned to the top of the list, pushed up by the next group's header. Header views
 * are created once per header id and reused.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter<?> adapter;
    /**
     * One bound holder per header id. Items that share an id also share the header view.
     */
    private final Map<Long, RecyclerView.ViewHolder> headerCache = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * Leaves room above the first item of each group for its header.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // NO_POSITION is returned for children no longer tied to an adapter position. Such
        // children get no offset.
        int position = parent.getChildAdapterPosition(view);
        int headerHeight = 0;
        if (position != RecyclerView.NO_POSITION && hasHeader(position) && isFirstOfGroup(position)) {
            // getHeader measures on first use, so this height is already real the first time an
            // item is offset.
            headerHeight = getHeader(parent, position).getHeight();
        }
        // Only the top edge is offset. Left, right and bottom stay at 0.
        outRect.set(0, headerHeight, 0, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        // Becomes false after the first child that has a header. Children skipped by the continue
        // leave it set, so the pinned header belongs to the topmost item with a header.
        boolean first = true;
        for (int layoutPosition = 0; layoutPosition < childCount; layoutPosition++) {
            final View child = parent.getChildAt(layoutPosition);
            final int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !hasHeader(position)) continue;

            // The topmost visible item always shows its group's header (pinned); further down only
            // the first item of a group does.
            if (first || isFirstOfGroup(position)) {
                final View header = getHeader(parent, position);
                // Non-pinned headers are drawn directly above their item, in the gap reserved by
                // getItemOffsets.
                final int top = first
                        ? getPinnedHeaderTop(parent, child, header, position, layoutPosition)
                        : (int) child.getY() - header.getHeight();
                canvas.save();
                // The header was laid out at (0, 0), so translating the canvas is what places it.
                canvas.translate(child.getLeft(), top);
                header.draw(canvas);
                canvas.restore();
            }
            first = false;
        }
    }

    /**
     * The pinned header sits at the top of the list, or above its item if that is lower, and is
     * pushed up when the next group's header reaches it.
     */
    private int getPinnedHeaderTop(RecyclerView parent, View child, View header, int position, int layoutPosition) {
        final int headerHeight = header.getHeight();
        // With padding 0 and a 40 px header, a child at y 100 gives 60, while a child at y 10
        // gives max(0, -30) = 0, pinned at the top.
        int top = Math.max(parent.getPaddingTop(), (int) child.getY() - headerHeight);
        final long headerId = adapter.getHeaderId(position);
        // Scans down for the first visible item whose header id differs, since only that header
        // can push this one.
        for (int i = layoutPosition + 1; i < parent.getChildCount(); i++) {
            final View next = parent.getChildAt(i);
            final int nextPosition = parent.getChildAdapterPosition(next);
            if (nextPosition == RecyclerView.NO_POSITION || !hasHeader(nextPosition)) continue;
            if (adapter.getHeaderId(nextPosition) != headerId) {
                final int nextHeaderTop = (int) next.getY() - getHeader(parent, nextPosition).getHeight();
                // Pushes the pinned header up. With top 0, height 40 and the next header's top at
                // 30, top becomes -10, so it slides up by 10 px.
                if (nextHeaderTop < top + headerHeight) {
                    top = nextHeaderTop - headerHeight;
                }
                // Stops at the first different group, since headers below it are further down.
                break;
            }
        }
        return top;
    }

    private boolean hasHeader(int position) {
        // Ids below zero mean the item has no header. Such items get no offset and are never drawn
        // a header.
        return adapter.getHeaderId(position) >= 0;
    }

    private boolean isFirstOfGroup(int position) {
        // Position 0 always starts a group. Otherwise the adapter's ids are compared, not visible
        // children, so this works even when the previous item is off screen.
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
    }

    /**
     * Returns the laid-out header view for the item's group, creating and binding it on first use
     * and measuring it again when the list width changes.
     */
    private View getHeader(RecyclerView parent, int position) {
        final long headerId = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(headerId);
        if (holder == null) {
            holder = createAndBind(adapter, parent, position);
            headerCache.put(headerId, holder);
        }
        final View header = holder.itemView;
        // A newly created view has a measured width of 0 and so is always measured here. Later, it
        // is measured again only when the list width changes or a layout is requested.
        if (header.getMeasuredWidth() != parent.getWidth() || header.isLayoutRequested()) {
            measureAndLayout(parent, header);
        }
        return header;
    }

    private static <T extends RecyclerView.ViewHolder> T createAndBind(StickyHeaderAdapter<T> adapter,
                                                                      RecyclerView parent, int position) {
        T holder = adapter.onCreateHeaderViewHolder(parent);
        adapter.onBindHeaderViewHolder(holder, position);
        return holder;
    }

    private static void measureAndLayout(RecyclerView parent, View header) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // Without layout params, the header fills the width and wraps its height.
        int width = params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width is exactly the list's width. Height is UNSPECIFIED so the header can take whatever
        // height it needs.
        int parentWidthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int parentHeightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        // getChildMeasureSpec subtracts the list's side padding. MATCH_PARENT in a 1080 px list
        // with 16 px on each side measures exactly 1048 px.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(parentWidthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(parentHeightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), height);
        header.measure(childWidthSpec, childHeightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }
}
