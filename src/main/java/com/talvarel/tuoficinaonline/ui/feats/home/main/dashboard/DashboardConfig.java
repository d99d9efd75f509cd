/*
 * Four boolean flags, fixed at construction and read straight from package-private fields by the
 * dashboard package.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard;

/**
 * Immutable set of display flags for the dashboard; the fragment loads it in onCreate and hands it
 * to the view.
 */
class DashboardConfig {

    /**
     * loadDashboardConfig fills all four from stored user and contract values, and they never
     * change afterwards.
     */
    final boolean showKwh;
    final boolean showContextualHelp;
    final boolean isUniqueContract;
    final boolean isFlatRate;

    DashboardConfig(final boolean showKwh, final boolean showContextualHelp,
                    final boolean isUniqueContract, final boolean isFlatRate) {

        this.showKwh = showKwh;
        this.showContextualHelp = showContextualHelp;
        this.isUniqueContract = isUniqueContract;
        this.isFlatRate = isFlatRate;
    }
}
