/*
 * Holds one step of a contextual help tour: the screen element it concerns, the region to
 * highlight, whether the overlay cuts that region out as an oval, and the step's title and
 * description.
 */
package com.talvarel.tuoficinaonline.support.ui.contextualhelp;

import android.graphics.RectF;

public class ContextualHelpArea {


    /**
     * List of screens contextuals
     */
    enum ContextualHelpType {
        DASHBOARD_CONTRACT_CHANGE,
        DASHBOARD_LAST_INVOICES,
        DASHBOARD_ACCUMULATED_EXPENSE_CHART,
        DASHBOARD_MAIN_MENU_TAB_BAR,
        CONSUMPTION_ACCUMULATED_CHART,
        INVOICE_DIARY_BREAKDOWN
    }


    public final ContextualHelpType type;
    /**
     * Region in screen pixels; the delegate shifts it into the overlay's own coordinates.
     */
    public final RectF area;
    public final boolean circle;
    public final String textTitle;
    public final String textDescription;

    public ContextualHelpArea(ContextualHelpType type, RectF area, boolean circle,
                              String textTitle, String textDescription) {

        this.type = type;
        this.area = area;
        this.circle = circle;
        this.textTitle = textTitle;
        this.textDescription = textDescription;
    }


}
