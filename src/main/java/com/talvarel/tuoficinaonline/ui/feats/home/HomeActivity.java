/*
 * Hosts the home screen. On creation it either loads the contract through HomeInteractor or
 * restores the loaded fields from saved state. setupHome then configures HomeNavigator and the
 * bottom bar and follows any deep link in the intent. Tab selections from HomeView reach
 * HomeNavigator, which is registered only between onResume and onPause. The toolbar, bottom-bar,
 * contextual-help and UI-blocking callbacks mostly forward to HomeView. currentHomeTab and
 * innerNavigation together decide what back does.
 */
package com.talvarel.tuoficinaonline.ui.feats.home;

import android.os.Bundle;
import android.view.WindowManager;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ContractCurves;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.DeepLinkingData;
import com.talvarel.tuoficinaonline.domain.model.ProfileType;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.support.inject.modules.activity.HomeActivityModule;
import com.talvarel.tuoficinaonline.support.inject.modules.activity.HomeActivityModuleMapper;
import com.talvarel.tuoficinaonline.support.instrument.SerializerUi;
import com.talvarel.tuoficinaonline.support.ui.BlockUI;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelp;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelpArea;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelpDelegate;
import com.talvarel.tuoficinaonline.ui.base.BaseActivity;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarCallback;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.ContractChangerActivity;
import com.talvarel.tuoficinaonline.ui.feats.notifications.NotificationActivity;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;
import com.dordarel.kinject.core.ModuleMapper;

import java.util.List;

public class HomeActivity extends BaseActivity<HomeView, HomeInteractor>
    implements HomeBottomBarActions, ToolbarHandler, ContextualHelp, BlockUI {

  private static String BUNDLE_EXTRA_CONTRACT_ID = "BUNDLE_EXTRA_CONTRACT_ID";
  private static String BUNDLE_EXTRA_DEEP_LINKING = "BUNDLE_EXTRA_DEEP_LINKING";

  private static final String STATE_CONTRACT_CURVES = "STATE_CONTRACT_CURVES";
  private static final String STATE_CONTRACT_HAS_CONSUMPTION = "STATE_CONTRACT_HAS_CONSUMPTION";
  private static final String STATE_CONTRACT_PROFILE_TYPE = "STATE_CONTRACT_PROFILE_TYPE";

  /**
   * Starts at HOME and changes only in onTabSelected. onBackPressed reads it.
   */
  private HomeTab currentHomeTab = HomeTab.HOME;

  private HomeNavigator navigator;
  private DeepLinkingNavigator deepLinkingNavigator;

  private boolean contractHasConsumption;
  /**
   * Stays null until contract data loads. A saved null makes onCreated reload the contract instead
   * of restoring.
   */
  private String profileType;
  private ContractCurves contractCurves;
  private String contractId;
  /**
   * Set through ToolbarHandler by inner screens and cleared on every tab selection.
   */
  private boolean innerNavigation = false;

  /**
   * Carries both the serialized link and its contract id. onCreated loads that contract, and
   * checkDeepLinking follows the link once setup is done.
   */
  public static Bundle getBundleExtra(DeepLinkingData data) {
    Bundle bundle = new Bundle();
    bundle.putString(BUNDLE_EXTRA_DEEP_LINKING, SerializerUi.serialize(data));
    bundle.putString(BUNDLE_EXTRA_CONTRACT_ID, data.contractId);
    return bundle;
  }

  public static Bundle getBundleExtra(String contractId) {
    Bundle bundle = new Bundle();
    bundle.putString(BUNDLE_EXTRA_CONTRACT_ID, contractId);
    return bundle;
  }

  @Override
  protected ModuleMapper getModuleMapper() {
    return HomeActivityModuleMapper.from(new HomeActivityModule(this));
  }

  @Override
  protected void onCreated(Bundle saveInstance) {
    ActivityNavigator activityNavigator = viewContextInject(ActivityNavigator.class);
    AppNavigator appNavigator = viewContextInject(AppNavigator.class);

    // Both navigators must exist before setupHome, which the restore branch below calls at once.
    navigator = new HomeNavigator(activityNavigator);
    deepLinkingNavigator = new DeepLinkingNavigator(this, view, activityNavigator, appNavigator);

    // A first launch, or a recreation before the contract was loaded, loads it from the network;
    // otherwise a recreation restores the saved fields and sets up the home at once.
    if (saveInstance == null) {
      contractId = getIntent().getStringExtra(BUNDLE_EXTRA_CONTRACT_ID);
      getContractData(contractId);
      // The advertising id is sent only on a first launch, not when the activity is recreated.
      sendAdvertisingId();
    } else if (saveInstance.getString(STATE_CONTRACT_PROFILE_TYPE) == null) {
      contractId = getIntent().getStringExtra(BUNDLE_EXTRA_CONTRACT_ID);
      getContractData(contractId);
    } else {
      // The deep link was already followed when the home was first set up.
      getIntent().removeExtra(BUNDLE_EXTRA_DEEP_LINKING);
      contractHasConsumption = saveInstance.getBoolean(STATE_CONTRACT_HAS_CONSUMPTION);
      profileType = saveInstance.getString(STATE_CONTRACT_PROFILE_TYPE, ProfileType.NONE.name());
      contractCurves =
          SerializerUi.deserialize(
              saveInstance.getString(STATE_CONTRACT_CURVES, "{}"), ContractCurves.class);
      setupHome();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    navigator.registerNavigator();
    // The unread count is refreshed on every resume, so it reflects changes made in
    // NotificationActivity.
    checkNotifications();
  }

  @Override
  protected void onPause() {
    super.onPause();
    navigator.unregisterNavigator();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putBoolean(STATE_CONTRACT_HAS_CONSUMPTION, contractHasConsumption);
    // Saved even when null, so a recreation before loading finished takes the reload branch.
    outState.putString(STATE_CONTRACT_PROFILE_TYPE, profileType);
    outState.putString(STATE_CONTRACT_CURVES, SerializerUi.serialize(contractCurves));
    super.onSaveInstanceState(outState);
  }

  @Override
  protected HomeInteractor getInteractor() {
    return new HomeInteractor();
  }

  @Override
  protected HomeView getView() {
    return new HomeView(new HomeView.HomeListener() {
      @Override
      public void onTabSelected(HomeTab tab) {
        currentHomeTab = tab;
        // Each tab change clears inner navigation, so back from a fresh tab returns to HOME
        // instead of popping.
        viewContextInject(ToolbarHandler.class).selectInnerNavigation(false);
        navigator.navigate(tab);
      }

      @Override
      public void onRetry() {
        view.hideCriticalError();
        // The retry checks first whether the account has a single contract before reloading this
        // one.
        checkContractUnique();
      }

      @Override
      public void onNotification() {
        navigateToNotification();
      }
    });
  }

  @Override
  public void selectConsumption() {
    view.selectBottomBarTab(HomeTab.CONSUMPTION);
  }

  @Override
  public void selectInvoices() {
    view.selectBottomBarTab(HomeTab.INVOICES);
  }

  @Override
  public void selectHome() {
    view.selectBottomBarTab(HomeTab.HOME);
  }

  @Override
  public void selectAccount() {
    view.selectBottomBarTab(HomeTab.ACCOUNT);
  }

  @Override
  public void setBottomBarVisibility(int visibility) {
    view.setBottomBarVisibility(visibility);
  }

  @Override
  public void selectInnerNavigation(boolean innerNavigation) {
    this.innerNavigation = innerNavigation;
  }

  @Override
  public void hideToolbar(boolean hide) {
    view.hideToolbarContainer(hide);
  }

  @Override
  public void changeToolbarTitle(String title) {
    view.changeToolbarTitle(title);
  }

  @Override
  public void changeToolbarSubtitle(String subtitle) {
    view.changeToolbarSubtitle(subtitle);
  }

  @Override
  public void showBack(ToolbarCallback toolbarCallback) {
    view.showToolbarBack(toolbarCallback);
  }

  @Override
  public void resetToolbar() {
    view.showToolbarLogo();
  }

  @Override
  public void onBackPressed() {
    // On HOME, back finishes the activity. On another tab without inner navigation, it returns to
    // HOME. Inside inner navigation, the default back handling runs. For example, on INVOICES with
    // an open invoice, back closes the invoice, and the next back selects HOME.
    if (currentHomeTab == HomeTab.HOME) {
      supportFinishAfterTransition();
    } else if (!innerNavigation) {
      viewContextInject(HomeBottomBarActions.class).selectHome();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void showContextualHelp(
      List<ContextualHelpArea> helpAreas,
      ContextualHelpDelegate.ContextualHelpDelegateListener listener) {
    view.showContextualHelp(helpAreas, listener);
  }

  @Override
  public void blockUI() {
    // The window ignores all touches until unblockUI clears the same flag, so every block needs a
    // matching unblock.
    getWindow()
        .setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
  }

  @Override
  public void unblockUI() {
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
  }

  private void sendAdvertisingId() {
    // No completion or error handler is set, so the result and any failure are not handled here.
    interactor
        .sendAdvertisingId()
        .kommand();
  }

  private void checkContractUnique() {
    view.showContractHasConsumptionLoading();

    interactor
        .isContractUnique()
        .setOnCompleted(
            isUnique -> {
              if (isUnique) {
                getContractData(contractId);
              } else {
                // With several contracts, the user is sent to pick one on a new task stack.
                viewContextInject(AppNavigator.class)
                    .navigateNewStackTo(ContractChangerActivity.class);
              }
            })
        .setOnError(
            error -> {
              // If the uniqueness check fails, the given contract is loaded anyway.
              getContractData(contractId);
            })
        .kommand();
  }

  private void getContractData(String contractId) {
    view.showContractHasConsumptionLoading();

    interactor
        .contractHasConsumption(contractId)
        .setOnCompleted(
            data -> {
              // Only non-GAS contracts that report curves get consumption. A GAS contract gets
              // false even when hasCurves is true.
              this.contractHasConsumption = data.type != ContractType.GAS && data.hasCurves;
              this.profileType = data.profileName.name();
              this.contractCurves = data.availableCurves;

              // The home is configured before the loading indicator is hidden.
              setupHome();
              view.hideContractHasConsumptionLoading();
            })
        .setOnError(
            error -> {
              view.hideContractHasConsumptionLoading();
              // Not-connected failures, which HomeInteractor turns into a CodeException with
              // CODE_NOT_CONNECTED, show the connectivity message. All other errors show the
              // generic one. HomeView's retry then calls onRetry.
              if (CodeExceptionParser.codeParser(error) != HomeInteractor.CODE_NOT_CONNECTED) {
                view.showCriticalError(
                    R.string.critical_error_title,
                    R.string.critical_error_description,
                    R.drawable.ic_error);
              } else {
                view.showCriticalError(
                    R.string.critical_error_not_connected_title,
                    R.string.critical_error_not_connected_description,
                    R.drawable.ic_no_connectivity_error);
              }
            })
        .kommand();
  }

  private void setupHome() {
    // The navigator gets the curves and the lock flag before the bottom bar is built.
    navigator.setConsumptionHasCurves(contractCurves);
    navigator.setIsConsumptionLocked(interactor.getIsConsumptionLocked());

    // Tabs depend on both consumption availability and the profile type.
    view.configureBottomBar(contractHasConsumption, profileType);
    // Runs on every setup; a restored activity has already dropped the intent's deep link.
    checkDeepLinking();
  }

  private void checkDeepLinking() {
    // Present only when the intent was built with getBundleExtra(DeepLinkingData).
    String extra = getIntent().getStringExtra(BUNDLE_EXTRA_DEEP_LINKING);
    if (extra != null) {
      DeepLinkingData deepLinkingData = SerializerUi.deserialize(extra, DeepLinkingData.class);
      deepLinkingNavigator.navigateDeepLinking(deepLinkingData);
    }
  }

  private void checkNotifications() {
    interactor
        .unreadNotifications()
        .setOnCompleted(count -> view.showUnreadNotifications(count))
        .kommand();
  }

  private void navigateToNotification() {
    viewContextInject(AppNavigator.class).navigateTo(NotificationActivity.class, this);
  }
}
