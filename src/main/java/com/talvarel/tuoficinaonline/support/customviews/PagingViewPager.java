/*
 * ViewPager whose finger swiping can be switched off with setSwipePageEnabled. Both constructors
 * start with swiping enabled. While it is disabled, the pager neither handles nor intercepts
 * touches, so no drag starts and events go on to its children.
 */
package com.talvarel.tuoficinaonline.support.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PagingViewPager extends ViewPager {

    private boolean swipePageEnabled;

    public PagingViewPager(Context context) {
        super(context);
        init(true);
    }

    public PagingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(true);
    }

    private void init(boolean swipePageEnabled) {
        this.swipePageEnabled = swipePageEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent){
        // Short-circuit: while swiping is disabled, the superclass never sees the event.
        return this.swipePageEnabled && super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent){
        return this.swipePageEnabled && super.onInterceptTouchEvent(motionEvent);
    }

    public void setSwipePageEnabled(boolean swipePageEnabled) {
        this.swipePageEnabled = swipePageEnabled;
    }
}
