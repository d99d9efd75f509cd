/*
 * Resolves a requested type and qualifier to the Binder that can produce it, covering both
 * AppModule and the CoreModule it includes. A fixed map gives each of 32 types a distinct number
 * from 1 to 32. buildBinder appends the qualifier to that number and switches on the resulting
 * string. Cases 1 to 7 go to AppModule's adapter and 8 to 32 to CoreModule's adapter. Instances
 * exist only through from(), which fills the map before returning, and the map is not changed
 * afterwards.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.app;

import android.content.Context;

import com.talvarel.tuoficinaonline.core.accumulated.Accumulated;
import com.talvarel.tuoficinaonline.core.appliance.Appliance;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.contact.Contact;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.crypto.Crypto;
import com.talvarel.tuoficinaonline.core.deeplinking.DeepLinking;
import com.talvarel.tuoficinaonline.core.deps.AppCache;
import com.talvarel.tuoficinaonline.core.deps.Cipher;
import com.talvarel.tuoficinaonline.core.deps.Connectivity;
import com.talvarel.tuoficinaonline.core.deps.Downloader;
import com.talvarel.tuoficinaonline.core.deps.ErrorLogger;
import com.talvarel.tuoficinaonline.core.deps.Logger;
import com.talvarel.tuoficinaonline.core.deps.Push;
import com.talvarel.tuoficinaonline.core.internal.token.Token;
import com.talvarel.tuoficinaonline.core.interstitial.Interstitial;
import com.talvarel.tuoficinaonline.core.invoice.Invoice;
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester;
import com.talvarel.tuoficinaonline.core.notification.Notification;
import com.talvarel.tuoficinaonline.core.transaction.Transaction;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.core.version.Version;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.KeyValueKeeper;
import com.talvarel.tuoficinaonline.support.events.EventPublisher;
import com.talvarel.tuoficinaonline.support.events.EventSubscriber;
import com.talvarel.tuoficinaonline.support.instrument.analytics.GoogleTracker;
import com.talvarel.tuoficinaonline.support.netclient.NetClient;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;
import com.dordarel.kinject.core.Injector;
import com.dordarel.kinject.core.ModuleMapper;
import com.dordarel.kinject.core.binder.Binder;
import com.dordarel.kommander.Kommander;
import com.dordarel.koncurrent.Koncurrent;

import java.util.HashMap;
import java.util.Map;

public final class AppModuleMapper implements ModuleMapper {

    /**
     * Passed to every AppModule adapter call, so the binders for cases 1 to 7 all call into this
     * one module object.
     */
    private final AppModule appModule;
    /**
     * Taken from appModule once, in the constructor, and shared by every CoreModule binder this
     * mapper makes. This matters because includeCoreModule returns a new CoreModule on each call.
     */
    private final CoreModule coreModule;

    /**
     * Raw Class keys mapped to the numbers in buildBinder's case labels. Each number appears once,
     * so a type added here needs an unused number and a matching case.
     */
    private final Map<Class, Integer> keys;

    /**
     * Private so that callers must go through from(), which fills keys. A mapper built here alone
     * would have an empty map and return null for every type.
     */
    private AppModuleMapper(AppModule appModule) {
        this.appModule = appModule;
        this.coreModule = appModule.includeCoreModule();
        this.keys = new HashMap<>();
    }

    public static ModuleMapper from(AppModule appModule) {
        AppModuleMapper appModuleMapper = new AppModuleMapper(appModule);
        // Must run before the mapper is handed out, because buildBinder relies on these entries
        // being present.
        appModuleMapper.initKeys();
        return appModuleMapper;
    }

    /**
     * Insertion order into the HashMap has no effect; only each type's number matters. Numbers 1
     * to 7 are the types AppModule provides and 8 to 32 are the CoreModule types, matching the
     * switch.
     */
    private void initKeys() {
        keys.put(KeyValueKeeper.class, 10);
        keys.put(Context.class, 1);
        keys.put(Crypto.class, 18);
        keys.put(Accumulated.class, 21);
        keys.put(ErrorLogger.class, 5);
        keys.put(Cipher.class, 31);
        keys.put(EventSubscriber.class, 28);
        keys.put(Interstitial.class, 32);
        keys.put(Tracker.class, 4);
        keys.put(Logger.class, 13);
        keys.put(NetClientHandlerRequester.class, 11);
        keys.put(Koncurrent.class, 9);
        keys.put(Auth.class, 14);
        keys.put(Contract.class, 16);
        keys.put(Transaction.class, 17);
        keys.put(GoogleTracker.class, 3);
        keys.put(EventPublisher.class, 27);
        keys.put(Downloader.class, 29);
        keys.put(Contact.class, 24);
        keys.put(AppNavigator.class, 2);
        keys.put(Version.class, 20);
        keys.put(Appliance.class, 22);
        keys.put(DeepLinking.class, 26);
        keys.put(Kommander.class, 8);
        keys.put(User.class, 15);
        keys.put(Token.class, 19);
        keys.put(Invoice.class, 23);
        keys.put(NetClient.class, 12);
        keys.put(Notification.class, 25);
        keys.put(Push.class, 7);
        keys.put(Connectivity.class, 6);
        keys.put(AppCache.class, 30);
    }

    @Override
    public Binder buildBinder(Class clazz, String qualifier, Injector injector) {
        // The Integer is joined to the qualifier by string concatenation, not added. With an empty
        // qualifier, Connectivity maps to 6 and the key becomes "6", which selects the
        // Connectivity binder. A null qualifier gives "6null", which matches no case. A type
        // missing from keys gives null, which concatenates as "null" plus the qualifier and falls
        // to default.
        switch (keys.get(clazz) + qualifier) {
            // Each AppModule adapter call here builds a new Binder, so the mapper keeps no binders
            // itself and any reuse is up to the caller.
            case "1": return AppModule$$ModuleAdapter.bindAndroidContentContext$$(appModule, injector);
            case "2": return AppModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineUiNavAppNavigator$$(appModule, injector);
            case "3": return AppModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineSupportInstrumentAnalyticsGoogleTracker$$(appModule, injector);
            case "4": return AppModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineInstrumentTracker$$(appModule, injector);
            case "5": return AppModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreDepsErrorLogger$$(appModule, injector);
            case "6": return AppModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreDepsConnectivity$$(appModule, injector);
            case "7": return AppModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreDepsPush$$(appModule, injector);
            // From 8 to 32, binders come from CoreModule's adapter and all use the shared
            // coreModule instance.
            case "8": return CoreModule$$ModuleAdapter.bindComDordarelKommanderKommander$$(coreModule, injector);
            case "9": return CoreModule$$ModuleAdapter.bindComDordarelKoncurrentKoncurrent$$(coreModule, injector);
            case "10": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineSupportKeyValueKeeper$$(coreModule, injector);
            case "11": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreNethelperNetClientHandlerRequester$$(coreModule, injector);
            case "12": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineSupportNetclientNetClient$$(coreModule, injector);
            case "13": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreDepsLogger$$(coreModule, injector);
            case "14": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreAuthAuth$$(coreModule, injector);
            case "15": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreUserUser$$(coreModule, injector);
            case "16": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreContractContract$$(coreModule, injector);
            case "17": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreTransactionTransaction$$(coreModule, injector);
            case "18": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreCryptoCrypto$$(coreModule, injector);
            case "19": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreInternalTokenToken$$(coreModule, injector);
            case "20": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreVersionVersion$$(coreModule, injector);
            case "21": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreAccumulatedAccumulated$$(coreModule, injector);
            case "22": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreApplianceAppliance$$(coreModule, injector);
            case "23": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreInvoiceInvoice$$(coreModule, injector);
            case "24": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreContactContact$$(coreModule, injector);
            case "25": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreNotificationNotification$$(coreModule, injector);
            case "26": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreDeeplinkingDeepLinking$$(coreModule, injector);
            case "27": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineSupportEventsEventPublisher$$(coreModule, injector);
            case "28": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineSupportEventsEventSubscriber$$(coreModule, injector);
            case "29": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreDepsDownloader$$(coreModule, injector);
            case "30": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreDepsAppCache$$(coreModule, injector);
            case "31": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreDepsCipher$$(coreModule, injector);
            case "32": return CoreModule$$ModuleAdapter.bindComTalvarelTuoficinaonlineCoreInterstitialInterstitial$$(coreModule, injector);
            // Reached for any type missing from keys and for any number-plus-qualifier string
            // without a case. Callers get null rather than an exception and must handle it.
            default:
                return null;
        }
    }
}
