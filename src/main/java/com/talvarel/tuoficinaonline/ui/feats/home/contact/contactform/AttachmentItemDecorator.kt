/*
 * Draws a divider along the top edge of each visible row and one more along the bottom edge of the
 * last row, spanning the list's width inside its padding.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact.contactform

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.R

class AttachmentItemDecorator(val context: Context) : RecyclerView.ItemDecoration() {

    private var mDivider: Drawable = ContextCompat.getDrawable(context, R.drawable.attachment_divider)!!

    /**
     * Runs after the rows are drawn, so dividers sit on top of them; the bottom divider fits
     * inside the last child, ending at its bottom edge.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            mDivider.setBounds(left, child.top, right, child.top + mDivider.intrinsicHeight)
            mDivider.draw(c)

            if (i == parent.childCount - 1) {
                mDivider.setBounds(left, child.bottom - mDivider.intrinsicHeight, right, child.bottom)
                mDivider.draw(c)
            }
        }
    }
}
