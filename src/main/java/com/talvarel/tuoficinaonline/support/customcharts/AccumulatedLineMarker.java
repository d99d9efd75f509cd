/*
 * Marker panel for the accumulated line chart that shows the selected entry's data as text and
 * positions itself so the selector image is centered on the point.
 */
package com.talvarel.tuoficinaonline.support.customcharts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.talvarel.tuoficinaonline.R;

@SuppressLint("ViewConstructor")
public class AccumulatedLineMarker extends MarkerView {
    private ImageView ivSelector;
    private TextView tvContent;
    private final Side side;

    protected enum Side {
        LEFT, RIGHT
    }

    public AccumulatedLineMarker(Context context, Side side) {
        // The layout must be known before the superclass inflates it, which is why getLayout is
        // static.
        super(context, getLayout(side));
        this.side = side;

        tvContent = findViewById(R.id.view_accumulated_line_marker_textview);
        ivSelector = findViewById(R.id.view_accumulated_line_marker_imageview);
    }

    private static int getLayout(Side side) {
        return side == Side.LEFT ? R.layout.view_accumulated_line_marker_left : R.layout.view_accumulated_line_marker_right;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(String.valueOf(e.getData()));
    }

    @Override
    public int getXOffset(float xpos) {
        if (side == Side.RIGHT) {
            // Shifts left by the full width minus half the selector, so the panel extends to the
            // left of the point.
            return -getWidth() + ivSelector.getWidth() / 2;
        }

        // Centers the selector horizontally on the point, so the panel extends to the right.
        return -(ivSelector.getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // Places the panel above the point with the selector's vertical center on it.
        return -getHeight() + ivSelector.getHeight() / 2;
    }
}
