/*
 * Turns each provider method of HomeActivityModule into a Binder whose Provider calls back into
 * the module. The four bindings that cast the activity use SimpleBinder. FingerPrintAuth and
 * ModifyInvoiceToPayManager use SingletonBinder, which matches their singleton = true marking in
 * the module. Only the FingerPrintAuth binder uses the injector, to look up its Context.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.activity;

import android.content.Context;

import com.talvarel.tuoficinaonline.support.fingerprint.FingerPrintAuth;
import com.talvarel.tuoficinaonline.support.ui.BlockUI;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelp;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeBottomBarActions;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.ModifyInvoiceToPayManager;
import com.dordarel.kinject.core.Injector;
import com.dordarel.kinject.core.Provider;
import com.dordarel.kinject.core.binder.Binder;
import com.dordarel.kinject.core.binder.SimpleBinder;
import com.dordarel.kinject.core.binder.SingletonBinder;

public final class HomeActivityModule$$ModuleAdapter {
    /**
     * The module returns the activity cast to HomeBottomBarActions, so a wrong activity type shows
     * up as a ClassCastException only when provide runs.
     */
    public static Binder<HomeBottomBarActions> bindComTalvarelTuoficinaonlineUiFeatsHomeHomeBottomBarActions$$(HomeActivityModule module, Injector injector) {
        return new SimpleBinder<HomeBottomBarActions>(new Provider<HomeBottomBarActions>() {
            @Override
            public HomeBottomBarActions provide() {
                return module.provideHomeBottomBarActions();
            }
        });
    }

    /**
     * Exposes the activity as a ToolbarHandler through provideHomeToolbar.
     */
    public static Binder<ToolbarHandler> bindComTalvarelTuoficinaonlineUiFeatsToolbarHandler$$(HomeActivityModule module, Injector injector) {
        return new SimpleBinder<ToolbarHandler>(new Provider<ToolbarHandler>() {
            @Override
            public ToolbarHandler provide() {
                return module.provideHomeToolbar();
            }
        });
    }

    public static Binder<ContextualHelp> bindComTalvarelTuoficinaonlineSupportUiContextualhelpContextualHelp$$(HomeActivityModule module, Injector injector) {
        return new SimpleBinder<ContextualHelp>(new Provider<ContextualHelp>() {
            @Override
            public ContextualHelp provide() {
                return module.provideContextualHelp();
            }
        });
    }

    /**
     * Exposes the activity as a BlockUI; the cast also happens inside the module when provide
     * runs.
     */
    public static Binder<BlockUI> bindComTalvarelTuoficinaonlineSupportUiBlockUI$$(HomeActivityModule module, Injector injector) {
        return new SimpleBinder<BlockUI>(new Provider<BlockUI>() {
            @Override
            public BlockUI provide() {
                return module.provideBlockUI();
            }
        });
    }

    /**
     * The Context is looked up only when provide runs, not when this binder is built.
     */
    public static Binder<FingerPrintAuth> bindComTalvarelTuoficinaonlineSupportFingerprintFingerPrintAuth$$(HomeActivityModule module, final Injector injector) {
        return new SingletonBinder<FingerPrintAuth>(new Provider<FingerPrintAuth>() {
            @Override
            public FingerPrintAuth provide() {
                // The name "" is what makes a mapper's key plus name form a bare number such as
                // "1", which resolves to the context binder.
                return module.provideFingerPrintAuth(injector.inject(Context.class, ""));
            }
        });
    }

    /**
     * The module method is named provideModifyProfileManager, but it returns a new
     * ModifyInvoiceToPay.
     */
    public static Binder<ModifyInvoiceToPayManager> bindComTalvarelTuoficinaonlineUiFeatsHomeOperationTpvModifyInvoiceToPayManager$$(HomeActivityModule module, Injector injector) {
        return new SingletonBinder<ModifyInvoiceToPayManager>(new Provider<ModifyInvoiceToPayManager>() {
            @Override
            public ModifyInvoiceToPayManager provide() {
                return module.provideModifyProfileManager();
            }
        });
    }
}
