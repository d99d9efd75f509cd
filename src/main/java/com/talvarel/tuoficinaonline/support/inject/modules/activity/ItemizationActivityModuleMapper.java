/*
 * Resolves injection requests for the itemization screen; every binding here comes from the base
 * activity module or the market module, none from the itemization module itself. The factory
 * builds the module chain, then fills the key table, and buildBinder reads the table to turn a
 * class plus name into a case label. Lookups for classes outside the table return null.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.activity;

import android.app.Activity;
import android.content.Context;

import com.talvarel.tuoficinaonline.core.deps.Logger;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.instrument.Market;
import com.talvarel.tuoficinaonline.ui.base.BaseActivity;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;
import com.dordarel.kinject.core.Injector;
import com.dordarel.kinject.core.ModuleMapper;
import com.dordarel.kinject.core.binder.Binder;

import java.util.HashMap;
import java.util.Map;

public final class ItemizationActivityModuleMapper implements ModuleMapper {
  private final ItemizationActivityModule itemizationActivityModule;

  private final BaseActivityModule baseActivityModule;

  private final MarketModule marketModule;

  /**
   * Holds keys 1 to 8, one per supported class, numbered separately from the other activity
   * mappers, so the same class can have a different key elsewhere (Context is 1 here and 7 in the
   * home mapper).
   */
  private final Map<Class, Integer> keys;

  private ItemizationActivityModuleMapper(ItemizationActivityModule itemizationActivityModule) {
    this.itemizationActivityModule = itemizationActivityModule;
    baseActivityModule = itemizationActivityModule.includeBaseActivityModule();
    marketModule = baseActivityModule.includeMarketModule();
    keys = new HashMap<>();
  }

  /**
   * initKeys must run before the mapper is returned; with an empty table every token starts with
   * "null" and no case matches.
   */
  public static ModuleMapper from(ItemizationActivityModule module) {
    ItemizationActivityModuleMapper mapper = new ItemizationActivityModuleMapper(module);
    mapper.initKeys();
    return mapper;
  }

  private void initKeys() {
    keys.put(Context.class, 1);
    keys.put(Tracker.class, 7);
    keys.put(Logger.class, 6);
    keys.put(Market.class, 8);
    keys.put(BaseActivity.class, 3);
    keys.put(ActivityNavigator.class, 4);
    keys.put(AppNavigator.class, 5);
    keys.put(Activity.class, 2);
  }

  @Override
  public Binder buildBinder(Class clazz, String name, Injector injector) {
    // For example, Market.class has key 8, so an empty name gives "8" and the market module's
    // binder; a class missing from the table gives "null" plus the name.
    String token = String.valueOf(keys.get(clazz)) + name;
    switch (token) {
      case "7":
      return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineInstrumentTracker$$(baseActivityModule, injector);
      case "3":
      return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiBaseBaseActivity$$(baseActivityModule, injector);
      case "4":
      return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiNavActivityNavigator$$(baseActivityModule, injector);
      case "6":
      return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreDepsLogger$$(baseActivityModule, injector);
      case "2":
      return BaseActivityModule$$ModuleAdapter.bindAndroidAppActivity$$(baseActivityModule, injector);
      case "5":
      return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiNavAppNavigator$$(baseActivityModule, injector);
      case "1":
      return BaseActivityModule$$ModuleAdapter.bindAndroidContentContext$$(baseActivityModule, injector);
      case "8":
      return MarketModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineSupportInstrumentMarket$$(marketModule, injector);
      default:
      return null;
    }
  }
}
