/*
 * Builds one Binder for each service type that CoreModule supplies, so the injector can create
 * core services when they are requested. Each static method takes the module and the Injector and
 * returns a SingletonBinder around an anonymous Provider. That Provider's provide() fetches the
 * needed arguments from the injector by type and passes them to the matching CoreModule method.
 * The lookups sit inside provide(), so running a bind method builds nothing and resolves no
 * dependency, and the bind methods can be called in any order. Resolution follows the argument
 * lists: Auth resolves NetClientHandlerRequester, Token, User and Logger, and User in turn
 * resolves Contract and Token.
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
import com.talvarel.tuoficinaonline.core.deps.Downloader;
import com.talvarel.tuoficinaonline.core.deps.ErrorLogger;
import com.talvarel.tuoficinaonline.core.deps.Logger;
import com.talvarel.tuoficinaonline.core.internal.token.Token;
import com.talvarel.tuoficinaonline.core.interstitial.Interstitial;
import com.talvarel.tuoficinaonline.core.invoice.Invoice;
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester;
import com.talvarel.tuoficinaonline.core.notification.Notification;
import com.talvarel.tuoficinaonline.core.transaction.Transaction;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.core.version.Version;
import com.talvarel.tuoficinaonline.support.KeyValueKeeper;
import com.talvarel.tuoficinaonline.support.events.EventPublisher;
import com.talvarel.tuoficinaonline.support.events.EventSubscriber;
import com.talvarel.tuoficinaonline.support.netclient.NetClient;
import com.dordarel.kinject.core.Injector;
import com.dordarel.kinject.core.Provider;
import com.dordarel.kinject.core.binder.Binder;
import com.dordarel.kinject.core.binder.SingletonBinder;
import com.dordarel.kommander.Kommander;
import com.dordarel.koncurrent.Koncurrent;

/**
 * Has no fields, so every binder depends only on the module and injector passed to its bind
 * method.
 */
public final class CoreModule$$ModuleAdapter {
  /**
   * The injector parameter is captured but not used, because provideKommander takes no arguments.
   */
  public static Binder<Kommander> bindComDordarelKommanderKommander$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Kommander>() {
      @Override
      public Kommander provide() {
        // Returns a Kommander whose Deliverer posts work to the Android main thread. See
        // CoreModule.provideKommander.
        return module.provideKommander();
      }
    });
  }

  public static Binder<Koncurrent> bindComDordarelKoncurrentKoncurrent$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Koncurrent>() {
      @Override
      public Koncurrent provide() {
        // Koncurrent needs no collaborators, so nothing is fetched from the injector here.
        return module.provideKoncurrent();
      }
    });
  }

  public static Binder<KeyValueKeeper> bindComTalvarelTuoficinaonlineSupportKeyValueKeeper$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<KeyValueKeeper>() {
      @Override
      public KeyValueKeeper provide() {
        // A Context must be resolvable from this injector by the time provide() runs.
        // KeyValueKeeper, NetClient, Downloader and AppCache all start from it.
        return module.provideKeyValueKeeper(injector.inject(Context.class, ""));
      }
    });
  }

  public static Binder<NetClientHandlerRequester> bindComTalvarelTuoficinaonlineCoreNethelperNetClientHandlerRequester$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<NetClientHandlerRequester>() {
      @Override
      public NetClientHandlerRequester provide() {
        // Java evaluates arguments left to right, so NetClient (and through it Context) is
        // resolved before ErrorLogger.
        return module.provideNetClientHelperRequester(injector.inject(NetClient.class, ""), injector.inject(ErrorLogger.class, ""));
      }
    });
  }

  public static Binder<NetClient> bindComTalvarelTuoficinaonlineSupportNetclientNetClient$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<NetClient>() {
      @Override
      public NetClient provide() {
        // providesNetClient is package-private, and it is reachable here only because this adapter
        // is in CoreModule's package.
        return module.providesNetClient(injector.inject(Context.class, ""));
      }
    });
  }

  public static Binder<Logger> bindComTalvarelTuoficinaonlineCoreDepsLogger$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Logger>() {
      @Override
      public Logger provide() {
        return module.provideLogger();
      }
    });
  }

  public static Binder<Auth> bindComTalvarelTuoficinaonlineCoreAuthAuth$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Auth>() {
      @Override
      public Auth provide() {
        // Resolving User here also resolves Contract and a second Token lookup.
        return module.provideAuth(injector.inject(NetClientHandlerRequester.class, ""), injector.inject(Token.class, ""), injector.inject(User.class, ""), injector.inject(Logger.class, ""));
      }
    });
  }

  public static Binder<User> bindComTalvarelTuoficinaonlineCoreUserUser$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<User>() {
      @Override
      public User provide() {
        // Five lookups in argument order. Contract itself needs the requester, AppCache,
        // KeyValueKeeper and Logger, so those are resolved during this call as well.
        return module.provideUser(injector.inject(NetClientHandlerRequester.class, ""), injector.inject(AppCache.class, ""), injector.inject(KeyValueKeeper.class, ""), injector.inject(Contract.class, ""), injector.inject(Token.class, ""));
      }
    });
  }

  public static Binder<Contract> bindComTalvarelTuoficinaonlineCoreContractContract$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Contract>() {
      @Override
      public Contract provide() {
        // Contract depends on no other service from this module besides infrastructure (requester,
        // cache, keeper, logger), which lets most services depend on it without a cycle.
        return module.provideContract(injector.inject(NetClientHandlerRequester.class, ""), injector.inject(AppCache.class, ""), injector.inject(KeyValueKeeper.class, ""), injector.inject(Logger.class, ""));
      }
    });
  }

  public static Binder<Transaction> bindComTalvarelTuoficinaonlineCoreTransactionTransaction$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Transaction>() {
      @Override
      public Transaction provide() {
        // Resolving Downloader here pulls in Context and Token, and Token needs KeyValueKeeper and
        // Logger.
        return module.provideTransaction(injector.inject(NetClientHandlerRequester.class, ""), injector.inject(Contract.class, ""), injector.inject(Downloader.class, ""), injector.inject(AppCache.class, ""), injector.inject(Logger.class, ""));
      }
    });
  }

  public static Binder<Crypto> bindComTalvarelTuoficinaonlineCoreCryptoCrypto$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Crypto>() {
      @Override
      public Crypto provide() {
        // Crypto combines the persisted key-value store with the Cipher, which has no dependencies
        // of its own.
        return module.providesCrypto(injector.inject(KeyValueKeeper.class, ""), injector.inject(Cipher.class, ""));
      }
    });
  }

  public static Binder<Token> bindComTalvarelTuoficinaonlineCoreInternalTokenToken$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Token>() {
      @Override
      public Token provide() {
        // Token needs only KeyValueKeeper and Logger. This keeps it a leaf that User, Auth and
        // Downloader can depend on.
        return module.provideToken(injector.inject(KeyValueKeeper.class, ""), injector.inject(Logger.class, ""));
      }
    });
  }

  public static Binder<Version> bindComTalvarelTuoficinaonlineCoreVersionVersion$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Version>() {
      @Override
      public Version provide() {
        // Version takes the requester and the raw KeyValueKeeper, not Contract.
        return module.provideVersion(injector.inject(NetClientHandlerRequester.class, ""), injector.inject(KeyValueKeeper.class, ""));
      }
    });
  }

  public static Binder<Accumulated> bindComTalvarelTuoficinaonlineCoreAccumulatedAccumulated$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Accumulated>() {
      @Override
      public Accumulated provide() {
        // The binder is keyed by its Accumulated type, even though the module method it calls is
        // named provideConsumption.
        return module.provideConsumption(injector.inject(NetClientHandlerRequester.class, ""), injector.inject(Contract.class, ""));
      }
    });
  }

  public static Binder<Appliance> bindComTalvarelTuoficinaonlineCoreApplianceAppliance$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Appliance>() {
      @Override
      public Appliance provide() {
        // Appliance depends on both Contract and User, and User depends on Contract as well.
        return module.provideAppliance(injector.inject(NetClientHandlerRequester.class, ""), injector.inject(Contract.class, ""), injector.inject(User.class, ""));
      }
    });
  }

  public static Binder<Invoice> bindComTalvarelTuoficinaonlineCoreInvoiceInvoice$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Invoice>() {
      @Override
      public Invoice provide() {
        // Invoice gets Downloader in addition to the requester and Contract, like Transaction
        // does.
        return module.provideInvoice(injector.inject(NetClientHandlerRequester.class, ""), injector.inject(Contract.class, ""), injector.inject(Downloader.class, ""));
      }
    });
  }

  public static Binder<Contact> bindComTalvarelTuoficinaonlineCoreContactContact$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Contact>() {
      @Override
      public Contact provide() {
        // Contact needs only the requester and Contract.
        return module.provideContact(injector.inject(NetClientHandlerRequester.class, ""), injector.inject(Contract.class, ""));
      }
    });
  }

  public static Binder<Notification> bindComTalvarelTuoficinaonlineCoreNotificationNotification$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Notification>() {
      @Override
      public Notification provide() {
        // Notification needs only the requester.
        return module.provideNotification(injector.inject(NetClientHandlerRequester.class, ""));
      }
    });
  }

  public static Binder<DeepLinking> bindComTalvarelTuoficinaonlineCoreDeeplinkingDeepLinking$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<DeepLinking>() {
      @Override
      public DeepLinking provide() {
        // DeepLinking is the only service here built from Contract alone, with no requester.
        return module.provideDeepLinking(injector.inject(Contract.class, ""));
      }
    });
  }

  public static Binder<EventPublisher> bindComTalvarelTuoficinaonlineSupportEventsEventPublisher$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<EventPublisher>() {
      @Override
      public EventPublisher provide() {
        // The publisher and subscriber are bound as two separate types, each built by its own
        // module method.
        return module.provideEventPublisher();
      }
    });
  }

  public static Binder<EventSubscriber> bindComTalvarelTuoficinaonlineSupportEventsEventSubscriber$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<EventSubscriber>() {
      @Override
      public EventSubscriber provide() {
        return module.provideEventSubscriber();
      }
    });
  }

  public static Binder<Downloader> bindComTalvarelTuoficinaonlineCoreDepsDownloader$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Downloader>() {
      @Override
      public Downloader provide() {
        // Downloader takes Token alongside Context.
        return module.provideDownloader(injector.inject(Context.class, ""), injector.inject(Token.class, ""));
      }
    });
  }

  public static Binder<AppCache> bindComTalvarelTuoficinaonlineCoreDepsAppCache$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<AppCache>() {
      @Override
      public AppCache provide() {
        // AppCache needs only Context.
        return module.provideAppCache(injector.inject(Context.class, ""));
      }
    });
  }

  public static Binder<Cipher> bindComTalvarelTuoficinaonlineCoreDepsCipher$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Cipher>() {
      @Override
      public Cipher provide() {
        // Cipher takes no arguments, so this provider never touches the injector.
        return module.provideCipher();
      }
    });
  }

  public static Binder<Interstitial> bindComTalvarelTuoficinaonlineCoreInterstitialInterstitial$$(final CoreModule module, final Injector injector) {
    return new SingletonBinder<>(new Provider<Interstitial>() {
      @Override
      public Interstitial provide() {
        // Interstitial, like Notification, needs only the requester.
        return module.provideInterstitial(injector.inject(NetClientHandlerRequester.class, ""));
      }
    });
  }
}
