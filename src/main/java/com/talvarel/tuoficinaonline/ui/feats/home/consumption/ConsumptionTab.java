/*
 * The kinds of page the consumption section can show as tabs.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption;

public enum ConsumptionTab {

    ACCUMULATED,
    ACCUMULATED_PER_DAY,
    ITEMIZATION
}
