/*
 * The landing activity's module: it includes a BaseActivityModule for the same activity and adds a
 * FingerPrintAuth built from an injected Context and the globally bound Cipher.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.activity;

import android.content.Context;

import com.talvarel.tuoficinaonline.core.deps.Cipher;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.support.fingerprint.FingerPrintAuth;
import com.talvarel.tuoficinaonline.ui.base.BaseActivity;
import com.dordarel.kinject.annotations.Includes;
import com.dordarel.kinject.annotations.Module;
import com.dordarel.kinject.annotations.Provides;

/**
 * The landing activity's bindings: the base ones plus the fingerprint reader used by login.
 */
@Module(completed = true)
public class LandingActivityModule {
    private final BaseActivity baseActivity;

    public LandingActivityModule(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Built from the same activity, so the base Context, Activity and BaseActivity bindings refer
     * to the landing activity.
     */
    @Includes
    public BaseActivityModule includeBaseActivityModule() {
        return new BaseActivityModule(baseActivity);
    }

    /**
     * Keep as a singleton so that cancelAuth reaches the same instance that started the scan.
     */
    @Provides(singleton = true)
    public FingerPrintAuth provideFingerPrintAuth(Context context) {
        // Cipher comes from the global injector, not from this module's graph.
        return new FingerPrintAuth(context, InjectorKt.inject(Cipher.class));
    }
}
