/*
 * Routes a deserialized deep link to its destination in the home screen. Most targets only switch
 * the bottom-bar tab through HomeView. Invoice and daily-consumption links switch the tab first,
 * then finish their navigation 300 ms later on a Handler. Notification links open
 * NotificationActivity through AppNavigator.
 */
package com.talvarel.tuoficinaonline.ui.feats.home;

import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.talvarel.tuoficinaonline.domain.model.DeepLinkingData;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.ConsumptionFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.ConsumptionTab;
import com.talvarel.tuoficinaonline.ui.feats.home.invoice.InvoiceFragment;
import com.talvarel.tuoficinaonline.ui.feats.notifications.NotificationActivity;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;

class DeepLinkingNavigator {

  private final HomeView view;
  private final ActivityNavigator activityNavigator;
  private final AppNavigator appNavigator;
  private final HomeActivity activity;

  DeepLinkingNavigator(
      HomeActivity activity,
      HomeView view,
      ActivityNavigator activityNavigator,
      AppNavigator appNavigator) {
    this.activity = activity;
    this.view = view;
    this.activityNavigator = activityNavigator;
    this.appNavigator = appNavigator;
  }

  void navigateDeepLinking(DeepLinkingData deepLinkingData) {
    switch (deepLinkingData.deepScreen) {
      case INVOICES:
        view.selectBottomBarTab(HomeTab.INVOICES);
        break;
      case INVOICE:
        view.selectBottomBarTab(HomeTab.INVOICES);
        // The delay gives the tab switch time to take effect before InvoiceFragment is pushed on
        // top of the invoices tab.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            activityNavigator.navigate(InvoiceFragment.newInstance(deepLinkingData.invoiceId));
          }
        }, 300);
        break;
      case CONSUMPTION:
        view.selectBottomBarTab(HomeTab.CONSUMPTION);
        break;
      case DAILY_CONSUMPTION:
        navigateDailyConsumption();
        break;
      case CONTACT:
        view.selectBottomBarTab(HomeTab.CONTACT);
        break;
      case ACCOUNT:
        view.selectBottomBarTab(HomeTab.ACCOUNT);
        break;
      case NOTIFICATIONS:
        appNavigator.navigateTo(NotificationActivity.class, activity);
        break;
    }
  }

  private void navigateDailyConsumption() {
    view.selectBottomBarTab(HomeTab.CONSUMPTION);

    // After 300 ms the active fragment is checked again, so the inner tab opens only if the
    // consumption tab's ConsumptionFragment is showing by then. Otherwise nothing happens.
    new Handler().postDelayed(() -> {
      Fragment activeFragment = activityNavigator.getActiveFragment();
      if (activeFragment instanceof ConsumptionFragment) {
        ((ConsumptionFragment) activeFragment).navigateTo(ConsumptionTab.ACCUMULATED_PER_DAY);
      }
    }, 300);
  }
}
