/*
 * Shows a chart marker that pops up when a point of an hourly consumption line chart is
 * highlighted. Each highlighted entry must carry a ConsumptionHourlyData as its data.
 * refreshContent fills a variable-amount text and an optional fixed-euro text from it and picks a
 * text colour and selector icon from its type. The Side passed at construction chooses both the
 * inflated layout and how getXOffset places the marker against the point. The kWh and flat-rate
 * flags are fixed in the constructor and decide which string templates are used.
 */
package com.talvarel.tuoficinaonline.support.customcharts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionHourlyData;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.ui.HtmlKt;

/**
 * Lint expects custom views to have the (Context, AttributeSet) constructor used by XML inflation;
 * this marker is only built in code, so the warning is suppressed.
 */
@SuppressLint("ViewConstructor")
public class HourlyLineMarker extends MarkerView {
    
    /**
     * Decides both the layout resource and the horizontal offset direction, so the two always
     * match.
     */
    private final Side side;
    private     TextView  tvContentVariable;
    private     TextView  tvContentFixed;
    /**
     * When true, the text shows kWh instead of euro totals and the fixed-euro line stays hidden.
     */
    private boolean showKwhOn;
    /**
     * When true, the flat-rate template is used and the fixed-euro line stays hidden, even if
     * showKwhOn is false.
     */
    private boolean isFlatRate;
    private ImageView ivSelector;
    
    public HourlyLineMarker (Context context, Side side, boolean showKwhOn, boolean isFlatRate) {
        // getLayout is static because no instance method may run before the superclass constructor
        // inflates the layout.
        super(context, getLayout(side));
        
        this.side = side;
        this.showKwhOn = showKwhOn;
        this.isFlatRate = isFlatRate;
        
        // These lookups only work after super() has inflated the side's layout, and both layouts
        // must define all three ids.
        tvContentVariable = findViewById(R.id.view_hourly_line_marker_textview);
        tvContentFixed = findViewById(R.id.view_hourly_line_marker_fixed_textview);
        ivSelector = findViewById(R.id.view_hourly_line_marker_imageview);
    }
    
    private static int getLayout (Side side) {
        if (side == Side.LEFT) {
            return R.layout.view_hourly_line_marker_left;
        } else {
            return R.layout.view_hourly_line_marker_right;
        }
    }
    
    @Override
    public void refreshContent (Entry entry, Highlight highlight) {
        // The cast fails if the chart entry was built without a ConsumptionHourlyData payload.
        ConsumptionHourlyData dataObject = (ConsumptionHourlyData) entry.getData();
        
        tvContentVariable.setText(getVariableHtmlText(dataObject));
        setFixedContent(dataObject);
        
        switch (dataObject.type) {
            case PROMOTED:
            case FREE:
            case FREE_SUNDAY:
                tvContentVariable.setTextColor(ContextCompat.getColor(tvContentVariable.getContext(), R.color.lineChartPromotedLapse));
                ivSelector.setImageResource(R.drawable.ic_hourly_selected_line_marker_promoted);
                break;
            case FREE_REPSOL:
                tvContentVariable.setTextColor(ContextCompat.getColor(tvContentVariable.getContext(), R.color.lineChartRepsolPromotedLapse));
                ivSelector.setImageResource(R.drawable.ic_hourly_selected_line_marker_repsol_free);
                break;
            case VALLE:
            case LLANO:
            case NOT_PROMOTED:
                tvContentVariable.setTextColor(ContextCompat.getColor(tvContentVariable.getContext(), R.color.lineChartP2Lapse));
                ivSelector.setImageResource(R.drawable.ic_hourly_selected_line_marker_p2);
                break;
            case SUPERVALLE:
            case VALLE_DIS:
                tvContentVariable.setTextColor(ContextCompat.getColor(tvContentVariable.getContext(), R.color.lineChartP3Lapse));
                ivSelector.setImageResource(R.drawable.ic_hourly_selected_line_marker_p3);
                break;
            // Any type not listed above, including types added later, falls back to the P1 colour
            // and icon.
            default:
                tvContentVariable.setTextColor(ContextCompat.getColor(tvContentVariable.getContext(), R.color.lineChartP1Lapse));
                ivSelector.setImageResource(R.drawable.ic_hourly_selected_line_marker_p1);
        }
    }
    
    private void setFixedContent (ConsumptionHourlyData dataObject) {
        // A fixed amount is only meaningful in euro mode without a flat rate; a null totalFixedEur
        // also hides the line.
        if (showKwhOn || isFlatRate) {
            tvContentFixed.setVisibility(View.GONE);
        } else {
            if (dataObject.totalFixedEur == null) {
                tvContentFixed.setVisibility(View.GONE);
            } else {
                tvContentFixed.setText(HtmlKt.toHtml(getTotalFixedString(dataObject)));
                tvContentFixed.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private String getTotalFixedString (ConsumptionHourlyData dataObject) {
        String totalFixedEur = "";
        if (dataObject.totalFixedEur != null)
            totalFixedEur = StringUtils.formatNumberTwoDecimals(dataObject.totalFixedEur.doubleValue());
        return tvContentFixed.getResources()
                .getString(R.string.consumption_hourly_line_chart_fixed_euro, totalFixedEur);
    }
    
    private Spanned getVariableHtmlText (ConsumptionHourlyData dataObject) {
        String totalVariableEur = "";
        String totalKwh = "";
        if (dataObject.totalKwh != null)
            totalKwh = dataObject.totalKwh.toString();
        
        // stringId is used when there is no €/kWh price, stringIdWithEurKwh when there is one
        int stringId = R.string.consumption_hourly_line_chart_show_kwh_on;
        int stringIdWithEurKwh;
        if (this.isFlatRate)
            stringIdWithEurKwh = R.string.consumption_hourly_line_chart_kwh_flat_rate;
        else if (showKwhOn)
            stringIdWithEurKwh = R.string.consumption_hourly_line_chart_with_euro_kwh_show_kwh_on;
        else {
            // In euro mode the totalKwh variable is reused to hold the formatted total euros, not
            // kWh.
            totalKwh = "";
            if (dataObject.totalEur != null)
                totalKwh = StringUtils.formatNumberTwoDecimals(dataObject.totalEur.doubleValue());
            if (dataObject.totalVariableEur != null)
                totalVariableEur = StringUtils.formatNumberTwoDecimals(dataObject.totalVariableEur.doubleValue());
            stringId = R.string.consumption_hourly_line_chart;
            // Example: eurKwh set and totalVariableEur null selects the without-variable template,
            // which gets only the amount and the price.
            if (dataObject.totalVariableEur != null)
                stringIdWithEurKwh = R.string.consumption_hourly_line_chart_with_euro_kwh;
            else
                stringIdWithEurKwh = R.string.consumption_hourly_line_chart_with_euro_kwh_without_variable;
        }
        String text;
        // Only the with-euro-kwh template takes three arguments (amount, price to 5 decimals,
        // variable euros); every other template with a price takes two. Without a price the
        // one-argument stringId template is used, so a flat rate with no eurKwh shows the plain
        // kWh text.
        if (dataObject.eurKwh != null)
            if (stringIdWithEurKwh == R.string.consumption_hourly_line_chart_with_euro_kwh)
                text = tvContentVariable.getResources()
                        .getString(stringIdWithEurKwh, totalKwh, StringUtils.formatNumber(dataObject.eurKwh.doubleValue(), 5), totalVariableEur);
            else
                text = tvContentVariable.getResources()
                        .getString(stringIdWithEurKwh, totalKwh, StringUtils.formatNumber(dataObject.eurKwh.doubleValue(), 5));
        else
            text = tvContentVariable.getResources()
                    .getString(stringId, totalKwh);
        return HtmlKt.toHtml(text);
    }
    
    @Override
    public int getXOffset (float xpos) {
        int xOffset = 0;
        if (side == Side.RIGHT) {
            // Example: marker width 200 and selector width 24 gives -188, so the marker spans from
            // x-188 to x+12 and the point lies half a selector width inside its right edge.
            xOffset = -getWidth() + ivSelector.getWidth() / 2;
        } else {
            // Example: selector width 24 gives -12, so the point lies half a selector width inside
            // the marker's left edge.
            xOffset = -ivSelector.getWidth() / 2;
        }
        return xOffset;
    }
    
    @Override
    public int getYOffset (float ypos) {
        // Example: height 100 and selector height 24 gives -88, lifting the marker so its bottom
        // edge is 12 px below the point.
        return -getHeight() + ivSelector.getHeight() / 2;
    }
    
    protected enum Side {
        LEFT,
        RIGHT
    }
}
