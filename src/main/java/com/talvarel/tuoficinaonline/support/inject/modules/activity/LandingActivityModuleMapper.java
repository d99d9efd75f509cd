/*
 * Resolves injection requests for the landing screen, sending FingerPrintAuth to the landing
 * module's adapter and the other eight supported classes to the base activity module or the market
 * module. Construction chains the modules: the base module comes from the landing module and the
 * market module from the base module. The factory then fills the key table, which buildBinder only
 * reads. Classes absent from the table yield null.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.activity;

import android.app.Activity;
import android.content.Context;

import com.talvarel.tuoficinaonline.core.deps.Logger;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.fingerprint.FingerPrintAuth;
import com.talvarel.tuoficinaonline.support.instrument.Market;
import com.talvarel.tuoficinaonline.ui.base.BaseActivity;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;
import com.dordarel.kinject.core.Injector;
import com.dordarel.kinject.core.ModuleMapper;
import com.dordarel.kinject.core.binder.Binder;

import java.util.HashMap;
import java.util.Map;

public final class LandingActivityModuleMapper implements ModuleMapper {
  /**
   * Read only for the FingerPrintAuth binding, key 1.
   */
  private final LandingActivityModule landingActivityModule;

  private final BaseActivityModule baseActivityModule;

  private final MarketModule marketModule;

  /**
   * Keys run from 1 to 9 and must stay distinct and match the case labels below.
   */
  private final Map<Class, Integer> keys;

  private LandingActivityModuleMapper(LandingActivityModule landingActivityModule) {
    this.landingActivityModule = landingActivityModule;
    baseActivityModule = landingActivityModule.includeBaseActivityModule();
    marketModule = baseActivityModule.includeMarketModule();
    keys = new HashMap<>();
  }

  /**
   * Fills the keys before returning, because buildBinder depends on a populated table.
   */
  public static ModuleMapper from(LandingActivityModule module) {
    LandingActivityModuleMapper mapper = new LandingActivityModuleMapper(module);
    mapper.initKeys();
    return mapper;
  }

  private void initKeys() {
    keys.put(FingerPrintAuth.class, 1);
    keys.put(Context.class, 2);
    keys.put(Tracker.class, 8);
    keys.put(Logger.class, 7);
    keys.put(Market.class, 9);
    keys.put(BaseActivity.class, 4);
    keys.put(ActivityNavigator.class, 5);
    keys.put(AppNavigator.class, 6);
    keys.put(Activity.class, 3);
  }

  @Override
  public Binder buildBinder(Class clazz, String name, Injector injector) {
    // For example, FingerPrintAuth.class maps to 1, so with an empty name the token is "1" and the
    // landing module's fingerprint binder is built with the given injector; a null name would make
    // "1null" and fall to the default.
    String token = String.valueOf(keys.get(clazz)) + name;
    switch (token) {
      case "1":
      return LandingActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineSupportFingerprintFingerPrintAuth$$(landingActivityModule, injector);
      case "8":
      return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineInstrumentTracker$$(baseActivityModule, injector);
      case "4":
      return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiBaseBaseActivity$$(baseActivityModule, injector);
      case "5":
      return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiNavActivityNavigator$$(baseActivityModule, injector);
      case "7":
      return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreDepsLogger$$(baseActivityModule, injector);
      case "3":
      return BaseActivityModule$$ModuleAdapter.bindAndroidAppActivity$$(baseActivityModule, injector);
      case "6":
      return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiNavAppNavigator$$(baseActivityModule, injector);
      case "9":
      return MarketModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineSupportInstrumentMarket$$(marketModule, injector);
      case "2":
      return BaseActivityModule$$ModuleAdapter.bindAndroidContentContext$$(baseActivityModule, injector);
      // Null is the result for unmapped classes and for names that leave no matching token.
      default:
      return null;
    }
  }
}
