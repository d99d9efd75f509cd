/*
 * Shows a bar chart of daily consumption for a date range that arrives as fragment arguments. Once
 * the view exists, it first asks the interactor for the data fiability and sets the chart's
 * invoiced separator from it. Only then, whatever that first result was, it loads the accumulated
 * data. A non-null result is painted, a null result shows the empty message, and a failure shows
 * an error chosen by its code. Bar selections and each successful load are passed on to an
 * optional delegate, and getData returns the last non-null result.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.daily.barchart;

import android.os.Bundle;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.OnBarChartDelegate;
import com.dordarel.kommander.Response;

import java.util.Date;

public class ConsumptionDailyBarChartFragment extends BaseFragment<ConsumptionDailyBarChartView, ConsumptionDailyBarChartInteractor> {

    public static ConsumptionDailyBarChartFragment newInstance(Date startDate, Date endDate) {
        ConsumptionDailyBarChartFragment fragment = new ConsumptionDailyBarChartFragment();

        Bundle bundle = new Bundle();
        // A Bundle cannot hold a Date, so both dates are stored as epoch milliseconds and rebuilt
        // by loadArguments. A null date throws here.
        bundle.putLong(ARGUMENT_START_DATE, startDate.getTime());
        bundle.putLong(ARGUMENT_END_DATE, endDate.getTime());
        fragment.setArguments(bundle);

        return fragment;
    }

    private static final String ARGUMENT_START_DATE = "ARGUMENT_START_DATE";
    private static final String ARGUMENT_END_DATE = "ARGUMENT_END_DATE";

    private Date startDate;
    private Date endDate;
    /**
     * Set to true by any completed load, including one whose result was null and which showed the
     * empty message. Failed loads never set it.
     */
    private boolean isValidData;
    /**
     * Stays null until a load returns a non-null result, so a selection made earlier reaches the
     * delegate with null data.
     */
    private AccumulatedData accumulated;
    private OnBarChartDelegate onBarChartDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
    }

    @Override
    protected void loadArguments(Bundle args) {
        startDate = new Date(args.getLong(ARGUMENT_START_DATE));
        endDate = new Date(args.getLong(ARGUMENT_END_DATE));
    }

    @Override
    protected ConsumptionDailyBarChartInteractor getInteractor() {
        return new ConsumptionDailyBarChartInteractor();
    }

    @Override
    protected ConsumptionDailyBarChartView getFragmentView() {
        return new ConsumptionDailyBarChartView(new ConsumptionDailyBarChartView.ConsumptionDailyBarChartListener() {
            @Override
            public void onItemSelected(int position) {
                // The delegate is optional, and it can be set or replaced at any time through
                // setDelegate.
                if (onBarChartDelegate != null) {
                    onBarChartDelegate.barChartItemSelected(accumulated, position);
                }
            }
        });
    }

    @Override
    protected void onViewCreated() {
        retrieveAccumulatedFiability();
    }

    public void setDelegate(OnBarChartDelegate onBarChartDelegate) {
        this.onBarChartDelegate = onBarChartDelegate;
    }

    public AccumulatedData getData() {
        return accumulated;
    }

    /**
     * Skips the animation until at least one load has completed, since the chart has nothing to
     * replay before that.
     */
    public void reanimate() {
        if (isValidData) {
            fragmentView.reanimate();
        }
    }

    private void retrieveAccumulatedFiability() {
        fragmentView.showLoading();

        // The two requests run one after the other: retrieveAccumulated starts only from this
        // command's callbacks. That way the separator is set before the chart is painted. A failed
        // fiability query does not block the chart; it just hides the separator.
        interactor.getAccumulatedFiability()
                .setOnCompleted(accumulatedFiablity -> {
                    fragmentView.setFiability(accumulatedFiablity.getFiability());
                    retrieveAccumulated();
                })
                .setOnError(error -> {
                    fragmentView.setFiability(false);
                    retrieveAccumulated();
                })
                .kommand();
    }

    private void retrieveAccumulated() {
        interactor
                .getAccumulated(startDate, endDate)
                .setOnCompleted(new Response.OnCompleted<AccumulatedData>(){
                    @Override
                    public void onCompleted(AccumulatedData accumulated) {
                        // The loading indicator shown in retrieveAccumulatedFiability is hidden
                        // only here or in onError below, because the fiability step leaves it
                        // visible.
                        fragmentView.hideLoading();
                        isValidData = true;

                        if (accumulated != null) {
                            // The field is qualified because the callback parameter has the same
                            // name and would otherwise shadow it.
                            ConsumptionDailyBarChartFragment.this.accumulated = accumulated;
                            fragmentView.paint(accumulated, interactor.isFlatRateContract());

                            if (onBarChartDelegate != null) {
                                onBarChartDelegate.barChartUpdated(accumulated);
                            }
                        } else {
                            fragmentView.showEmpty();
                        }
                    }
                })
                .setOnError(new Response.OnError(){
                    @Override
                    public void onError(Throwable throwable) {
                        fragmentView.hideLoading();
                        // Only the interactor's not-connected code gets the connectivity message
                        // and icon. Every other code falls back to the generic error.
                        int errorCode = CodeExceptionParser.codeParser(throwable);

                        if (errorCode != ConsumptionDailyBarChartInteractor.CODE_NOT_CONNECTED) {
                            fragmentView.showError(R.string.error, R.drawable.ic_error);
                        } else {
                            fragmentView.showError(R.string.error_not_connected, R.drawable.ic_no_connectivity_error);
                        }
                    }
                }).kommand();
    }
}
