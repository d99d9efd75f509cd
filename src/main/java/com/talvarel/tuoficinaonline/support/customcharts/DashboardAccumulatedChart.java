/*
 * Circular progress gauge that inflates its layout and rotates both the progress ring and a knob
 * image to start at 180 degrees. paint sets the ring's progress and turns the knob by the same
 * fraction of a full circle. The progress value is kept in a field so the animation-end callback
 * can decide whether to fade the knob in.
 */
package com.talvarel.tuoficinaonline.support.customcharts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.support.customcharts.circleprogress.AnimatedCircleProgressView;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;

public class DashboardAccumulatedChart extends RelativeLayout {

    private static final float INITIAL_START_CHART_DEGREES = 180f;
    private static final float TOTAL_CHART_DEGREES = 360f;
    private AnimatedCircleProgressView chart;
    private ImageView ivChartKnob;
    /**
     * The last value passed to paint, expected in [0, 1].
     */
    private float progress;

    public DashboardAccumulatedChart(Context context) {
        super(context);
        setupChart();
    }

    public DashboardAccumulatedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChart();
    }

    public DashboardAccumulatedChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupChart();
    }

    private void setupChart() {
        // In the layout editor preview nothing is inflated, which leaves chart and the knob null.
        if (!isInEditMode()) {
            inflate(getContext(), R.layout.custom_view_dashboard_accumulated_chart, this);

            chart = findViewById(R.id.view_dashboard_accumulated_chart_animated_circle_progressview);
            chart.setRotation(INITIAL_START_CHART_DEGREES);

            ivChartKnob = findViewById(R.id.view_dashboard_accumulated_chart_consumption_chart_knob_imageview);
            ivChartKnob.setRotation(INITIAL_START_CHART_DEGREES);

            setupListeners();
        }
    }

    private void setupListeners() {
        chart.setOnAnimationEndListener(new AnimatedCircleProgressView.OnAnimationEndListener() {
            @Override
            public void onTransitionToIndeterminateEnd() {

            }

            @Override
            public void onTransitionToProgressEnd() {

            }

            @Override
            public void onProgressEnd() {
                // At a progress of 1 or more the knob is not faded in.
                if (progress < 1) {
                    AnimationUtils.fadeIn(ivChartKnob);
                }
            }
        });
    }

    /**
     * Paints chart
     * @param progress [0, 1] percentage
     */
    public void paint(float progress) {
        // Stored before setProgress so the end callback reads this call's value.
        this.progress = progress;
        chart.setProgress(progress);

        float totalRotation = TOTAL_CHART_DEGREES;
        // A progress of 0.25 turns the knob 90 degrees past the initial 180.
        float currentRotation = INITIAL_START_CHART_DEGREES + totalRotation * progress;

        // A progress of 1 gives 540 degrees, which is the same position as the 180-degree start.
        ivChartKnob.setRotation(currentRotation);
    }
}
