/*
 * Wraps provideToolbarHandler in a SimpleBinder, so the cast to ToolbarHandler runs again on each
 * injection.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.activity;

import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.dordarel.kinject.core.Injector;
import com.dordarel.kinject.core.Provider;
import com.dordarel.kinject.core.binder.Binder;
import com.dordarel.kinject.core.binder.SimpleBinder;

/**
 * Binder for ContactActivityModule's only provider.
 */
public final class ContactActivityModule$$ModuleAdapter {
    /**
     * A ClassCastException from that cast appears when ToolbarHandler is injected, not when this
     * binder is created.
     */
    public static Binder<ToolbarHandler> bindComTalvarelTuoficinaonlineUiFeatsToolbarHandler$$(final ContactActivityModule module, Injector injector) {
        return new SimpleBinder<ToolbarHandler>(new Provider<ToolbarHandler>() {
            @Override
            public ToolbarHandler provide() {
                return module.provideToolbarHandler();
            }
        });
    }
}
