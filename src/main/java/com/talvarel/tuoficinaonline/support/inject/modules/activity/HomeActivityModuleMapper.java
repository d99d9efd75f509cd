/*
 * Resolves injection requests for the home screen by turning a requested class into a numeric key
 * and dispatching to a binder factory on one of three modules. The static factory builds the
 * mapper, which takes the base module from the home module and the market module from the base
 * module, then fills the key table. After that, buildBinder only reads the table. Classes absent
 * from the table yield null.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.activity;

import android.app.Activity;
import android.content.Context;

import com.talvarel.tuoficinaonline.core.deps.Logger;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.fingerprint.FingerPrintAuth;
import com.talvarel.tuoficinaonline.support.instrument.Market;
import com.talvarel.tuoficinaonline.support.ui.BlockUI;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelp;
import com.talvarel.tuoficinaonline.ui.base.BaseActivity;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeBottomBarActions;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.ModifyInvoiceToPayManager;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;
import com.dordarel.kinject.core.Injector;
import com.dordarel.kinject.core.ModuleMapper;
import com.dordarel.kinject.core.binder.Binder;

import java.util.HashMap;
import java.util.Map;

public final class HomeActivityModuleMapper implements ModuleMapper {
  /**
   * Source for the six home-specific bindings, such as fingerprint auth, the bottom bar actions
   * and the toolbar handler.
   */
  private final HomeActivityModule homeActivityModule;

  /**
   * Taken from the home module at construction; serves Context, Activity, BaseActivity, the two
   * navigators, Tracker and Logger.
   */
  private final BaseActivityModule baseActivityModule;

  /**
   * Taken from the base module; serves only Market.
   */
  private final MarketModule marketModule;

  /**
   * Maps each supported class to a distinct key from 1 to 14; empty until initKeys runs.
   */
  private final Map<Class, Integer> keys;

  /**
   * Private, so instances come only from from(), which fills the keys right after construction.
   * The base module must be created before the market module, since the market module is taken
   * from it.
   */
  private HomeActivityModuleMapper(HomeActivityModule homeActivityModule) {
    this.homeActivityModule = homeActivityModule;
    baseActivityModule = homeActivityModule.includeBaseActivityModule();
    marketModule = baseActivityModule.includeMarketModule();
    keys = new HashMap<>();
  }

  /**
   * Without the initKeys call every lookup would return null, because each token would start with
   * "null".
   */
  public static ModuleMapper from(HomeActivityModule module) {
    HomeActivityModuleMapper mapper = new HomeActivityModuleMapper(module);
    mapper.initKeys();
    return mapper;
  }

  /**
   * Each number here must equal a case label in buildBinder; changing one side alone sends a class
   * to the wrong binder or to none.
   */
  private void initKeys() {
    keys.put(FingerPrintAuth.class, 5);
    keys.put(Context.class, 7);
    keys.put(ToolbarHandler.class, 2);
    keys.put(Market.class, 14);
    keys.put(HomeBottomBarActions.class, 1);
    keys.put(BaseActivity.class, 9);
    keys.put(ContextualHelp.class, 3);
    keys.put(ActivityNavigator.class, 10);
    keys.put(AppNavigator.class, 11);
    keys.put(Tracker.class, 13);
    keys.put(Logger.class, 12);
    keys.put(BlockUI.class, 4);
    keys.put(Activity.class, 8);
    keys.put(ModifyInvoiceToPayManager.class, 6);
  }

  /**
   * Builds the binder by joining the class key and the name into a token and switching on it. For
   * example, Context.class has key 7, so with an empty name the token is "7" and the base module's
   * Context binder is returned.
   */
  @Override
  public Binder buildBinder(Class clazz, String name, Injector injector) {
    // An unknown class gives a null Integer, which String.valueOf renders as "null"; a null name
    // is appended as "null" too, so neither of these tokens matches a case.
    String token = String.valueOf(keys.get(clazz)) + name;
    switch (token) {
      case "5":
      return HomeActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineSupportFingerprintFingerPrintAuth$$(homeActivityModule, injector);
      case "1":
      return HomeActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiFeatsHomeHomeBottomBarActions$$(homeActivityModule, injector);
      case "7":
      return BaseActivityModule$$ModuleAdapter.bindAndroidContentContext$$(baseActivityModule, injector);
      case "4":
      return HomeActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineSupportUiBlockUI$$(homeActivityModule, injector);
      case "6":
      return HomeActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiFeatsHomeOperationTpvModifyInvoiceToPayManager$$(homeActivityModule, injector);
      case "3":
      return HomeActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineSupportUiContextualhelpContextualHelp$$(homeActivityModule, injector);
      case "11":
      return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiNavAppNavigator$$(baseActivityModule, injector);
      case "10":
      return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiNavActivityNavigator$$(baseActivityModule, injector);
      case "14":
      return MarketModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineSupportInstrumentMarket$$(marketModule, injector);
      case "2":
      return HomeActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiFeatsToolbarHandler$$(homeActivityModule, injector);
      case "8":
      return BaseActivityModule$$ModuleAdapter.bindAndroidAppActivity$$(baseActivityModule, injector);
      case "13":
      return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineInstrumentTracker$$(baseActivityModule, injector);
      case "12":
      return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreDepsLogger$$(baseActivityModule, injector);
      case "9":
      return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiBaseBaseActivity$$(baseActivityModule, injector);
      // Reached for classes missing from the table and for tokens that carry extra characters from
      // the name.
      default:
      return null;
    }
  }
}
