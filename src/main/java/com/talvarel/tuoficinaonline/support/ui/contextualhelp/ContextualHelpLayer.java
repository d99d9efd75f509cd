/*
 * Draws a full-size tinted overlay with one transparent hole, a rectangle or an oval, over the
 * region set by setAreaToPerforate. The overlay is rendered into a bitmap and reused on each draw;
 * setting a new area or a new layout discards it, so the next draw rebuilds it at the current
 * size.
 */
package com.talvarel.tuoficinaonline.support.ui.contextualhelp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.talvarel.tuoficinaonline.R;

/**
 * Layer used to high light a region along with a description for a contextual
 * help step
 */
public class ContextualHelpLayer extends ImageView {

    private RectF areaToPerforate;
    private boolean circleArea;
    private Bitmap bitmap;

    public ContextualHelpLayer(Context context) {
        super(context);
    }

    public ContextualHelpLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextualHelpLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAreaToPerforate(RectF areaToPerforate, boolean circleArea) {
        this.areaToPerforate = areaToPerforate;
        this.circleArea = circleArea;
        // Dropping the cached bitmap makes createWindowFrame run on the draw that invalidate
        // schedules.
        bitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bitmap == null) {
            createWindowFrame();
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * Dynamically creates the current step view layer
     */
    protected void createWindowFrame() {

        // Bitmap.createBitmap rejects a zero width or height, so this must only run once the layer
        // has been laid out.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas osCanvas = new Canvas(bitmap);

        RectF outerRectangle = new RectF(0, 0, getWidth(), getHeight());

        Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        outerPaint.setColor(ContextCompat.getColor(getContext(), R.color.contextualHelpBg));
        osCanvas.drawRect(outerRectangle, outerPaint);

        if (areaToPerforate != null) {
            // Drawing a fully transparent colour in SRC_OUT mode clears the covered pixels,
            // leaving the hole in the tint.
            outerPaint.setColor(0);
            outerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            if (circleArea)
                osCanvas.drawOval(areaToPerforate, outerPaint);
            else
                osCanvas.drawRect(areaToPerforate, outerPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The size may have changed, so the overlay is rebuilt at the next draw.
        bitmap = null;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }
}
