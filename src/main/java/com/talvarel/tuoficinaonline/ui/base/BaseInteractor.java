/*
 * Base for screen logic that runs work through a Kommander and tags each command with a
 * per-instance tag, so the owning activity or fragment can cancel it.
 */
package com.talvarel.tuoficinaonline.ui.base;

import com.talvarel.tuoficinaonline.core.version.Version;
import com.talvarel.tuoficinaonline.domain.model.AppVersionData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.dordarel.kommander.Kommand;
import com.dordarel.kommander.Kommander;

import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseInteractor {
    /**
     * Must stay declared before EMPTY_INTERACTOR: static fields initialise in order, and building
     * EMPTY_INTERACTOR reads idGen for its tag.
     */
    private static AtomicLong idGen = new AtomicLong();

    public static final BaseInteractor EMPTY_INTERACTOR = new BaseInteractor() { };

    /**
     * Unique per instance through the counter; anonymous subclasses have no canonical name, so
     * their tag begins with "null".
     */
    protected final String tag = getClass().getCanonicalName() + idGen.incrementAndGet();

    protected final Kommander kommander = inject(Kommander.class);

    protected final <T> T inject(Class<T> type) { return InjectorKt.inject(type); }

    final void cancelPendingOperations(String tag) {
        kommander.cancelKommands(tag);
    }

    /**
     * Tagged with this interactor's tag, so cancelPendingOperations(tag) also cancels the version
     * check.
     */
    Kommand<AppVersionData> getAppVersion(String currentVersion) {
        return kommander.makeKommand(
                () -> inject(Version.class).retrieveAppVersion(currentVersion))
                .setTag(tag);
    }
}
