/*
 * The contact activity's module: it includes a BaseActivityModule for the same activity and adds
 * the activity again as a ToolbarHandler.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.activity;

import com.talvarel.tuoficinaonline.ui.base.BaseActivity;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.dordarel.kinject.annotations.Includes;
import com.dordarel.kinject.annotations.Module;
import com.dordarel.kinject.annotations.Provides;

/**
 * The contact activity's bindings: the base ones plus the activity as the toolbar handler.
 */
@Module(completed = true)
public class ContactActivityModule {
    private final BaseActivity baseActivity;

    public ContactActivityModule(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Built from the same activity, so ToolbarHandler and the base Context, Activity and
     * BaseActivity bindings all resolve to one object.
     */
    @Includes
    public BaseActivityModule includeBaseActivityModule() {
        return new BaseActivityModule(baseActivity);
    }

    @Provides
    public ToolbarHandler provideToolbarHandler() {
        // This works only when the activity passed in implements ToolbarHandler.
        return (ToolbarHandler) baseActivity;
    }
}
