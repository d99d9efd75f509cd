// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.components;

/**
 * The x axis: one label per x value.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mLabelsToSkip = -1;
    private boolean mAvoidFirstLastClipping = false;
    private float mYOffset = 5f;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /** Labels left out between two drawn ones; without it the chart skips as many as overlap. */
    public void setLabelsToSkip(int count) {
        mLabelsToSkip = Math.max(0, count);
    }

    /** -1 when the chart chooses. */
    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }

    /** Keeps the first and last labels inside the view instead of centring them on their value. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }

    /** Space between the chart area and the labels, in dp. */
    public void setYOffset(float offset) {
        // Kept in dp; MPAndroidChart converts the offset to pixels when it is set.
        mYOffset = offset;
    }

    public float getYOffset() {
        return mYOffset;
    }
}
