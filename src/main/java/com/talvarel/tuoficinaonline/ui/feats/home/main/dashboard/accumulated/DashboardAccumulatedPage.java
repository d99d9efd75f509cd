/*
 * DashboardAccumulatedView gives any value other than TOTAL the per-day title.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.accumulated;

/**
 * The two pages of the dashboard accumulated chart: the period total and its per-day average.
 */
public enum DashboardAccumulatedPage {
    TOTAL,
    MEDIA_PER_DAY
}
