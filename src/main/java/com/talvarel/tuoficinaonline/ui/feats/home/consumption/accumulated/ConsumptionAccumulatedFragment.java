/*
 * Drives the accumulated consumption screen. On creation it reads the kWh and contextual-help
 * preferences from the interactor. It then builds the view with those flags and the flat-rate
 * contract flag. Once the view exists it runs the accumulated load, whose result or error code
 * decides which state the view shows. The preference fields must be set in onCreate before
 * getFragmentView reads them. isValidData links the load to later visibility changes.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.accumulated;

import android.os.Bundle;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.support.ui.BlockUI;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;

public class ConsumptionAccumulatedFragment extends BaseFragment<ConsumptionAccumulatedView, ConsumptionAccumulatedInteractor> {

    private boolean showKwh;
    private boolean isValidData;
    private boolean showContextualHelp;

    public static ConsumptionAccumulatedFragment newInstance() {
       return new ConsumptionAccumulatedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        showKwh = interactor.shouldShowKwh();
        showContextualHelp = interactor.shouldShowContextualHelp();
    }

    @Override
    protected ConsumptionAccumulatedInteractor getInteractor() {
        return new ConsumptionAccumulatedInteractor();
    }

    @Override
    protected ConsumptionAccumulatedView getFragmentView() {
        // The lambda implements ConsumptionAccumulatedListener: each time the view reports that
        // help was shown, it builds and runs a new save command.
        return new ConsumptionAccumulatedView(showContextualHelp, showKwh, interactor.isFlatRateContract(), () -> interactor.saveShowedContextualHelp().kommand());
    }

    @Override
    public void onViewCreated() {
        retrieveAccumulated();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // fragmentView can be null if the hint arrives before the view is built, and isValidData
        // stays false until a load completes, so charts are only replayed after a result has been
        // handled.
        if (isVisibleToUser && isValidData && fragmentView != null) {
            fragmentView.reanimateCharts();
        }
    }
    
    private void retrieveAccumulated() {
        interactor.getAccumulated()
                .setOnCompleted(accumulatedData -> {
                    fragmentView.hideLoading();
                    // Set on any completion, including a null result that leads to the empty
                    // state; errors leave it unchanged.
                    isValidData = true;
                    if (accumulatedData != null) {
                        fragmentView.paint(accumulatedData);
                    } else {
                        fragmentView.showEmpty();
                    }
                    viewContextInject(BlockUI.class).unblockUI();
                })
                .setOnError(error -> {
                    fragmentView.hideLoading();
                    viewContextInject(BlockUI.class).unblockUI();
                    // The codes come from the interactor's mapping of AccumulatedException
                    // reasons; any other code falls to the default error.
                    switch (CodeExceptionParser.codeParser(error)) {
                        case ConsumptionAccumulatedInteractor.CODE_ACCUMULATED_FIABILITY:
                            fragmentView.showInvoiceDataFiabilityError();
                            break;
                        case ConsumptionAccumulatedInteractor.CODE_NOT_CONNECTED:
                            fragmentView.showError(R.string.error_not_connected, R.drawable.ic_no_connectivity_error);
                            break;
                        default:
                            fragmentView.showError(R.string.error_default_consumption, R.drawable.ic_error);
                            break;
                    }
                })
                .kommand();
    }
}
