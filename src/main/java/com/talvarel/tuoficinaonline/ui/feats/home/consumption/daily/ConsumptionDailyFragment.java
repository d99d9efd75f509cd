/*
 * Shows the daily consumption screen: a bar chart of days and, once a bar is selected, a detail
 * panel with an hourly line chart for that day. When the view is created, the fragment hooks the
 * Back key and asks the interactor for the initial date interval; on success the bar chart is
 * built, and on failure an error is shown. The view's listener feeds selection events back in:
 * showDay stores the selected data, and showDay and changeDay both call loadDayData to fetch
 * hourly values. The fields accumulated, viewDayVisible and isValidData carry state between these
 * callbacks, visibility changes and the Back handler.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.daily;

import android.os.Bundle;
import android.view.KeyEvent;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;

import java.util.Date;

public class ConsumptionDailyFragment
        extends BaseFragment<ConsumptionDailyView, ConsumptionDailyInteractor> {

    /**
     * Set only by showDay; changeDay and loadDayData read it, so a day must have been selected
     * before the day can change.
     */
    private AccumulatedData accumulated;
    /**
     * True while the day detail is open; it decides whether Back closes the detail and which
     * animation replays when the page becomes visible again.
     */
    private boolean viewDayVisible;
    /**
     * Set only after the initial interval loads; until then setUserVisibleHint does nothing,
     * because the chart has not been built.
     */
    private boolean isValidData;

    public static ConsumptionDailyFragment newInstance() {
        return new ConsumptionDailyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    protected ConsumptionDailyInteractor getInteractor() {
        return new ConsumptionDailyInteractor();
    }

    @Override
    protected ConsumptionDailyView getFragmentView() {
        // The kWh and flat-rate flags are read once here, when the view is built, so later changes
        // to them are not picked up by this view.
        return new ConsumptionDailyView(new ConsumptionDailyView.ConsumptionDailyListener() {

            @Override
            public void onItemSelected(AccumulatedData accumulatedData, int itemIndex) {
                viewDayVisible = true;
                showDay(accumulatedData, itemIndex);
            }

            @Override
            public void onItemUnselected() {
                viewDayVisible = false;
            }

            @Override
            public void onChangeDay(int itemIndex) {
                changeDay(itemIndex);
            }
        }, interactor.shouldShowKwh(), interactor.isFlatRateContract());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isValidData
                || fragmentView == null) {
            return;
        }
        // On becoming visible, the open part (detail or chart) is reanimated; on becoming hidden,
        // an open detail is closed, though this method does not clear viewDayVisible itself.
        if (isVisibleToUser) {
            if (viewDayVisible) {
                fragmentView.reanimateDay();
            } else {
                fragmentView.reanimate();
            }
        } else {
            if (viewDayVisible) {
                fragmentView.hideDay();
            }
        }
    }

    @Override
    protected void onViewCreated() {
        // overrideBack needs the root view, so it runs here, and it silently does nothing if
        // getView() is null.
        overrideBack();
        retrieveInitialAccumulatedDateInterval();
    }

    private void showDay(AccumulatedData accumulatedData, int itemIndex) {
        this.accumulated = accumulatedData;
        viewContextInject(Tracker.class).sendEventTracking("Interaccion",
                "Desglose diario consumo", "");
        fragmentView.paintDay(accumulatedData, itemIndex);
        // The detail is painted first, then its hourly data loads into it asynchronously.
        loadDayData(itemIndex);
    }

    private void changeDay(int itemIndex) {
        fragmentView.changeDay(accumulated, itemIndex);
        loadDayData(itemIndex);
    }

    private void loadDayData(int itemIndex) {
        fragmentView.showDayLoading();
        // itemIndex is a position in accumulated.dailyConsumption; for example, index 3 takes the
        // date of the fourth day.
        final Date date = accumulated.dailyConsumption.get(itemIndex).date;
        interactor.getConsumptionHourly(date)
                .setOnCompleted(consumptionsHourlyDatas -> {
                    fragmentView.hideDayLoading();
                    // A null or empty result hides the line chart instead of drawing an empty one.
                    if (!SupportKt.isNullOrEmpty(consumptionsHourlyDatas)) {
                        fragmentView.paintDayLineChart(consumptionsHourlyDatas);
                    } else {
                        fragmentView.hideDayLineChart();
                    }
                })
                .setOnError(throwable -> {
                    // Any failure just hides the chart, with no message, unlike the initial load.
                    fragmentView.hideDayLoading();
                    fragmentView.hideDayLineChart();
                })
                .kommand();
    }

    private void retrieveInitialAccumulatedDateInterval() {
        fragmentView.showLoading();
        interactor.getInitialAccumulatedDateInterval()
                .setOnCompleted(accumulatedDatesData -> {
                    fragmentView.hideLoading();
                    isValidData = true;
                    fragmentView.setupBarchart(getChildFragmentManager(), accumulatedDatesData);
                })
                .setOnError(throwable -> {
                    fragmentView.hideLoading();
                    // The interactor's CODE_NOT_CONNECTED gets the connectivity message and icon;
                    // every other code falls to the generic error.
                    switch (CodeExceptionParser.codeParser(throwable)) {
                        case ConsumptionDailyInteractor.CODE_NOT_CONNECTED:
                            fragmentView.showError(R.string.error_not_connected,
                                    R.drawable.ic_no_connectivity_error);
                            break;
                        default:
                            fragmentView.showError(R.string.error,
                                    R.drawable.ic_error);
                    }
                })
                .kommand();
    }

    private void overrideBack() {
        if (getView() == null) {
            return;
        }
        // The view must be focusable and hold focus, or its key listener gets no key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is consumed only while the day detail is open; returning false lets the
                // normal Back handling run.
                if (viewDayVisible) {
                    fragmentView.hideDay();
                    return true;
                }
                return false;
            }
            return false;
        });
    }
}
