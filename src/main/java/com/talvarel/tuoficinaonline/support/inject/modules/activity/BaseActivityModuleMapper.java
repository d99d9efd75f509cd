/*
 * Resolves a requested type and qualifier name to a Binder built from BaseActivityModule, or from
 * the MarketModule that module includes. from creates the mapper and fills the key table.
 * buildBinder looks up the type's number, appends the name, and switches on the resulting string.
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

public final class BaseActivityModuleMapper implements ModuleMapper {
    private final BaseActivityModule baseActivityModule;
    private final MarketModule marketModule;
    /**
     * Maps each bindable type to the number used in the switch labels of buildBinder; these
     * numbers only mean something inside this mapper.
     */
    private final Map<Class, Integer> keys;

    private BaseActivityModuleMapper(BaseActivityModule baseActivityModule) {
        this.baseActivityModule = baseActivityModule;
        // The included module is fetched once here, so every Market binder from this mapper uses
        // the same MarketModule instance.
        this.marketModule = ((BaseActivityModule) baseActivityModule).includeMarketModule();
        this.keys = new HashMap<>();
    }

    /**
     * The constructor leaves keys empty, so this factory is the only path that gives a working
     * mapper.
     */
    public static ModuleMapper from(BaseActivityModule baseActivityModule) {
        BaseActivityModuleMapper moduleMapper = new BaseActivityModuleMapper(baseActivityModule);
        moduleMapper.initKeys();
        return moduleMapper;
    }

    /**
     * Adding a type needs both an entry here and a matching case label in buildBinder, or lookups
     * for that type return null.
     */
    private void initKeys() {
        this.keys.put(Context.class, 1);
        this.keys.put(Tracker.class, 7);
        this.keys.put(Logger.class, 6);
        this.keys.put(Market.class, 8);
        this.keys.put(BaseActivity.class, 3);
        this.keys.put(ActivityNavigator.class, 4);
        this.keys.put(AppNavigator.class, 5);
        this.keys.put(Activity.class, 2);
    }

    @Override
    public Binder buildBinder(Class type, String name, Injector injector) {
        // Example: Logger with name "" gives "6". The same type with name "x" gives "6x", which
        // matches no label. An unknown type makes keys.get return null, String.valueOf turns it
        // into "null", and again no label matches.
        switch(String.valueOf(this.keys.get(type)) + name) {
            case "1": return BaseActivityModule$$ModuleAdapter.bindAndroidContentContext$$(this.baseActivityModule, injector);
            case "2": return BaseActivityModule$$ModuleAdapter.bindAndroidAppActivity$$(this.baseActivityModule, injector);
            case "3": return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiBaseBaseActivity$$(this.baseActivityModule, injector);
            case "4": return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiNavActivityNavigator$$(this.baseActivityModule, injector);
            case "5": return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiNavAppNavigator$$(this.baseActivityModule, injector);
            case "6": return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreDepsLogger$$(this.baseActivityModule, injector);
            case "7": return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineInstrumentTracker$$(this.baseActivityModule, injector);
            case "8": return MarketModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineSupportInstrumentMarket$$(this.marketModule, injector);
        }

        // Null tells the caller that this mapper has no binding for the type and name pair.
        return null;
    }
}
