/*
 * Supplies the home screen's bindings, most of them by casting the one BaseActivity it holds to
 * the interface that is asked for. It also includes a BaseActivityModule built from that same
 * activity, and it provides two instances marked singleton: a FingerPrintAuth and a
 * ModifyInvoiceToPayManager.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.activity;

import android.content.Context;

import com.talvarel.tuoficinaonline.core.deps.Cipher;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.support.fingerprint.FingerPrintAuth;
import com.talvarel.tuoficinaonline.support.ui.BlockUI;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelp;
import com.talvarel.tuoficinaonline.ui.base.BaseActivity;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeBottomBarActions;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.ModifyInvoiceToPay;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.ModifyInvoiceToPayManager;
import com.dordarel.kinject.annotations.Includes;
import com.dordarel.kinject.annotations.Module;
import com.dordarel.kinject.annotations.Provides;

@Module(completed = true)
public class HomeActivityModule {
    private final BaseActivity baseActivity;

    public HomeActivityModule(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Includes
    public BaseActivityModule includeBaseActivityModule() {
        return new BaseActivityModule(baseActivity);
    }

    @Provides
    public HomeBottomBarActions provideHomeBottomBarActions() {
        // The cast fails with ClassCastException unless the activity is a HomeActivity; the same
        // holds for the interface casts below.
        return (HomeActivity) baseActivity;
    }

    @Provides
    public ToolbarHandler provideHomeToolbar() {
        return (ToolbarHandler) baseActivity;
    }

    @Provides
    public ContextualHelp provideContextualHelp() {
        return (ContextualHelp) baseActivity;
    }

    @Provides
    public BlockUI provideBlockUI() {
        return (BlockUI) baseActivity;
    }

    @Provides(singleton = true)
    public FingerPrintAuth provideFingerPrintAuth(Context context) {
        // The Context comes from the parameter, which the adapter resolves, while the Cipher is
        // fetched through InjectorKt.inject.
        return new FingerPrintAuth(context, InjectorKt.inject(Cipher.class));
    }

    @Provides(singleton = true)
    ModifyInvoiceToPayManager provideModifyProfileManager() {
        return new ModifyInvoiceToPay();
    }
}
