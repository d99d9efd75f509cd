/*
 * Wraps provideFingerPrintAuth in a SingletonBinder, so the module method and its Context lookup
 * run on the first injection and later injections get that instance.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.activity;

import android.content.Context;

import com.talvarel.tuoficinaonline.support.fingerprint.FingerPrintAuth;
import com.dordarel.kinject.core.Injector;
import com.dordarel.kinject.core.Provider;
import com.dordarel.kinject.core.binder.Binder;
import com.dordarel.kinject.core.binder.SingletonBinder;

/**
 * Binder for LandingActivityModule's only provider, a singleton.
 */
public final class LandingActivityModule$$ModuleAdapter {
    /**
     * The injector passed here is the one the provider later asks for Context, so it must be able
     * to resolve Context by then.
     */
    public static Binder<FingerPrintAuth> bindComTalvarelTuoficinaonlineSupportFingerprintFingerPrintAuth$$(final LandingActivityModule module, final Injector injector) {
        return new SingletonBinder<FingerPrintAuth>(new Provider<FingerPrintAuth>() {
            @Override
            public FingerPrintAuth provide() {
                // Context is resolved lazily, on the first provide call, under the empty name.
                return module.provideFingerPrintAuth(injector.inject(Context.class, ""));
            }
        });
    }
}
