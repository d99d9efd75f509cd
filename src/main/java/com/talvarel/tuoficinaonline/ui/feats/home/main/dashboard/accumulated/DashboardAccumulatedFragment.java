/*
 * Builds one chart page from the serialized AccumulatedContainer and the flat-rate flag that
 * newInstance puts in its arguments. The view paints them once it exists.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.accumulated;

import android.os.Bundle;

import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;

/**
 * One page of the dashboard accumulated chart; its figures come in the arguments, so it loads
 * nothing and runs on the empty interactor.
 */
public class DashboardAccumulatedFragment extends BaseFragment<DashboardAccumulatedView, BaseInteractor> {

    private static final String ARGUMENT_CONTAINER = "ARGUMENT_CONTAINER";
    private static final String ARGUMENT_IS_FLAT = "ARGUMENT_IS_FLAT";

    private AccumulatedContainer container;
    private boolean isFlat;

    public static DashboardAccumulatedFragment newInstance(AccumulatedContainer container, boolean isFlat) {
        DashboardAccumulatedFragment fragment = new DashboardAccumulatedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_CONTAINER, container);
        bundle.putBoolean(ARGUMENT_IS_FLAT, isFlat);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadArguments(Bundle args) {
        // Reads the bundle set by newInstance. Fragment arguments are kept when the fragment is
        // recreated, so the page can be rebuilt from them without loading anything.
        container = (AccumulatedContainer) args.getSerializable(ARGUMENT_CONTAINER);
        // If the key is missing, getBoolean gives its default of false.
        isFlat = args.getBoolean(ARGUMENT_IS_FLAT);
    }

    @Override
    protected BaseInteractor getInteractor() {
        return BaseInteractor.EMPTY_INTERACTOR;
    }

    @Override
    protected DashboardAccumulatedView getFragmentView() {
        return new DashboardAccumulatedView();
    }

    @Override
    protected void onViewCreated() {
        // Paints from the fields that loadArguments filled; nothing else sets them.
        fragmentView.paint(container, isFlat);
    }
}
