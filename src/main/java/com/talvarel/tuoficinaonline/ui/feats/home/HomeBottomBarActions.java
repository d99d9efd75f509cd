/*
 * Lets other screens switch the home tab or show or hide the bar.
 */
package com.talvarel.tuoficinaonline.ui.feats.home;

public interface HomeBottomBarActions {
  void selectConsumption();

  void selectInvoices();

  void selectHome();

  void selectAccount();

  void setBottomBarVisibility(int visibility);
}
