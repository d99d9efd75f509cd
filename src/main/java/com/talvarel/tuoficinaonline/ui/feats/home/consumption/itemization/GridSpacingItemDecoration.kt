/*
 * Gives each grid cell left and right offsets from its column and span. It adds a top offset on
 * the first row only and a bottom offset on every row, so rows also end up spacing apart. Position
 * arithmetic takes over when the layout params or layout manager are not the grid kind.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps of spacing pixels between grid cells and along the outer edges. Rows that span
 * several columns are handled through the cell's span index and span size.
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view on its way out has no adapter position, so outRect is left as passed in.
        if (position == RecyclerView.NO_POSITION) return

        val params = view.layoutParams as? GridLayoutManager.LayoutParams
        val column = params?.spanIndex ?: position % spanCount
        val spanSize = params?.spanSize ?: 1

        // Each column gives up part of its left gap to its right gap, so every gap, inner or
        // outer, comes out equal to spacing.
        outRect.left = spacing - column * spacing / spanCount
        // With spanCount 3 and spacing 12, columns 0, 1 and 2 get left/right offsets of 12/4, 8/8
        // and 4/12. A cell's right offset and the next cell's left offset share the same floor
        // term, so each inner gap is exactly spacing even when spacing does not divide by
        // spanCount.
        outRect.right = (column + spanSize) * spacing / spanCount

        val lookup = (parent.layoutManager as? GridLayoutManager)?.spanSizeLookup
        val row = lookup?.getSpanGroupIndex(position, spanCount) ?: position / spanCount
        if (row == 0) {
            outRect.top = spacing
        }
        outRect.bottom = spacing
    }
}
