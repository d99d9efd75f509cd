// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Touch handling of a chart: a tap highlights the entry nearest to it (a tap on the highlighted
 * entry clears it), a drag moves the highlight along when highlight-per-drag is on. Both go to the
 * chart's value-selected listener; gesture start, end and taps go to its gesture listener.
 */
public class ChartTouchListener implements View.OnTouchListener {

    /**
     * This stub has only three gestures; the library's enum also has zoom, rotate, double-tap,
     * long-press and fling values, which this stub never reports.
     */
    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP
    }

    private final Chart<?> mChart;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private ChartGesture mLastGesture = ChartGesture.NONE;

    public ChartTouchListener(Chart<?> chart) {
        mChart = chart;
        mTouchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnChartGestureListener gestureListener = mChart.getOnChartGestureListener();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastGesture = ChartGesture.NONE;
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, mLastGesture);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastGesture == ChartGesture.NONE
                        && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mLastGesture = ChartGesture.DRAG;
                }
                // A drag in this stub never pans or zooms the chart, unlike the library's bar and
                // line charts, which can translate and scale the view on touch.
                if (mLastGesture == ChartGesture.DRAG && mChart.isHighlightPerDragEnabled()) {
                    Highlight h = mChart.getHighlightByTouchPoint(event.getX(), event.getY());
                    Highlight[] current = mChart.getHighlighted();
                    if (h != null && (current == null || current.length != 1 || !h.equals(current[0]))) {
                        mChart.highlightValue(h, true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mLastGesture == ChartGesture.NONE) {
                    mLastGesture = ChartGesture.SINGLE_TAP;
                    if (gestureListener != null) {
                        gestureListener.onChartSingleTapped(event);
                    }
                    if (mChart.isHighlightPerTapEnabled()) {
                        mChart.highlightValue(mChart.getHighlightByTouchPoint(event.getX(), event.getY()), true);
                    }
                }
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, mLastGesture);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, mLastGesture);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
