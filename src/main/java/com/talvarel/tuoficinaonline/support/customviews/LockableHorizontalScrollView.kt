package com.talvarel.tuoficinaonline.support.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * ScrollView locked custom view.
 *
 * @param context
 * @param attrs
 * @param defStyle
 */
class LockableHorizontalScrollView : HorizontalScrollView {

    /**
     * Secondary constructor
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Principal constructor
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Overriding the onTouchEvent for locking the scrollview.
     *
     * @param ev -> Action to lock the view.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning false consumes no touch, so the user cannot drag-scroll; programmatic
        // scrolling still works.
        return false
    }
}
