/*
 * Wraps the inner line chart in a horizontal scroll view and draws a coloured tariff legend strip
 * under it. paint builds one colour per hourly item from its type and hands the items and colours
 * to the inner chart. When that chart reports it has painted, the legend is built (except at a
 * flat rate) and the view scrolls so hour 12 moves toward the middle. The colour list and the
 * legend's item list are both shifted one place in the same way, so colours and legend runs line
 * up. Each legend segment's width is weighted by how many consecutive items share a type, over a
 * strip as wide as the chart's layout width.
 */
package com.talvarel.tuoficinaonline.support.customcharts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionElectricTypeData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionHourlyData;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.instrument.Pair;
import com.talvarel.tuoficinaonline.support.ui.SizeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A line chart created with MPAndroid chart library.
 * Data comes from {@link ConsumptionHourlyData}.
 */
@SuppressWarnings("FieldCanBeLocal")
public class HourlyLineChart extends RelativeLayout {

    /**
     * Gap in dp between neighbouring legend segments, turned into pixels when the legend is built.
     */
    private static final int MARGIN_LEGEND_DP = 1;
    /**
     * A legend segment gets a text label only when its run covers at least this many consecutive
     * items; shorter runs keep only their background colour.
     */
    private static final int MINIMAL_LAPSES_P_LAPSES = 2;
    private static final int MINIMAL_STEP_TO_SHOW_TEXT = 2;

    private HorizontalScrollView horizontalScrollView;
    private ImageView ivSeparator;
    private HourlyLineInnerChart chart;
    private LinearLayout llLegend;


    public HourlyLineChart(Context context) {
        super(context);
        init();
    }

    public HourlyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HourlyLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * In the layout editor nothing is inflated and all four child fields stay null; otherwise the
     * layout is inflated into this view and each child is looked up once.
     */
    private void init() {
        if (isInEditMode()) {
            return;
        }

        inflate(getContext(), R.layout.custom_view_hourly_line_chart, this);
        horizontalScrollView =
                (HorizontalScrollView) findViewById(R.id.view_hourly_line_chart_horizontal_scroll_view);
        llLegend =
                (LinearLayout) findViewById(R.id.view_hourly_line_chart_legend_linearlayout);
        chart =
                (HourlyLineInnerChart) findViewById(R.id.view_hourly_line_chart_hourly_line_chart);
        ivSeparator =
            (ImageView) findViewById(R.id.view_hourly_line_chart_separator_imageview);
    }

    /**
     * The legend and the scroll wait for the inner chart's callback because both read widths that
     * the inner chart's paint changes: it resets the chart's layout width.
     */
    public void paint(final List<ConsumptionHourlyData> data, boolean showKwhOn,
            final boolean isFlatRate) {
        // Colours are built from the list before the inner chart reads it; the legend shifts that
        // same list only later, inside the callback.
        final List<Integer> colors = getColors(data);
        chart.paint(data, colors, showKwhOn, isFlatRate, () -> {
             if (!isFlatRate) {
                paintLegend(data);
            }
            scrollToTwelve(data);
        });
        // Hidden at once, before the delayed callback runs.
        ivSeparator.setVisibility(GONE);
    }

    /**
     * Replays only the chart's x animation on its current data; the legend and scroll position
     * stay as they are.
     */
    public void reanimate() {
        chart.reanimate();
    }

    private void scrollToTwelve(final List<ConsumptionHourlyData> data) {
        // Number of gaps between points, not the number of points; it divides the chart width into
        // equal steps.
        final int numDataPoints = data.size() - 1;

        // A single data point, nothing to scroll
        if (numDataPoints == 0) {
            return;
        }

        // Find 12 in data
        int twelveIndex = 0;
        // If no item has hour 12, the loop stops at data.size(). In non flat-rate mode this
        // searches the list after paintLegend has shifted it.
        while (twelveIndex < data.size() && data.get(twelveIndex).hour != 12) {
            twelveIndex++;
        }

        final int halfScreen = horizontalScrollView.getWidth() / 2;
        // Example: chart width 2300 and 24 items give 23 steps of 100 px; hour 12 at index 12 on a
        // 1080 px wide scroll view scrolls to 100 * 13 - 540 = 760.
        final int stepWidth = chart.getWidth() / numDataPoints;
        horizontalScrollView.scrollTo(stepWidth * (twelveIndex + 1) - halfScreen, 0);
    }

    private void paintLegend(List<ConsumptionHourlyData> data) {
        // Appends getFirst's result and drops index 0, shifting the list one place while keeping
        // its size. The shift acts on the caller's list itself, matching the shift getColors
        // applies to the colours.
        data.add(SupportKt.getFirst(data));
        data.remove(0);
        List<Pair<ConsumptionElectricTypeData, Integer>> lapses = new ArrayList<>();
        ConsumptionElectricTypeData prev = null;
        int index = 0;
        // Groups consecutive items of the same type into runs. Example: types A, A, A, B give (A,
        // 3) then (B, 1): each new type starts a pair at 1 and resets index, and each repeat
        // stores index + 1 as the run length.
        for (ConsumptionHourlyData consumptionItem : data) {
            if (consumptionItem.type != prev) {
                lapses.add(new Pair<>(consumptionItem.type, 1));
                index = 0;
            } else {
                Pair<ConsumptionElectricTypeData, Integer> lastPair =
                        SupportKt.getLast(lapses);

                // This should be always different to null
                if (lastPair != null) {
                    lastPair.secondElement = index + 1;
                }
            }

            prev = consumptionItem.type;
            index++;
        }

        final int differentLapses = countDifferentLapses(lapses);
        // numSteps is the item count minus one, the same gap count the scroll uses.
        paintLegendLapses(differentLapses, lapses, data.size() - 1);
    }

    /**
     * Counts distinct types across all runs, regardless of how often or where each appears;
     * tariff-period legends below need at least two.
     */
    private int countDifferentLapses(
            List<Pair<ConsumptionElectricTypeData, Integer>> lapses) {
        final Set<ConsumptionElectricTypeData> countDifferences = new HashSet<>();

        for (Pair<ConsumptionElectricTypeData, Integer> p : lapses) {
            if (!countDifferences.contains(p.firstElement)) {
                countDifferences.add(p.firstElement);
            }
        }

        return countDifferences.size();
    }

    private void paintLegendLapses(int differentLapses,
            List<Pair<ConsumptionElectricTypeData, Integer>> lapses,
            int numSteps) {
        // Clears segments from an earlier paint so repeated paints do not stack legends.
        llLegend.removeAllViews();

        // The chart's layout width was set by the inner chart's paint; copying it lets the
        // weighted segments span exactly the chart's scrollable width.
        final int width = chart.getLayoutParams().width;
        ViewGroup.LayoutParams layoutParams = llLegend.getLayoutParams();
        layoutParams.width = width;
        llLegend.setLayoutParams(layoutParams);
        llLegend.invalidate();
        final int legendMargin = (int) SizeUtils.dpsToPixels(getContext(), MARGIN_LEGEND_DP);

        for (int i = 0; i < lapses.size(); i++) {
            final ConsumptionElectricTypeData c = lapses.get(i).firstElement;
            final int count = lapses.get(i).secondElement;
            final TextView textView =
                    (TextView) inflate(getContext(), R.layout.item_hourly_legend_textview, null);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            // Tariff periods (PUNTA, NORMAL, VALLE, LLANO, SUPERVALLE, VALLE_DIS) get colour and
            // text only when at least two distinct types exist. The other types are always
            // coloured. Text in every case needs a run of at least two items.
            switch (c) {
                case PUNTA:
                    if (differentLapses >= 2) {
                        if (count >= MINIMAL_LAPSES_P_LAPSES) {
                            textView.setText(R.string.p1_punta);
                        }
                        textView.setBackgroundColor(
                                ContextCompat.getColor(textView.getContext(), R.color.lineChartP1Lapse));
                    }
                    break;
                case NORMAL:
                    if (differentLapses >= 2) {
                        if (count >= MINIMAL_LAPSES_P_LAPSES) {
                            textView.setText(R.string.p1_normal);
                        }
                        textView.setBackgroundColor(
                                ContextCompat.getColor(textView.getContext(), R.color.lineChartP1Lapse));
                    }
                    break;

                case NOT_PROMOTED:
                    if (count >= MINIMAL_LAPSES_P_LAPSES) {
                        textView.setText(R.string.hourly_legend_concept_not_promoted);
                    }
                    textView.setBackgroundColor(
                            ContextCompat.getColor(textView.getContext(), R.color.lineChartP2Lapse));
                    break;
                case VALLE:
                    if (differentLapses >= 2) {
                        if (count >= MINIMAL_LAPSES_P_LAPSES) {
                            textView.setText(R.string.p2);
                        }
                        textView.setBackgroundColor(
                                ContextCompat.getColor(textView.getContext(), R.color.lineChartP2Lapse));
                    }
                    break;
                case LLANO:
                    if (differentLapses >= 2) {
                        if (count >= MINIMAL_LAPSES_P_LAPSES) {
                            textView.setText(R.string.concept_llano);
                        }
                        textView.setBackgroundColor(
                                ContextCompat.getColor(textView.getContext(), R.color.lineChartP2Lapse));
                    }
                    break;
                case SUPERVALLE:
                    if (differentLapses >= 2) {
                        if (count >= MINIMAL_LAPSES_P_LAPSES) {
                            textView.setText(R.string.p3);
                        }
                        textView.setBackgroundColor(
                                ContextCompat.getColor(textView.getContext(), R.color.lineChartP3Lapse));
                    }
                    break;
                case VALLE_DIS:
                    if (differentLapses >= 2) {
                        if (count >= MINIMAL_LAPSES_P_LAPSES) {
                            textView.setText(R.string.concept_valle_dis);
                        }
                        textView.setBackgroundColor(
                                ContextCompat.getColor(textView.getContext(), R.color.lineChartP3Lapse));
                    }
                    break;

                case PROMOTED:
                    if (count >= MINIMAL_LAPSES_P_LAPSES) {
                        textView.setText(R.string.hourly_legend_concept_promoted);
                    }
                    textView.setBackgroundColor(
                            ContextCompat.getColor(textView.getContext(), R.color.lineChartPromotedLapse));
                    break;

                case FREE_REPSOL:
                    if (count >= MINIMAL_LAPSES_P_LAPSES) {
                        textView.setText(R.string.hourly_legend_concept_repsol_free);
                    }
                    textView.setBackgroundColor(
                            ContextCompat.getColor(textView.getContext(), R.color.lineChartRepsolPromotedLapse));
                    break;

                case FREE:
                    if (count >= MINIMAL_LAPSES_P_LAPSES) {
                        textView.setText(R.string.hourly_legend_concept_free);
                    }
                    textView.setBackgroundColor(
                            ContextCompat.getColor(textView.getContext(), R.color.lineChartPromotedLapse));
                    break;

                case FREE_SUNDAY:
                    if (count >= MINIMAL_LAPSES_P_LAPSES) {
                        textView.setText(R.string.hourly_legend_concept_sunday_free);
                    }
                    textView.setBackgroundColor(
                            ContextCompat.getColor(textView.getContext(), R.color.lineChartPromotedLapse));
                    break;
            }

            // Weight is the run's share of the steps. Example: runs of 8 and 16 among 24 items
            // give 8/23 and 16/23, so segments are sized relative to each other.
            TableRow.LayoutParams params = getTableLayoutParams((float) count / (float) numSteps);
            // The first segment has no left margin. The index can equal numSteps only when every
            // item forms its own one-item run.
            if (i == 0) {
                params.setMargins(0, 0, legendMargin, 0);
            } else if (i == numSteps) {
                params.setMargins(legendMargin, 0, 0, 0);
            } else {
                params.setMargins(legendMargin, 0, legendMargin, 0);
            }
            textView.setLayoutParams(params);
            // The condition fails only for a lapse at index numSteps, which always has a count of
            // one, so that last one-item segment is never added.
            if (i != numSteps || count > 1) {
                llLegend.addView(textView);
            }
        }
    }

    /**
     * Zero width with a weight lets the LinearLayout split its width among segments by weight.
     */
    private TableRow.LayoutParams getTableLayoutParams(float weight) {
        return new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
    }

    /**
     * PUNTA, NORMAL and any type not listed fall to the default P1 colour; this mapping must stay
     * in step with the legend colours in paintLegendLapses.
     */
    private List<Integer> getColors(List<ConsumptionHourlyData> data) {
        List<Integer> res = new ArrayList<>();

        for (ConsumptionHourlyData item : data) {
            switch (item.type) {
                case NOT_PROMOTED:
                case VALLE:
                case LLANO:
                    res.add(ContextCompat.getColor(getContext(),
                            R.color.lineChartP2Lapse));
                    break;
                case SUPERVALLE:
                case VALLE_DIS:
                    res.add(ContextCompat.getColor(getContext(),
                            R.color.lineChartP3Lapse));
                    break;
                case PROMOTED:
                case FREE_SUNDAY:
                case FREE:
                    res.add(ContextCompat.getColor(getContext(),
                            R.color.lineChartPromotedLapse));
                    break;
                case FREE_REPSOL:
                    res.add(ContextCompat.getColor(getContext(),
                            R.color.lineChartRepsolPromotedLapse));
                    break;
                default:
                    res.add(ContextCompat.getColor(getContext(),
                            R.color.lineChartP1Lapse));
                    break;
            }
        }

        // Same one-place shift as paintLegend applies to the items, so colour i belongs to item i
        // + 1 and the first item's colour moves to the end.
        res.add(SupportKt.getFirst(res));
        res.remove(0);
        return res;
    }
}
