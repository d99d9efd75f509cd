/*
 * Adds spacing around each row of a RecyclerView: equal left and right margins, plus a bottom gap
 * that uses its own dimension for the final row. Each dimension is read from resources lazily on
 * first use and truncated to whole pixels.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact

import android.content.res.Resources
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.R

class FaqsItemDecorator(private val resources: Resources) : RecyclerView.ItemDecoration() {

    private val lastBottomSpace: Int by lazy { resources.getDimension(R.dimen.item_list_default_margin_last_bottom).toInt() }
    private val bottomSpace: Int by lazy { resources.getDimension(R.dimen.item_card_list_default_margin_bottom).toInt() }
    private val leftRightSpace: Int by lazy { resources.getDimension(R.dimen.default_root_view_margin_left_right).toInt() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        parent.adapter?.run {
            when {
                // With 5 rows, position 4 gets lastBottomSpace and positions 0 to 3 get
                // bottomSpace. If there is no adapter, outRect is left unchanged.
                itemPosition == this.itemCount - 1 -> outRect.bottom = lastBottomSpace
                else -> outRect.bottom = bottomSpace
            }
            outRect.left = leftRightSpace
            outRect.right = leftRightSpace
        }
    }
}
