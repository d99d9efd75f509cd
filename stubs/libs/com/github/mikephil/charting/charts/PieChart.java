// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A ring of slices, one per entry of the first data set, sized by value and drawn clockwise from
 * the rotation angle; a highlighted slice sticks out. The hole stays empty unless it has a colour.
 * The stand-in never turns the pie by touch.
 */
public class PieChart extends Chart<PieData> {

    /**
     * A fixed shift for the highlighted slice. MPAndroidChart takes it from the data set's
     * selection shift.
     */
    private static final float HIGHLIGHT_SHIFT_DP = 8f;

    private final RectF mOval = new RectF();
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private int mHoleColor = Color.WHITE;
    private float mRotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
        invalidate();
    }

    /** Outer radius of the half-transparent ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
        invalidate();
    }

    /** A fully transparent colour leaves the hole empty. */
    public void setHoleColor(int color) {
        mHoleColor = color;
        invalidate();
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float degrees) {
        mRotationAngle = degrees;
        invalidate();
    }

    /**
     * MPAndroidChart lets the user spin the pie by dragging while this is on. The argument is
     * ignored here.
     */
    public void setRotationEnabled(boolean enabled) {
        // The stand-in never turns the pie by touch.
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - dp(HIGHLIGHT_SHIFT_DP);
    }

    private static float total(PieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getVal());
        }
        return total;
    }

    private boolean isHighlighted(int xIndex) {
        if (mIndicesToHighlight != null) {
            for (Highlight high : mIndicesToHighlight) {
                if (high.getXIndex() == xIndex && high.getDataSetIndex() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSetByIndex(0);
        float total = set != null ? total(set) : 0f;
        if (total <= 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = radius();
        float hole = radius * mHoleRadiusPercent / 100f;
        float space = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        float angle = mRotationAngle;
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            float sweep = Math.abs(entry.getVal()) / total * 360f * mPhaseY;
            float gap = Math.min(space, sweep);
            float outer = radius + (isHighlighted(entry.getXIndex()) ? dp(HIGHLIGHT_SHIFT_DP) : 0f);
            Path slice = new Path();
            mOval.set(cx - outer, cy - outer, cx + outer, cy + outer);
            slice.arcTo(mOval, angle + gap / 2f, sweep - gap);
            if (hole > 0f) {
                mOval.set(cx - hole, cy - hole, cx + hole, cy + hole);
                slice.arcTo(mOval, angle + sweep - gap / 2f, -(sweep - gap));
            } else {
                slice.lineTo(cx, cy);
            }
            slice.close();
            mRenderPaint.setColor(set.getColor(i));
            canvas.drawPath(slice, mRenderPaint);
            // Only the value is drawn inside a slice, in fixed white 10 dp text. MPAndroidChart
            // also draws each slice's x label by default and uses the data set's value text colour
            // and size.
            if (set.isDrawValuesEnabled()) {
                double middle = Math.toRadians(angle + sweep / 2f);
                float at = (hole + radius) / 2f;
                mTextPaint.setColor(Color.WHITE);
                mTextPaint.setTextSize(dp(10f));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(formatValue(entry.getVal()), cx + at * (float) Math.cos(middle),
                        cy + at * (float) Math.sin(middle), mTextPaint);
            }
            angle += sweep;
        }
        if (mTransparentCircleRadiusPercent > mHoleRadiusPercent) {
            Path ring = new Path();
            ring.setFillType(Path.FillType.EVEN_ODD);
            ring.addCircle(cx, cy, radius * mTransparentCircleRadiusPercent / 100f, Path.Direction.CW);
            ring.addCircle(cx, cy, hole, Path.Direction.CW);
            mRenderPaint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawPath(ring, mRenderPaint);
        }
        if (hole > 0f && Color.alpha(mHoleColor) > 0) {
            mRenderPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, hole, mRenderPaint);
        }
    }

    /** The slice under the point, or null outside the pie. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData != null ? mData.getDataSetByIndex(0) : null;
        float total = set != null ? total(set) : 0f;
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        if (total <= 0f || Math.hypot(dx, dy) > radius()) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float fromStart = ((angle - mRotationAngle) % 360f + 360f) % 360f;
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            end += Math.abs(entry.getVal()) / total * 360f;
            if (fromStart < end) {
                return new Highlight(entry.getXIndex(), 0);
            }
        }
        return null;
    }
}
