// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stacked bars: each x index has an equal slot of the chart width and its bar is centred in it,
 * the slot's bar space left empty around it.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Draws a grey bar over the full height behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
        invalidate();
    }

    /** Drawn values go above the bar, or else just inside its top. */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
        invalidate();
    }

    private float slotWidth() {
        return mContent.width() / Math.max(1, mData.getXCount());
    }

    @Override
    protected float getXPixel(float xIndex) {
        return mContent.left + (xIndex + 0.5f) * slotWidth();
    }

    @Override
    protected int getXIndexAt(float x) {
        int index = (int) Math.floor((x - mContent.left) / slotWidth());
        return Math.max(0, Math.min(mData.getXCount() - 1, index));
    }

    /** Left and right edge of an entry's bar; the data sets share the slot side by side. */
    private float[] barEdges(int dataSetIndex, BarDataSet set, Entry entry) {
        float group = slotWidth() * (1f - set.getBarSpace());
        float width = group / mData.getDataSetCount();
        float left = getXPixel(entry.getXIndex()) - group / 2f + dataSetIndex * width;
        return new float[]{left, left + width};
    }

    @Override
    protected void drawData(Canvas canvas) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            BarDataSet set = mData.getDataSetByIndex(d);
            int drawn = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            for (int i = 0; i < drawn; i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float[] edges = barEdges(d, set, entry);
                if (mDrawBarShadow) {
                    // The shadow colour is fixed here, while the library takes it from the data
                    // set's bar shadow colour, which is this grey by default.
                    mRenderPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(edges[0], mContent.top, edges[1], mContent.bottom, mRenderPaint);
                }
                float base = 0f;
                float[] vals = entry.getVals();
                for (int k = 0; k < vals.length; k++) {
                    float top = base + vals[k];
                    float y1 = getYPixel(base * mPhaseY, set.getAxisDependency());
                    float y2 = getYPixel(top * mPhaseY, set.getAxisDependency());
                    mRenderPaint.setColor(set.getColor(k));
                    canvas.drawRect(edges[0], Math.min(y1, y2), edges[1], Math.max(y1, y2), mRenderPaint);
                    base = top;
                }
                if (set.isDrawValuesEnabled()) {
                    // Value text is always black at 9dp here, while the library uses the data
                    // set's value text colour and size.
                    mTextPaint.setColor(Color.BLACK);
                    mTextPaint.setTextSize(dp(9f));
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    float y = getYPixel(entry.getVal() * mPhaseY, set.getAxisDependency());
                    y = mDrawValueAboveBar ? y - dp(4f) : y + dp(4f) + textHeight();
                    canvas.drawText(formatValue(entry.getVal()), (edges[0] + edges[1]) / 2f, y, mTextPaint);
                }
            }
        }
    }

    /** A dark overlay with the data set's highlight alpha over the whole bar. */
    @Override
    protected void drawHighlight(Canvas canvas, Highlight high, Entry entry) {
        BarDataSet set = mData.getDataSetByIndex(high.getDataSetIndex());
        float[] edges = barEdges(high.getDataSetIndex(), set, entry);
        float y1 = getYPixel(0f, set.getAxisDependency());
        float y2 = getYPixel(entry.getVal() * mPhaseY, set.getAxisDependency());
        mRenderPaint.setStyle(Paint.Style.FILL);
        // Always black here, while the library uses the data set's highlight colour before
        // applying the highlight alpha.
        mRenderPaint.setColor(Color.BLACK);
        mRenderPaint.setAlpha(set.getHighLightAlpha());
        canvas.drawRect(edges[0], Math.min(y1, y2), edges[1], Math.max(y1, y2), mRenderPaint);
    }
}
