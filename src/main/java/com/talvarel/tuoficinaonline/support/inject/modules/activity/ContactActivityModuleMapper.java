/*
 * Resolves types for the contact screen through a chain of modules. ContactActivityModule supplies
 * ToolbarHandler, the BaseActivityModule it includes supplies the activity-level types, and that
 * module's MarketModule supplies Market. from builds the chain and fills the key table;
 * buildBinder turns the type's number plus the name into a switch label and returns the matching
 * module adapter's binder.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.activity;

import android.app.Activity;
import android.content.Context;

import com.talvarel.tuoficinaonline.core.deps.Logger;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.instrument.Market;
import com.talvarel.tuoficinaonline.ui.base.BaseActivity;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;
import com.dordarel.kinject.core.Injector;
import com.dordarel.kinject.core.ModuleMapper;
import com.dordarel.kinject.core.binder.Binder;

import java.util.HashMap;
import java.util.Map;

public final class ContactActivityModuleMapper implements ModuleMapper {
    private final ContactActivityModule contactActivityModule;
    private final BaseActivityModule baseActivityModule;
    private final MarketModule marketModule;
    /**
     * The numbers here differ from those in BaseActivityModuleMapper (Context is 2 here, 1 there),
     * because each mapper numbers its own types.
     */
    private final Map<Class, Integer> keys;

    private ContactActivityModuleMapper(ContactActivityModule contactActivityModule) {
        this.contactActivityModule = contactActivityModule;
        // Each module is taken from the one before it, so the base module must exist before
        // includeMarketModule can be called on it.
        this.baseActivityModule = ((ContactActivityModule) contactActivityModule).includeBaseActivityModule();
        this.marketModule = ((BaseActivityModule) baseActivityModule).includeMarketModule();
        this.keys = new HashMap<>();
    }

    /**
     * Only this factory runs initKeys after construction; a mapper made without it would resolve
     * nothing.
     */
    public static ModuleMapper from(ContactActivityModule contactActivityModule) {
        ContactActivityModuleMapper moduleMapper = new ContactActivityModuleMapper(contactActivityModule);
        moduleMapper.initKeys();
        return moduleMapper;
    }

    /**
     * Each number must equal the case label that calls the adapter for that type; ToolbarHandler
     * is 1 because the contact module itself supplies it.
     */
    private void initKeys() {
        this.keys.put(Context.class, 2);
        this.keys.put(Tracker.class, 8);
        this.keys.put(Logger.class, 7);
        this.keys.put(ToolbarHandler.class, 1);
        this.keys.put(Market.class, 9);
        this.keys.put(BaseActivity.class, 4);
        this.keys.put(ActivityNavigator.class, 5);
        this.keys.put(AppNavigator.class, 6);
        this.keys.put(Activity.class, 3);
    }

    @Override
    public Binder buildBinder(Class type, String name, Injector injector) {
        // Example: ToolbarHandler with name "" gives "1" and resolves from contactActivityModule,
        // while Context with name "" gives "2" and resolves from the included base module. A type
        // missing from keys gives "null" plus the name, which matches no case.
        switch(String.valueOf(this.keys.get(type)) + name) {
            case "1": return ContactActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiFeatsToolbarHandler$$(this.contactActivityModule, injector);
            case "2": return BaseActivityModule$$ModuleAdapter.bindAndroidContentContext$$(this.baseActivityModule, injector);
            case "3": return BaseActivityModule$$ModuleAdapter.bindAndroidAppActivity$$(this.baseActivityModule, injector);
            case "4": return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiBaseBaseActivity$$(this.baseActivityModule, injector);
            case "5": return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiNavActivityNavigator$$(this.baseActivityModule, injector);
            case "6": return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiNavAppNavigator$$(this.baseActivityModule, injector);
            case "7": return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreDepsLogger$$(this.baseActivityModule, injector);
            case "8": return BaseActivityModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineInstrumentTracker$$(this.baseActivityModule, injector);
            case "9": return MarketModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineSupportInstrumentMarket$$(this.marketModule, injector);
        }

        // Reached for an unmapped type or for any name that is not empty.
        return null;
    }
}
