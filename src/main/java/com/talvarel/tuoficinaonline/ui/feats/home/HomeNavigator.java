/*
 * Turns a selected home tab into a fresh fragment stack on the activity navigator, but only while
 * the home screen has registered itself as visible. The home tab chooses between a dashboard and a
 * last-invoice screen, using two pieces of state set beforehand: the contract's available curves
 * and a consumption lock flag. Callers must call registerNavigator before navigate has any effect,
 * and must set the curves and the lock first, since navigate reads whatever values were last
 * stored.
 */
package com.talvarel.tuoficinaonline.ui.feats.home;

import com.talvarel.tuoficinaonline.domain.model.ContractCurves;
import com.talvarel.tuoficinaonline.ui.feats.home.account.AccountFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.ConsumptionFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.contact.ContactFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.invoices.InvoicesFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.DashboardFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.main.lastinvoice.LastInvoiceFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;

class HomeNavigator {

    private final ActivityNavigator activityNavigator;

    private boolean homeIsVisible = false;
    private boolean isConsumptionLocked = false;
    private ContractCurves availableCurves;

    HomeNavigator(ActivityNavigator activityNavigator) {
        this.activityNavigator = activityNavigator;
    }

    void setConsumptionHasCurves(ContractCurves availableCurves) {
        this.availableCurves = availableCurves;
    }

    void setIsConsumptionLocked(boolean isConsumptionLocked) {
        this.isConsumptionLocked = isConsumptionLocked;
    }

    void unregisterNavigator() {
        homeIsVisible = false;
    }

    void registerNavigator() {
        homeIsVisible = true;
    }

    void navigate(HomeTab tab) {
        // Tab choices made while unregistered are dropped, not queued, so such a tab has to be
        // navigated again after registerNavigator.
        if (!homeIsVisible) {
            return;
        }
        switch (tab) {
            case HOME:
                // The dashboard opens only when consumption is unlocked and the curves are known
                // and accumulated; for example, null curves or a true lock fall back to the last
                // invoice.
                if (!isConsumptionLocked && availableCurves != null && availableCurves.accumulated) {
                    activityNavigator.navigateNewStack(DashboardFragment.newInstance());
                } else {
                    activityNavigator.navigateNewStack(LastInvoiceFragment.newInstance());
                }
                break;
            case CONSUMPTION:
                activityNavigator.navigateNewStack(ConsumptionFragment.newInstance());
                break;
            case INVOICES:
                activityNavigator.navigateNewStack(InvoicesFragment.newInstance());
                break;
            case CONTACT:
                activityNavigator.navigateNewStack(ContactFragment.Companion.newInstance());
                break;
            case ACCOUNT:
                activityNavigator.navigateNewStack(AccountFragment.newInstance());
                break;
            default:
                break;
        }
    }
}
