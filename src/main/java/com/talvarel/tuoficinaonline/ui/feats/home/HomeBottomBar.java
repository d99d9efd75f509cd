/*
 * Builds the home bottom tab bar on top of the BottomBar library widget and translates its menu
 * clicks into HomeTab callbacks. The constructor fixes the ordered tab list and picks one of four
 * menu resources from two flags: whether the contract has consumption, and whether the profile is
 * guest or authorized payer. selectTab finds positions in that list, so the list order and the
 * menu order must agree. After each click the selected label is restyled.
 */
package com.talvarel.tuoficinaonline.ui.feats.home;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ProfileType;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnMenuTabClickListener;

import java.util.ArrayList;
import java.util.List;

class HomeBottomBar {

  interface TabListener {
    void onTabSelected(HomeTab tab);
  }

  /**
   * The library's bar view holds its tab views in child 0. Visibility, padding and font changes
   * all rely on this.
   */
  private static final int TAB_CONTAINER_INDEX = 0;
  /**
   * A selected label longer than 8 characters gets the larger size. A 9-character label is
   * enlarged, while an 8-character one keeps its size.
   */
  private static final int MAX_LABEL_SIZE = 8;

  private BottomBar bottomBar;
  private final TabListener listener;
  /**
   * Mirrors the menu order. With no consumption and a non-guest profile it holds HOME, INVOICES,
   * CONTACT, ACCOUNT, so INVOICES is at position 1.
   */
  private List<HomeTab> currentTabs = new ArrayList<>();

  HomeBottomBar(View view, boolean hasConsumption, String profileType, TabListener listener) {
    this.listener = listener;

    // profileType must not be null, because equals is called on it.
    boolean isGuestOrPayerProfile =
        profileType.equals(ProfileType.GUEST.name()) || profileType.equals(ProfileType.AUTHORIZED_PAYER.name());

    // The tab list is built before the menu is attached, and fixTabsUi runs last, once the tab
    // views exist.
    setCurrentTabs(hasConsumption, isGuestOrPayerProfile);
    setupBottombar(view, hasConsumption, isGuestOrPayerProfile);
    fixTabsUi();
  }

  void selectTab(HomeTab tab) {
    // The position comes from currentTabs, so it is right only while that list matches the menu
    // order.
    bottomBar.selectTabAtPosition(getTabPosition(tab), true);
  }

  /**
   * Only the tab container is hidden or shown, not the bar view itself.
   */
  void setVisibility(int visibility) {
    ViewGroup bar = (ViewGroup) bottomBar.getBar();
    ViewGroup tabContainer = (ViewGroup) bar.getChildAt(TAB_CONTAINER_INDEX);
    tabContainer.setVisibility(visibility);
  }

  private void setupBottombar(View view, boolean hasConsumption, boolean isGuestOrPayerProfile) {
    bottomBar = BottomBar.attach(view, null);
    bottomBar.useFixedMode();
    bottomBar.noTabletGoodness();
    bottomBar.setActiveTabColor(ContextCompat.getColor(view.getContext(), R.color.colorPrimary));
    bottomBar.setTextAppearance(R.style.BottomBarText);

    // Uses the same two flags as setCurrentTabs, which keeps the two in step.
    int resMenuId = getResMenuId(hasConsumption, isGuestOrPayerProfile);

    bottomBar.setItemsFromMenu(
        resMenuId,
        new OnMenuTabClickListener() {
          @Override
          public void onMenuTabSelected(@IdRes int menuItemId) {
            onTabSelected(menuItemId);
          }

          @Override
          public void onMenuTabReSelected(@IdRes int menuItemId) {
          }
        });
  }

  private void setCurrentTabs(boolean hasConsumption, boolean isGuestOrPayerProfile) {
    currentTabs.add(HomeTab.HOME);

    if (hasConsumption) {
      currentTabs.add(HomeTab.CONSUMPTION);
    }

    currentTabs.add(HomeTab.INVOICES);

    if (!isGuestOrPayerProfile) {
      currentTabs.add(HomeTab.CONTACT);
    }

    currentTabs.add(HomeTab.ACCOUNT);
  }

  private void fixTabsUi() {
    ViewGroup bar = (ViewGroup) bottomBar.getBar();
    ViewGroup tabContainer = (ViewGroup) bar.getChildAt(TAB_CONTAINER_INDEX);
    // Every tab gets this bottom padding and keeps its other paddings.
    int paddingBottomPx =
        (int)
            bottomBar
                .getContext()
                .getResources()
                .getDimension(R.dimen.item_contract_card_margin_bottom);
    for (int i = 0; i < tabContainer.getChildCount(); i++) {
      ViewGroup tabContainerItem = (ViewGroup) tabContainer.getChildAt(i);
      int paddingLeft = tabContainerItem.getPaddingLeft();
      int paddingTop = tabContainerItem.getPaddingTop();
      int paddingRight = tabContainerItem.getPaddingRight();
      tabContainerItem.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottomPx);
      TextView title = tabContainerItem.findViewById(R.id.bb_bottom_bar_title);
      // Long titles stay on one line and are cut with an ellipsis.
      title.setSingleLine();
      title.setEllipsize(TextUtils.TruncateAt.END);
    }
  }

  private void onTabSelected(int menuItemId) {
    switch (menuItemId) {
      case R.id.bottombar_menu_account:
        listener.onTabSelected(HomeTab.ACCOUNT);
        break;
      case R.id.bottombar_menu_consumption:
        listener.onTabSelected(HomeTab.CONSUMPTION);
        break;
      case R.id.bottombar_menu_contact:
        listener.onTabSelected(HomeTab.CONTACT);
        break;
      case R.id.bottombar_menu_home:
        listener.onTabSelected(HomeTab.HOME);
        break;
      case R.id.bottombar_menu_invoices:
        listener.onTabSelected(HomeTab.INVOICES);
        break;
    }

    // Runs after every selection, including ids that match no case.
    setSelectedCustomFont();
  }

  private void setSelectedCustomFont() {
    bottomBar.setTextAppearance(R.style.BottomBarText);

    ViewGroup bar = (ViewGroup) bottomBar.getBar();
    ViewGroup tabContainer = (ViewGroup) bar.getChildAt(TAB_CONTAINER_INDEX);
    // Uses the library's current position, not currentTabs, to find the selected tab view.
    ViewGroup selectedTab = (ViewGroup) tabContainer.getChildAt(bottomBar.getCurrentTabPosition());
    TextView title = selectedTab.findViewById(R.id.bb_bottom_bar_title);

    if (title.getText().length() > MAX_LABEL_SIZE) {
      title.setTextSize(
          TypedValue.COMPLEX_UNIT_PX,
          title.getResources().getDimensionPixelOffset(R.dimen.large_bottombar_label));
    }
    Typeface tf = title.getTypeface();
    title.setTypeface(tf, Typeface.BOLD);
  }

  private int getTabPosition(HomeTab tab) {
    return currentTabs.indexOf(tab);
  }

  private int getResMenuId(boolean hasConsumption, boolean isGuestOrPayerProfile) {
    int resId;

    // Each flag pair maps to one menu. For example, a guest with consumption gets
    // consumption_guest_payer_bottombar_menu, and a non-guest without consumption gets
    // invoice_bottombar_menu.
    if (isGuestOrPayerProfile) {
      resId = hasConsumption
          ? R.menu.consumption_guest_payer_bottombar_menu
          : R.menu.invoice_guest_payer_bottombar_menu;
    } else {
      resId = hasConsumption
          ? R.menu.consumption_bottombar_menu
          : R.menu.invoice_bottombar_menu;
    }

    return resId;
  }
}
