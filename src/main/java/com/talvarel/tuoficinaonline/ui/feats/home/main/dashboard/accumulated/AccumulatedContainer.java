/*
 * Carries the page kind, the euro and kWh amounts and the kWh display flag into the arguments of
 * DashboardAccumulatedFragment. The enum and the primitive fields serialize by default.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.accumulated;

import java.io.Serializable;

/**
 * Figures of one accumulated page; Serializable so it travels in the page fragment's arguments.
 */
public class AccumulatedContainer implements Serializable {

    final DashboardAccumulatedPage page;
    final double eur;
    final double kwh;
    final boolean showKwh;

    public AccumulatedContainer(DashboardAccumulatedPage page, double eur, double kwh, boolean showKwh) {
        this.page = page;
        this.eur = eur;
        this.kwh = kwh;
        this.showKwh = showKwh;
    }
}
