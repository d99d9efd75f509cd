// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/**
 * Charts on an x axis of indices and two y axes. The whole data is always drawn fitted to the
 * view: the stand-in never zooms or pans, so the zoom, pan and drag switches have nothing to turn
 * off. Draws the grid, axes and their labels, limit lines, the data (subclasses), the highlighted
 * entries and the marker on them.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private static final float AXIS_LABEL_SPACE_DP = 5f;
    /**
     * One fixed colour is used for every grid and axis line here. MPAndroidChart takes the grid
     * and axis-line colours from each axis instead.
     */
    private static final int GRID_COLOR = Color.rgb(200, 200, 200);

    protected final RectF mContent = new RectF();

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mExtraOffsets = new float[4];
    private float[] mViewPortOffsets;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mDrawGridBackground = false;
    private MarkerView mMarkerView;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public void setDragEnabled(boolean enabled) {
        // No panning: the data always fits the view.
    }

    /**
     * MPAndroidChart allows zooming by touch while this is on. The argument is ignored here.
     */
    public void setScaleEnabled(boolean enabled) {
        // No zooming: the data always fits the view.
    }

    public void setPinchZoom(boolean enabled) {
        // No zooming: the data always fits the view.
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        // No zooming: the data always fits the view.
    }

    /** The data always fits the view; this only redraws. */
    public void fitScreen() {
        invalidate();
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    @Override
    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    /** Fills the chart area in light grey. */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    /** Fixed space (px) around the chart area, instead of room computed for the labels. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    /** Space (dp) added around the computed chart area. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
        invalidate();
    }

    /** Drawn on each highlighted entry. */
    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
        invalidate();
    }

    /** x position (px) of an x index. */
    protected abstract float getXPixel(float xIndex);

    /** x index at an x position (px), within the data's x range. */
    protected abstract int getXIndexAt(float x);

    protected abstract void drawData(Canvas canvas);

    protected abstract void drawHighlight(Canvas canvas, Highlight high, Entry entry);

    /** y position (px) of a value on an axis. */
    protected float getYPixel(float value, YAxis.AxisDependency axisDependency) {
        YAxis axis = getAxis(axisDependency);
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return mContent.bottom - (value - axis.getAxisMinimum()) / (range == 0f ? 1f : range) * mContent.height();
    }

    /** Computes the axis ranges and the chart area. */
    protected void calculateOffsets() {
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        if (mViewPortOffsets != null) {
            mContent.set(mViewPortOffsets[0], mViewPortOffsets[1],
                    getWidth() - mViewPortOffsets[2], getHeight() - mViewPortOffsets[3]);
            return;
        }
        float xLabels = 0f;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            applyTextStyle(mXAxis);
            xLabels = textHeight() + dp(mXAxis.getYOffset());
        }
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        mContent.set(dp(mExtraOffsets[0]) + labelColumnWidth(mAxisLeft),
                dp(mExtraOffsets[1]) + (top ? xLabels : 0f),
                getWidth() - dp(mExtraOffsets[2]) - labelColumnWidth(mAxisRight),
                getHeight() - dp(mExtraOffsets[3]) - (top ? 0f : xLabels));
    }

    private float labelColumnWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        applyTextStyle(axis);
        float widest = 0f;
        for (int i = 0; i < axis.getEntries().length; i++) {
            widest = Math.max(widest, mTextPaint.measureText(axis.getFormattedLabel(i)));
        }
        float width = widest + 2 * dp(AXIS_LABEL_SPACE_DP);
        return Math.max(dp(axis.getMinWidth()), Math.min(width, dp(axis.getMaxWidth())));
    }

    @Override
    protected void drawChart(Canvas canvas) {
        calculateOffsets();
        if (mDrawGridBackground) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mRenderPaint);
        }
        drawXAxisLines(canvas);
        drawYAxis(canvas, mAxisLeft);
        drawYAxis(canvas, mAxisRight);
        drawLimitLines(canvas, true);
        int saved = canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        canvas.restoreToCount(saved);
        drawLimitLines(canvas, false);
        drawXLabels(canvas);
        drawHighlights(canvas);
    }

    /** Every how many x indices a label (and grid line) is drawn. */
    private int xLabelStep() {
        int skip = mXAxis.getLabelsToSkip();
        if (skip < 0) {
            applyTextStyle(mXAxis);
            float widest = 0f;
            for (String label : mData.getXVals()) {
                widest = Math.max(widest, mTextPaint.measureText(label));
            }
            float slot = Math.abs(getXPixel(1) - getXPixel(0));
            skip = slot > 0f ? (int) Math.ceil((widest + dp(4f)) / slot) - 1 : 0;
        }
        return Math.max(1, skip + 1);
    }

    private void drawXAxisLines(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mLinePaint.setColor(GRID_COLOR);
        mLinePaint.setStrokeWidth(dp(1f));
        if (mXAxis.isDrawGridLinesEnabled()) {
            int step = xLabelStep();
            for (int i = 0; i < mData.getXCount(); i += step) {
                float x = getXPixel(i);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? mContent.top : mContent.bottom;
            canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
        }
    }

    private void drawXLabels(Canvas canvas) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        int step = xLabelStep();
        applyTextStyle(mXAxis);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                ? mContent.top - dp(mXAxis.getYOffset()) - metrics.descent
                : mContent.bottom + dp(mXAxis.getYOffset()) - metrics.ascent;
        List<String> labels = mData.getXVals();
        for (int i = 0; i < labels.size(); i += step) {
            float x = getXPixel(i);
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = mTextPaint.measureText(labels.get(i)) / 2f;
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            canvas.drawText(labels.get(i), x, y, mTextPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float[] entries = axis.getEntries();
        mLinePaint.setColor(GRID_COLOR);
        mLinePaint.setStrokeWidth(dp(1f));
        if (axis.isDrawGridLinesEnabled()) {
            for (float value : entries) {
                float y = getYPixel(value, axis.getAxisDependency());
                canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            float x = left ? mContent.left : mContent.right;
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
        }
        if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() <= 0f && axis.getAxisMaximum() >= 0f) {
            // The zero line always uses a fixed grey and the grid stroke width. MPAndroidChart
            // uses the axis's own zero-line colour and width.
            mLinePaint.setColor(Color.GRAY);
            float y = getYPixel(0f, axis.getAxisDependency());
            canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
        }
        if (axis.isDrawLabelsEnabled()) {
            applyTextStyle(axis);
            mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = left ? mContent.left - dp(AXIS_LABEL_SPACE_DP) : mContent.right + dp(AXIS_LABEL_SPACE_DP);
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            float centre = -(metrics.ascent + metrics.descent) / 2f;
            for (int i = 0; i < entries.length; i++) {
                canvas.drawText(axis.getFormattedLabel(i), x, getYPixel(entries[i], axis.getAxisDependency()) + centre,
                        mTextPaint);
            }
        }
    }

    private void drawLimitLines(Canvas canvas, boolean behindData) {
        if (mXAxis.isEnabled() && mXAxis.isDrawLimitLinesBehindDataEnabled() == behindData) {
            for (LimitLine line : mXAxis.getLimitLines()) {
                drawLimitLine(canvas, line, true, getXPixel(line.getLimit()));
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (axis.isEnabled() && axis.isDrawLimitLinesBehindDataEnabled() == behindData) {
                for (LimitLine line : axis.getLimitLines()) {
                    drawLimitLine(canvas, line, false, getYPixel(line.getLimit(), axis.getAxisDependency()));
                }
            }
        }
    }

    private void drawLimitLine(Canvas canvas, LimitLine line, boolean vertical, float position) {
        mLinePaint.setColor(line.getLineColor());
        mLinePaint.setStrokeWidth(dp(line.getLineWidth()));
        if (vertical) {
            canvas.drawLine(position, mContent.top, position, mContent.bottom, mLinePaint);
        } else {
            canvas.drawLine(mContent.left, position, mContent.right, position, mLinePaint);
        }
        if (line.getLabel().isEmpty()) {
            return;
        }
        applyTextStyle(line);
        // Only RIGHT_TOP puts the label on the right side. Every other position draws it on the
        // left and above a horizontal line, whereas MPAndroidChart also places labels below the
        // line for its bottom positions.
        boolean right = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP;
        float space = dp(4f);
        if (vertical) {
            mTextPaint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(line.getLabel(), right ? position + space : position - space,
                    mContent.top + space - mTextPaint.getFontMetrics().ascent, mTextPaint);
        } else {
            mTextPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(line.getLabel(), right ? mContent.right - space : mContent.left + space,
                    position - space, mTextPaint);
        }
    }

    private void drawHighlights(Canvas canvas) {
        if (mIndicesToHighlight == null) {
            return;
        }
        for (Highlight high : mIndicesToHighlight) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(high.getDataSetIndex());
            Entry entry = set != null ? set.getEntryForXIndex(high.getXIndex()) : null;
            // Entries the x animation has not reached yet are not drawn, so neither is their highlight.
            if (entry == null || high.getXIndex() > mPhaseX * mData.getXCount()) {
                continue;
            }
            drawHighlight(canvas, high, entry);
            if (mMarkerView != null) {
                mMarkerView.refreshContent(entry, high);
                mMarkerView.draw(canvas, getXPixel(entry.getXIndex()),
                        getYPixel(entry.getVal() * mPhaseY, set.getAxisDependency()));
            }
        }
    }

    /** The entry nearest in x to the point, then nearest in y among data sets. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getEntryCount() == 0) {
            return null;
        }
        calculateOffsets();
        int xIndex = getXIndexAt(x);
        Highlight best = null;
        int bestDx = Integer.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                int dx = Math.abs(entry.getXIndex() - xIndex);
                float dy = Math.abs(getYPixel(entry.getVal(), set.getAxisDependency()) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = new Highlight(entry.getXIndex(), d);
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        return best;
    }
}
