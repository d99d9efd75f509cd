/*
 * Holds mutable per-user settings with defaults: help hints and itemization shown, kWh hidden,
 * access count zero, rating NONE, and every Long timestamp left null until it is assigned.
 */
package com.talvarel.tuoficinaonline.domain.model;

import java.util.ArrayList;
import java.util.List;

public class UserConfigData {
    public boolean showKwh = false;
    public boolean showDashboardContextualHelp = true;
    public boolean showInvoiceContextualHelp = true;
    public boolean showConsumptionContextualHelp = true;
    public boolean showItemization = true;
    public int accessNumber = 0;
    public Long firstAccess = null;
    public RatedAppData ratedAppData = RatedAppData.NONE;
    public Long ratedAppDataTimeStamp = null;
    /**
     * Only the reference is final: the list starts empty and callers add to it or clear it in
     * place, but they cannot replace it.
     */
    public final List<Long> lastAccessConsumptionTimestamp = new ArrayList<>();
    public Long pollAnswerTimestamp = null;
    public Long lastShowItemization = null;
    public Long lastItemizationProfileReminderTime = null;
    public boolean showRegistiAppChangeAdvice = true;
    public boolean showLargeLateExplanation = true;
    public Long lastShowNewMlApp = null;
    public Long lastShowNewMlGuestApp = null;
}
