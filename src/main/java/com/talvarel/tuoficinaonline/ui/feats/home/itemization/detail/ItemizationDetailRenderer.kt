/*
 * Couples a horizontal, paged itemization list with a WheelRecyclerView, so scrolling either one
 * scrolls the other in proportion to their child widths. When a scroll ends, the other list is
 * snapped into place. The global currentRecyclerViewTag, set on every touch, marks which list is
 * driving, so the follower's own scroll callbacks are not echoed back. isSnapping makes both lists
 * swallow touches for 600 ms while a snap runs. paint must be called to start: it installs the
 * adapter, positions both lists and adds the scroll listeners only after the first layout and a
 * sleep.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization.detail

import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.support.customviews.wheel.WheelRecyclerView
import com.talvarel.tuoficinaonline.support.ui.sleep

import kotlin.math.abs

class ItemizationDetailRenderer(itemization: RecyclerView, wheel: WheelRecyclerView, private val analytics: Tracker) {

    /**
     * Set when a snap starts and cleared by the delayed reset. While it is true,
     * onInterceptTouchEvent returns true on both lists.
     */
    private var isSnapping = false
    /**
     * Each field holds the previous scroll state seen by one listener. The wheel's listener writes
     * snapItemizationLastState and the itemization's listener writes snapWheelLastState.
     */
    private var snapWheelLastState = RecyclerView.SCROLL_STATE_IDLE
    private var snapItemizationLastState = RecyclerView.SCROLL_STATE_IDLE

    private var itemization: RecyclerView = itemization
    private var wheel: WheelRecyclerView = wheel

    private val wheelOnScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (recyclerView.isCurrent()) {
                scrollItemization(dx, dy)
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (recyclerView.isCurrent()) {
                // A snap fires only when the driving list goes idle after being idle or settling.
                // Going straight from dragging to idle, with no fling, does not snap.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && (snapItemizationLastState == RecyclerView.SCROLL_STATE_IDLE ||
                            snapItemizationLastState == RecyclerView.SCROLL_STATE_SETTLING)
                ) {
                    isSnapping = true
                    snapItemization()
                }
            }
            // Updated even when this list is not current, so the previous state stays in step.
            snapItemizationLastState = newState
        }
    }

    private val itemizationOnScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (recyclerView.isCurrent()) {
                scrollWheel(dx, dy)
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (recyclerView.isCurrent()) {
                // Mirrors the wheel listener's rule: the wheel is snapped after the itemization's
                // fling settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && (snapWheelLastState == RecyclerView.SCROLL_STATE_IDLE ||
                            snapWheelLastState == RecyclerView.SCROLL_STATE_SETTLING)
                ) {
                    isSnapping = true
                    snapWheel()
                }
            }
            snapWheelLastState = newState
        }
    }

    /**
     * Shared by snapItemization, which asks snapHelper for the snap view and distance through this
     * manager.
     */
    private val linearLayoutManager = LinearLayoutManager(itemization.context, RecyclerView.HORIZONTAL, false)

    private val snapHelper = PagerSnapHelper()

    /**
     * Runs after the initializers above it, so linearLayoutManager and snapHelper already exist.
     * PagerSnapHelper makes the itemization rest on one page after each fling.
     */
    init {
        this.itemization.layoutManager = linearLayoutManager

        this.itemization.setHasFixedSize(true)
        snapHelper.attachToRecyclerView(this.itemization)
    }

    private val onItemTouchListener = object : RecyclerView.OnItemTouchListener {
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Every event reaching either list records that list's tag, so only the touched list
            // drives the other.
            currentRecyclerViewTag = rv.tag as String
            return isSnapping
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }

    /**
     * Listeners are removed first so that repositioning both lists during a repaint does not feed
     * scroll events across.
     */
    internal fun paint(selectedId: String, flatRate: Boolean, items: List<ItemizationElementData>, initialized: () -> Unit) {
        wheel.removeOnScrollListener(wheelOnScrollListener)
        itemization.removeOnScrollListener(itemizationOnScrollListener)
        itemization.adapter = ItemizationDetailAdapter(items, analytics, flatRate)
        setInit(selectedId, items)
        wheel.setItems(selectedId, items)
        initScrollListeners(initialized)
    }

    /**
     * items must be non-empty, since its size is a divisor. For example, with 5 items and the
     * selection at index 2: 2147483647/2 = 1073741823, /5 = 214748364, ×5 = 1073741820, +2 =
     * 1073741822, which is 2 mod 5. An unknown id gives index -1.
     */
    private fun setInit(selectedId: String, items: List<ItemizationElementData>) {
        val indexSelectedId = items.indexOfFirst { it.id == selectedId }
        // Start near the middle of the virtually infinite list, aligned to the selected item
        val index = TOTAL_ITEMS / 2 / items.size * items.size + indexSelectedId
        itemization.layoutManager?.scrollToPosition(index)
    }

    private fun initScrollListeners(initialized: () -> Unit) {
        // These tags are what isCurrent compares and what onInterceptTouchEvent records.
        wheel.tag = "WHEEL"
        itemization.tag = "ITEMIZATION"

        wheel.addOnItemTouchListener(onItemTouchListener)
        itemization.addOnItemTouchListener(onItemTouchListener)

        // The listener removes itself after the first layout, so scroll coupling is set up once
        // per paint.
        itemization.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                setupScrollListeners(initialized)
                itemization.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun setupScrollListeners(initialized: () -> Unit) {
        // Scroll listeners are attached and initialized is called only after sleep's delay.
        sleep {
            wheel.addOnScrollListener(wheelOnScrollListener)
            itemization.addOnScrollListener(itemizationOnScrollListener)
            initialized.invoke()
        }
    }

    /**
     * Keeps the fractional wheel deltas between calls, since scrollBy takes whole pixels.
     */
    private var accumulated: Double = 0.0
    /**
     * Scales the delta by the ratio of a wheel child's width to an itemization page's width. With
     * a 100 px child and a 1000 px page, dx 30 scrolls 3 px. dx 5 gives 0.5, which is stored; a
     * second 5 reaches 1.0, scrolls 1 px and resets.
     */
    private fun scrollWheel(dx: Int, dy: Int) {
        val llm: LinearLayoutManager = wheel.layoutManager as LinearLayoutManager
        val childWidth: Double = wheel.getChildAt(0).width.toDouble()
        val sizeRv: Double = itemization.getChildAt(0).width.toDouble()
        val dx_wheel = dx * childWidth / sizeRv
        if (abs(dx_wheel) >= 1) {
            wheel.scrollBy(Math.round(dx_wheel).toInt(), dy)
        } else {
            //acumular dx_wheel.
            accumulated += dx_wheel
            if (abs(accumulated) >= 1) {
                wheel.scrollBy(Math.round(accumulated).toInt(), dy)
                accumulated = 0.0
            }
        }
    }

    /**
     * Uses the inverse ratio: with the same widths, a wheel dx of 10 scrolls the itemization 100
     * px. The result is rounded and nothing is accumulated.
     */
    private fun scrollItemization(dx: Int, dy: Int) {
        val llm: LinearLayoutManager = wheel.layoutManager as LinearLayoutManager
        val childWidth: Double = wheel.getChildAt(0).width.toDouble()
        val sizeRv: Double = itemization.getChildAt(0).width.toDouble()
        val dx_rv = dx * sizeRv / childWidth
        itemization.scrollBy(Math.round(dx_rv).toInt(), dy)
    }

    private fun snapWheel() {
        wheel.snap()
        // The wheel does its own alignment; this only clears isSnapping after 600 ms.
        sleep(600) { isSnapping = false }
    }

    private fun snapItemization() {
        // Stops any running fling, then smooth-scrolls the remaining distance with deceleration.
        // If there is no snap view, nothing scrolls, but the flag still resets.
        val snapView = snapHelper.findSnapView(linearLayoutManager)
        snapView?.let {
            itemization.stopScroll()
            val snapDistance = snapHelper.calculateDistanceToFinalSnap(linearLayoutManager, snapView)!!
            itemization.smoothScrollBy(snapDistance[0], snapDistance[1], DecelerateInterpolator())
        }
        sleep(600) { isSnapping = false }
    }
}
