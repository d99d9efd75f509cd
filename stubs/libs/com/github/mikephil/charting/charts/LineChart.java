// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Lines through the entries; the first x index is at the left edge of the chart area, the last at
 * its right edge.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float getXPixel(float xIndex) {
        int count = mData.getXCount();
        return count <= 1 ? mContent.centerX() : mContent.left + xIndex * mContent.width() / (count - 1);
    }

    @Override
    protected int getXIndexAt(float x) {
        int count = mData.getXCount();
        if (count <= 1 || mContent.width() <= 0f) {
            return 0;
        }
        int index = Math.round((x - mContent.left) * (count - 1) / mContent.width());
        return Math.max(0, Math.min(count - 1, index));
    }

    private float pointY(ILineDataSet set, Entry entry) {
        return getYPixel(entry.getVal() * mPhaseY, set.getAxisDependency());
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : mData.getDataSets()) {
            int drawn = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            if (drawn == 0) {
                continue;
            }
            // The fill uses the first line colour at a fixed alpha. MPAndroidChart uses the data
            // set's own fill colour and fill alpha.
            if (set.isDrawFilledEnabled()) {
                float bottom = getYPixel(getAxis(set.getAxisDependency()).getAxisMinimum(), set.getAxisDependency());
                Path fill = new Path();
                fill.moveTo(getXPixel(set.getEntryForIndex(0).getXIndex()), bottom);
                for (int i = 0; i < drawn; i++) {
                    Entry entry = set.getEntryForIndex(i);
                    fill.lineTo(getXPixel(entry.getXIndex()), pointY(set, entry));
                }
                fill.lineTo(getXPixel(set.getEntryForIndex(drawn - 1).getXIndex()), bottom);
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getColor(0));
                mRenderPaint.setAlpha(85);
                canvas.drawPath(fill, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
            mRenderPaint.setStrokeCap(Paint.Cap.ROUND);
            // Always draws straight segments between neighbouring entries. MPAndroidChart can draw
            // cubic curves when the data set asks for them.
            for (int i = 0; i + 1 < drawn; i++) {
                Entry from = set.getEntryForIndex(i);
                Entry to = set.getEntryForIndex(i + 1);
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawLine(getXPixel(from.getXIndex()), pointY(set, from),
                        getXPixel(to.getXIndex()), pointY(set, to), mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < drawn; i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = getXPixel(entry.getXIndex());
                float y = pointY(set, entry);
                if (set.isDrawCirclesEnabled()) {
                    mRenderPaint.setColor(set.getColor(i));
                    canvas.drawCircle(x, y, dp(4f), mRenderPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mRenderPaint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, dp(2f), mRenderPaint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    // Values are drawn in fixed black 9 dp text, ignoring the data set's value
                    // text colour and size that MPAndroidChart applies.
                    mTextPaint.setColor(Color.BLACK);
                    mTextPaint.setTextSize(dp(9f));
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(entry.getVal()), x, y - dp(6f), mTextPaint);
                }
            }
        }
    }

    /** Cross lines through the entry in the data set's highlight colour. */
    @Override
    protected void drawHighlight(Canvas canvas, Highlight high, Entry entry) {
        ILineDataSet set = mData.getDataSetByIndex(high.getDataSetIndex());
        float x = getXPixel(entry.getXIndex());
        float y = pointY(set, entry);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dp(1f));
        mRenderPaint.setColor(set.getHighLightColor());
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mRenderPaint);
        canvas.drawLine(mContent.left, y, mContent.right, y, mRenderPaint);
    }
}
