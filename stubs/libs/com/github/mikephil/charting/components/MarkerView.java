// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A layout the chart draws at the highlighted entry, moved by the offsets the subclass gives.
 */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /** Fills the views for the highlighted entry; called before each draw. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Horizontal offset of the marker from the entry's x position, in px. */
    public abstract int getXOffset(float xpos);

    /** Vertical offset of the marker from the entry's y position, in px. */
    public abstract int getYOffset(float ypos);

    /** Lays the marker out at its wrapped size and draws it at the point plus its offsets. */
    public void draw(Canvas canvas, float posX, float posY) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        int saved = canvas.save();
        canvas.translate(posX + getXOffset(posX), posY + getYOffset(posY));
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
