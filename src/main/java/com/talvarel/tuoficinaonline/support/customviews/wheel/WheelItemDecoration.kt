/*
 * Runs while the wheel is drawn, before the cells. It finds the child whose horizontal centre is
 * closest to the wheel's centre and makes it the only selected child. When the recentre flag has
 * been set, it also schedules one scroll that moves the first laid-out child to the centre.
 */
package com.talvarel.tuoficinaonline.support.customviews.wheel

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Marks the cell nearest the wheel's horizontal centre as selected, and after new items are set
 * scrolls once so that the first laid-out cell (the one the wheel scrolled to) sits in the centre.
 */
class WheelItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * One-shot flag. Set it after new items are given, and it is cleared on the next draw that has
     * children.
     */
    private var needRecenterWheel = false

    fun setNeedRecenterWheel(needRecenterWheel: Boolean) {
        this.needRecenterWheel = needRecenterWheel
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // With no children there is nothing to centre or select, and the flag stays set for a
        // later draw.
        if (parent.childCount == 0) return
        val centerX = parent.width / 2

        if (needRecenterWheel) {
            needRecenterWheel = false
            val first = parent.getChildAt(0)
            // In a 1080 px wheel, a first cell at 0..192 gives 96 - 540 = -444. Scrolling by -444
            // moves that cell right to the centre.
            val dx = (first.left + first.right) / 2 - centerX
            // Scrolling is posted, since the wheel is being drawn right now.
            if (dx != 0) parent.post { parent.scrollBy(dx, 0) }
        }

        // The strict comparison keeps the leftmost child when two are equally close.
        var nearestIndex = 0
        var nearestDistance = Int.MAX_VALUE
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val distance = abs((child.left + child.right) / 2 - centerX)
            if (distance < nearestDistance) {
                nearestDistance = distance
                nearestIndex = i
            }
        }
        // A separate pass so that exactly one child ends up selected and all others are cleared.
        for (i in 0 until parent.childCount) {
            parent.getChildAt(i).isSelected = i == nearestIndex
        }
    }
}
