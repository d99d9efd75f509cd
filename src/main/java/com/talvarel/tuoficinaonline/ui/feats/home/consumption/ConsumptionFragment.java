/*
 * Builds the consumption section. onCreate checks whether the section is locked for maintenance.
 * If it is not locked, onCreate reads the contract's curves to decide which tabs exist.
 * onViewCreated then shows the lock message or builds the tabs. Itemized contracts first wait for
 * the itemization profile. Titles, fragments and types all come from availableTabs in the same
 * order, so pager positions line up, and page selections are sent to tracking by tab type.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ContractCurves;
import com.talvarel.tuoficinaonline.domain.model.ItemizationProfileData;
import com.talvarel.tuoficinaonline.domain.model.SectionData;
import com.talvarel.tuoficinaonline.domain.model.SectionMaintenanceData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.ui.BlockUI;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.accumulated.ConsumptionAccumulatedFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.daily.ConsumptionDailyFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization.ConsumptionItemizationFragment;

import java.util.ArrayList;
import java.util.List;

import static com.talvarel.tuoficinaonline.ui.feats.home.consumption.ConsumptionTab.ACCUMULATED;
import static com.talvarel.tuoficinaonline.ui.feats.home.consumption.ConsumptionTab.ACCUMULATED_PER_DAY;
import static com.talvarel.tuoficinaonline.ui.feats.home.consumption.ConsumptionTab.ITEMIZATION;

public class ConsumptionFragment extends BaseFragment<ConsumptionView, ConsumptionInteractor> {

    private ContractCurves curves;
    private List<ConsumptionTab> availableTabs;
    private ItemizationProfileData itemizationProfileData;
    private SectionMaintenanceData sectionMaintenanceData;
    /**
     * When true, curves and availableTabs are never filled and only the lock message is shown.
     */
    private boolean isLocked = false;

    public static ConsumptionFragment newInstance() {
        return new ConsumptionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        sectionMaintenanceData = interactor.geSectionMaintenanceConfig(SectionData.CONSUMPTION);
        // A missing maintenance config counts as unlocked.
        isLocked = sectionMaintenanceData != null && sectionMaintenanceData.getLocked();

        if (!isLocked){
            curves = interactor.getAvailableCurves();
            // itemizationProfileData is still null here, so this first list never contains
            // ITEMIZATION. It is recomputed after the preload.
            availableTabs = getAvailableTabs(curves);
            if (interactor.shouldShowContextualHelp()) {
                // The UI is blocked for contextual help only when the accumulated tab is present.
                if (availableTabs.contains(ACCUMULATED)) {
                    viewContextInject(BlockUI.class).blockUI();
                }
            }
        }
    }

    @Override
    protected ConsumptionInteractor getInteractor() {
        return new ConsumptionInteractor();
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        if (isLocked) {
            fragmentView.showSectionLocked(sectionMaintenanceData.getTitle(), sectionMaintenanceData.getContent());
        }
        else {
            // Itemized contracts load the itemization profile before the tabs are built. On error
            // the tabs are built without it, so the itemization tab is left out. The loading view
            // is hidden in both cases.
            if (curves != null && curves.itemized) {
                interactor.getItemization()
                        .setOnCompleted(itemizationProfileData -> {
                            this.itemizationProfileData = itemizationProfileData;
                            // Recomputed now that the profile is set, so the itemization tab is
                            // added when the profile has elements.
                            availableTabs = getAvailableTabs(curves);
                            showUpdatedConsumption();
                        }).setOnError(e -> showUpdatedConsumption())
                        .kommand();
            } else {
                showUpdatedConsumption();
            }
        }
    }

    @Override
    protected ConsumptionView getFragmentView() {
        return new ConsumptionView(position -> {
            // Positions past the end of availableTabs are ignored, and only the three known tab
            // types are tracked.
            if (position >= availableTabs.size()) {
                return;
            }
            if (availableTabs.get(position) == ACCUMULATED) {
                viewContextInject(Tracker.class).sendNavigationTracking("Acumulado", "Consumo");
            } else if (availableTabs.get(position) == ACCUMULATED_PER_DAY) {
                viewContextInject(Tracker.class).sendNavigationTracking("Por días", "Consumo");
            } else if (availableTabs.get(position) == ITEMIZATION){
                viewContextInject(Tracker.class).sendNavigationTracking("Por electrodoméstico", "Consumo");
            }
        });
    }

    public void navigateTo(ConsumptionTab type) {
        // The view holds this request until the pager adapter exists, so it can be called before
        // the tabs are built.
        fragmentView.navigate(type);
    }

    private void showUpdatedConsumption() {
        // All three arrays are built from availableTabs in order, so a given position means the
        // same tab in each.
        fragmentView.setAdapter(new ConsumptionAdapter(getChildFragmentManager(), getConsumptionFragments(),
                getConsumptionTabTitles(), getTabTypes()));
        fragmentView.showConsumptionInfo();
    }

    private String[] getConsumptionTabTitles() {
        List<String> titles = new ArrayList<>();
        for (ConsumptionTab type : availableTabs){
            switch (type) {
                case ACCUMULATED:
                    titles.add(getString(R.string.consumption_tab_accumulated));
                    break;
                case ACCUMULATED_PER_DAY:
                    titles.add(getString(R.string.consumption_tab_daily));
                    break;
                case ITEMIZATION:
                    titles.add(getString(R.string.consumption_tab_itemization));
                    break;
            }
        }
        return titles.toArray(new String[titles.size()]);
    }

    private Fragment[] getConsumptionFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (ConsumptionTab type : availableTabs){
            switch (type) {
                case ACCUMULATED:
                    fragments.add(ConsumptionAccumulatedFragment.newInstance());
                    break;
                case ACCUMULATED_PER_DAY:
                    fragments.add(ConsumptionDailyFragment.newInstance());
                    break;
                case ITEMIZATION:
                    // The preloaded profile is not null here, because getAvailableTabs lists
                    // ITEMIZATION only when a profile exists.
                    fragments.add(ConsumptionItemizationFragment.Companion.newInstance(itemizationProfileData));
                    break;
            }
        }
        return fragments.toArray(new Fragment[fragments.size()]);
    }

    private ConsumptionTab[] getTabTypes() {
        return availableTabs.toArray(new ConsumptionTab[0]);
    }

    /**
     * The order is fixed: accumulated, then per-day, then itemization. Each tab appears only when
     * its curve flag is set. Itemization also needs a profile with a non-empty element list.
     * Example: accumulated and itemized flags set but no profile yet gives just [ACCUMULATED].
     */
    private List<ConsumptionTab> getAvailableTabs(ContractCurves curves) {
        List<ConsumptionTab> tabs = new ArrayList<>();
        if (curves.accumulated) {
            tabs.add(ACCUMULATED);
        }
        if (curves.daily) {
            tabs.add(ACCUMULATED_PER_DAY);
        }
        if (curves.itemized && itemizationProfileData != null && itemizationProfileData.getItemizationData() != null  && !SupportKt.isNullOrEmpty(itemizationProfileData.getItemizationData().getElements())) {
            tabs.add(ITEMIZATION);
        }
        return tabs;
    }
}
