/*
 * Holds the layout and container ids a BaseActivity is built from, plus two hooks that do nothing
 * here: a package-private one for the view-context injector and a protected one that subclasses
 * override to bind their views.
 */
package com.talvarel.tuoficinaonline.ui.base;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.talvarel.tuoficinaonline.instrument.Injector;

/**
 * The view of a BaseActivity: the layout it sets and the id of the container its fragments are
 * placed into. setUpView is declared in Java so that the Kotlin activity views may override it
 * with a View or a View? parameter alike.
 */
public class BaseActivityView {
    final int layoutId;
    final int containerId;

    public BaseActivityView(final @LayoutRes int layoutId, final int containerId) {
        this.layoutId = layoutId;
        this.containerId = containerId;
    }

    /**
     * It is package-private, so subclasses in other packages cannot override it.
     */
    void setUpViewContextInjector(Injector injector) {
        // ignored: no activity view injects from it
    }

    /**
     * Called with the activity's content view once the layout is set.
     */
    protected void setUpView(View contentView) {
        // ignored
    }
}
