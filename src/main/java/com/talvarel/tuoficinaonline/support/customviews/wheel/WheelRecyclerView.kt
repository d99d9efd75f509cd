/*
 * A horizontal RecyclerView that acts as an endless wheel. setItems gives WheelAdapter a virtual
 * count of Int.MAX_VALUE and scrolls to a position near its middle that lines up with the selected
 * id, so the list can scroll either way for a long time. Flings are disabled, and LinearSnapHelper
 * centres the views. init wires the layout manager, decoration, snap helper and click callback, so
 * it must run before setItems or snap.
 */
package com.talvarel.tuoficinaonline.support.customviews.wheel

import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData

/**
 * Virtual item count handed to the adapter, and the base for the middle start position.
 */
private const val TOTAL_ITEMS = Int.MAX_VALUE

class WheelRecyclerView : RecyclerView {

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var snapHelper: LinearSnapHelper
    private lateinit var wheelItemDecoration: WheelItemDecoration
    private lateinit var onItemClick: (Int) -> Unit

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Returning false without calling super means no fling momentum is ever applied, while drags
     * still move the list.
     */
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        return false
    }

    /**
     * Does nothing when no snap view is found. stopScroll cancels any running scroll before the
     * eased scroll to the snap point starts.
     */
    internal fun snap() {
        snapHelper.findSnapView(linearLayoutManager)?.let {
            stopScroll()
            snapHelper.calculateDistanceToFinalSnap(linearLayoutManager, it)!!.let { extraDistance ->
                smoothScrollBy(extraDistance[0], extraDistance[1], DecelerateInterpolator())
            }
        }
    }

    internal fun setItems(selectedId: String, items: List<ItemizationElementData>) {
        wheelItemDecoration.setNeedRecenterWheel(true)
        adapter = WheelAdapter(items, onItemClick, TOTAL_ITEMS)
        setInit(selectedId, items)
    }

    private fun setInit(selectedId: String, items: List<ItemizationElementData>) {
        // An empty list returns early, which avoids a division by zero in the position math.
        if (items.isEmpty()) return
        // indexOfFirst gives -1 when no id matches, so the start then lands one before a cycle
        // boundary.
        val adjust = items.indexOfFirst { it.id == selectedId }
        // Start in the middle of the virtual list, aligned to the selected element
        val initialPosition = TOTAL_ITEMS / 2 / items.size * items.size + adjust

        // With 5 items, 2147483647 / 2 = 1073741823, which rounds down to the multiple of 5
        // 1073741820; adjust 2 gives 1073741822.
        layoutManager?.scrollToPosition(initialPosition)
    }

    private fun init(context: Context) {
        // In the layout preview the lateinit fields stay unset, so setItems or snap would throw
        // there.
        if (isInEditMode) return

        snapHelper = LinearSnapHelper()
        wheelItemDecoration = WheelItemDecoration()
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Scrolls horizontally by the adapter's value minus half this view's width. A value of 540
        // in a 1080-wide view gives 0.
        onItemClick = { itemWidth ->
            smoothScrollBy(itemWidth - width / 2, 0)
        }
        layoutManager = linearLayoutManager
        addItemDecoration(wheelItemDecoration)
        snapHelper.attachToRecyclerView(this)
    }
}
