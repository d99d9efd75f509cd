/*
 * Wraps NestedScrollView with a single flag that both touch entry points check first. When the
 * flag is false, super is never called, so the view takes no part in the gesture.
 */
package com.talvarel.tuoficinaonline.support.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * NestedScrollView whose user scrolling can be switched off; programmatic scrolling keeps working.
 */
class LockableNestedScrollView : NestedScrollView {

    /**
     * Starts unlocked. A change applies from the next touch event onward.
     */
    private var scrollingEnabled = true

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setScrollingEnabled(enabled: Boolean) {
        scrollingEnabled = enabled
    }

    /**
     * While locked, touches are neither intercepted nor consumed, so children still get them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        scrollingEnabled && super.onInterceptTouchEvent(ev)

    /**
     * While locked, returns false without calling super, so this view's own touch scrolling does
     * not run. scrollTo and smoothScrollTo do not pass through here.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean =
        scrollingEnabled && super.onTouchEvent(ev)
}
