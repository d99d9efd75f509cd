package com.talvarel.tuoficinaonline.ui.base;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.talvarel.tuoficinaonline.instrument.Injector;

/**
 * Java half of BaseActivityView. setUpView is declared in Java so that the Kotlin activity views
 * may override it with a View or a View? parameter alike.
 */
public abstract class ActivityViewBase {
    final int layoutId;
    final int containerId;

    private Injector viewContextInjector;

    ActivityViewBase(final @LayoutRes int layoutId, final int containerId) {
        this.layoutId = layoutId;
        this.containerId = containerId;
    }

    void setUpViewContextInjector(Injector injector) {
        viewContextInjector = injector;
    }

    /**
     * Called with the activity's content view once the layout is set.
     */
    protected void setUpView(View contentView) {
        // ignored
    }

    protected <T> T viewContextInject(Class<T> type) {
        return viewContextInjector.inject(type);
    }
}
