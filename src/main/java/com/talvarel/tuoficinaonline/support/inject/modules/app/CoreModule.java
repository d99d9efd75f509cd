/*
 * Declares which concrete class backs each core service interface and what it is built from. Each
 * @Provides(singleton = true) method gets its collaborators as parameters and only calls a
 * constructor, so the dependency graph is spelled out in the parameter lists. Contract is built
 * from the requester, AppCache, KeyValueKeeper and Logger. User, Transaction, Accumulated,
 * Appliance, Invoice, Contact and DeepLinking all take that Contract. The methods are called from
 * CoreModule$$ModuleAdapter, which resolves each parameter from the injector.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.app;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.talvarel.tuoficinaonline.core.accumulated.Accumulated;
import com.talvarel.tuoficinaonline.core.accumulated.AccumulatedEngine;
import com.talvarel.tuoficinaonline.core.appliance.Appliance;
import com.talvarel.tuoficinaonline.core.appliance.ApplianceEngine;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.auth.AuthEngine;
import com.talvarel.tuoficinaonline.core.contact.Contact;
import com.talvarel.tuoficinaonline.core.contact.ContactEngine;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.contract.ContractEngine;
import com.talvarel.tuoficinaonline.core.crypto.Crypto;
import com.talvarel.tuoficinaonline.core.crypto.CryptoEngine;
import com.talvarel.tuoficinaonline.core.deeplinking.DeepLinking;
import com.talvarel.tuoficinaonline.core.deeplinking.DeepLinkingEngine;
import com.talvarel.tuoficinaonline.core.deps.AndroidAppCache;
import com.talvarel.tuoficinaonline.core.deps.AndroidCipher;
import com.talvarel.tuoficinaonline.core.deps.AndroidDownloader;
import com.talvarel.tuoficinaonline.core.deps.AppCache;
import com.talvarel.tuoficinaonline.core.deps.AppLogger;
import com.talvarel.tuoficinaonline.core.deps.Cipher;
import com.talvarel.tuoficinaonline.core.deps.Downloader;
import com.talvarel.tuoficinaonline.core.deps.ErrorLogger;
import com.talvarel.tuoficinaonline.core.deps.Logger;
import com.talvarel.tuoficinaonline.core.internal.token.Token;
import com.talvarel.tuoficinaonline.core.internal.token.TokenEngine;
import com.talvarel.tuoficinaonline.core.interstitial.Interstitial;
import com.talvarel.tuoficinaonline.core.interstitial.InterstitialEngine;
import com.talvarel.tuoficinaonline.core.invoice.Invoice;
import com.talvarel.tuoficinaonline.core.invoice.InvoiceEngine;
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester;
import com.talvarel.tuoficinaonline.core.notification.Notification;
import com.talvarel.tuoficinaonline.core.notification.NotificationEngine;
import com.talvarel.tuoficinaonline.core.transaction.Transaction;
import com.talvarel.tuoficinaonline.core.transaction.TransactionEngine;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.core.user.UserEngine;
import com.talvarel.tuoficinaonline.core.version.Version;
import com.talvarel.tuoficinaonline.core.version.VersionEngine;
import com.talvarel.tuoficinaonline.support.KeyValueKeeper;
import com.talvarel.tuoficinaonline.support.events.EventPublisher;
import com.talvarel.tuoficinaonline.support.events.EventSubscriber;
import com.talvarel.tuoficinaonline.support.eventseb.EventBusPublisher;
import com.talvarel.tuoficinaonline.support.eventseb.EventBusSubscriber;
import com.talvarel.tuoficinaonline.support.keyvaluekeeper.SpKeeper;
import com.talvarel.tuoficinaonline.support.netclient.NetClient;
import com.talvarel.tuoficinaonline.support.netokclient.NetOkClient;
import com.dordarel.kinject.annotations.Provides;
import com.dordarel.kommander.CentralKommander;
import com.dordarel.kommander.Deliverer;
import com.dordarel.kommander.Kommander;
import com.dordarel.koncurrent.Koncurrent;

import okhttp3.logging.HttpLoggingInterceptor;

@com.dordarel.kinject.annotations.Module
public class CoreModule {

    /**
     * The singleton flag asks the injector to reuse the built object, not call this method for
     * each request.
     */
    @Provides(singleton = true)
    public Kommander provideKommander() {
        // The Kommander delivers results through this Deliverer, so callbacks end up on whatever
        // thread deliver() sends them to.
        return CentralKommander.getInstance().buildKommander(new Deliverer() {
            // The Handler is bound to the main Looper explicitly, so it works even if this
            // Deliverer is created off the main thread.
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void deliver(Runnable runnable) {
                // post queues the runnable on the main thread's message queue and returns at once.
                // The runnable runs later, never inside deliver().
                handler.post(runnable);
            }
        });
    }

    @Provides(singleton = true)
    public Koncurrent provideKoncurrent() {
        return Koncurrent.newInstance();
    }

    @Provides(singleton = true)
    public KeyValueKeeper provideKeyValueKeeper(Context context) {
        // SpKeeper is built from the application Context. Token, Crypto, User, Contract and
        // Version all read and write through this keeper.
        return new SpKeeper(context);
    }

    @Provides(singleton = true)
    public NetClientHandlerRequester provideNetClientHelperRequester(NetClient netClient, ErrorLogger logger) {
        // Wraps the NetClient together with an ErrorLogger. Every network-backed engine in this
        // module takes this requester, not the NetClient directly.
        return new NetClientHandlerRequester(netClient, logger);
    }

    @Provides(singleton = true)
    NetClient providesNetClient(Context context) {
        // Devices at API level 20 or below get the client with an added certificate file. All
        // other settings are identical in both branches.
        if (Build.VERSION.SDK_INT <= 20) {
            // All three timeouts use the same value, 20000, and HttpLoggingInterceptor level NONE
            // disables OkHttp request logging.
            return new NetOkClient.Builder(context)
                    .connectionTimeout(20000)
                    .readTimeout(20000)
                    .writeTimeout(20000)
                    .logLevel(HttpLoggingInterceptor.Level.NONE)
                    .appendSslCert("digicert_global_root_g2.crt")
                    .build();
        } else {
            // Same builder chain minus appendSslCert, so newer devices use only the platform's
            // default trust store.
            return new NetOkClient.Builder(context)
                    .connectionTimeout(20000)
                    .readTimeout(20000)
                    .writeTimeout(20000)
                    .logLevel(HttpLoggingInterceptor.Level.NONE)
                    .build();
        }
    }

    @Provides(singleton = true)
    public Logger provideLogger() {
        return new AppLogger();
    }

    @Provides(singleton = true)
    public Auth provideAuth(NetClientHandlerRequester requester, Token token, User user, Logger logger) {
        // Auth needs User, so building Auth also builds User and, through it, Contract.
        return new AuthEngine(requester, token, user, logger);
    }

    @Provides(singleton = true)
    public User provideUser(NetClientHandlerRequester requester, AppCache appCache,
                            KeyValueKeeper keyValueKeeper, Contract contract, Token token) {
        // User takes both Contract and Token. Contract must therefore be buildable without User,
        // which keeps the graph acyclic.
        return new UserEngine(requester, appCache, keyValueKeeper, contract, token);
    }

    @Provides(singleton = true)
    public Contract provideContract(NetClientHandlerRequester requester, AppCache appCache,
                                    KeyValueKeeper keyValueKeeper, Logger logger) {
        return new ContractEngine(requester, appCache, keyValueKeeper, logger);
    }

    @Provides(singleton = true)
    public Transaction provideTransaction(NetClientHandlerRequester requester, Contract contract,
                                          Downloader downloader, AppCache appCache, Logger logger) {
        // Transaction gets a Downloader, which itself carries a Token, alongside Contract and
        // AppCache.
        return new TransactionEngine(requester, contract, downloader, appCache, logger);
    }

    @Provides(singleton = true)
    public Crypto providesCrypto(KeyValueKeeper keyValueKeeper, Cipher cipher) {
        // CryptoEngine pairs stored values from the keeper with the AndroidCipher from
        // provideCipher.
        return new CryptoEngine(keyValueKeeper, cipher);
    }

    @Provides(singleton = true)
    public Token provideToken(KeyValueKeeper keyValueKeeper, Logger logger) {
        // TokenEngine is built from storage and logging only, so it can be used by User, Auth and
        // Downloader.
        return new TokenEngine(keyValueKeeper, logger);
    }

    @Provides(singleton = true)
    public Version provideVersion(NetClientHandlerRequester requester, KeyValueKeeper kvKeeper) {
        return new VersionEngine(requester, kvKeeper);
    }

    /**
     * Returns the Accumulated interface despite the method name, and the adapter binds the result
     * under Accumulated.
     */
    @Provides(singleton = true)
    public Accumulated provideConsumption(NetClientHandlerRequester requester, Contract contract) {
        return new AccumulatedEngine(requester, contract);
    }

    @Provides(singleton = true)
    public Appliance provideAppliance(NetClientHandlerRequester requester, Contract contract, User user) {
        return new ApplianceEngine(requester, contract, user);
    }

    @Provides(singleton = true)
    public Invoice provideInvoice(NetClientHandlerRequester requester, Contract contract,
                                  Downloader downloader) {
        return new InvoiceEngine(requester, contract, downloader);
    }

    @Provides(singleton = true)
    public Contact provideContact(NetClientHandlerRequester requester, Contract contract) {
        return new ContactEngine(requester, contract);
    }

    @Provides(singleton = true)
    public Notification provideNotification(NetClientHandlerRequester requester) {
        return new NotificationEngine(requester);
    }

    @Provides(singleton = true)
    public DeepLinking provideDeepLinking(Contract contract) {
        return new DeepLinkingEngine(contract);
    }

    @Provides(singleton = true)
    public EventPublisher provideEventPublisher() {
        // EventBusPublisher and EventBusSubscriber are created as separate objects by separate
        // methods.
        return new EventBusPublisher();
    }

    @Provides(singleton = true)
    public EventSubscriber provideEventSubscriber () {
        return new EventBusSubscriber();
    }

    @Provides(singleton = true)
    public Downloader provideDownloader(Context context, Token token) {
        // AndroidDownloader receives the Token along with Context.
        return new AndroidDownloader(context, token);
    }

    @Provides(singleton = true)
    public AppCache provideAppCache(Context context) {
        return new AndroidAppCache(context);
    }

    @Provides(singleton = true)
    public Cipher provideCipher() {
        // AndroidCipher takes no constructor arguments.
        return new AndroidCipher();
    }

    @Provides(singleton = true)
    public Interstitial provideInterstitial(NetClientHandlerRequester requester) {
        return new InterstitialEngine(requester);
    }
}
