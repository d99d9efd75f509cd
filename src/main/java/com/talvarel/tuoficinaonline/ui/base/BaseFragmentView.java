/*
 * Holds a fragment's layout id and inflates it when BaseFragment calls setUpFragmentView. The root
 * is stored in view for BaseFragment to return and is handed to the setUpView hook. The injector
 * passed in that call backs viewContextInject, which cannot be used before it.
 */
package com.talvarel.tuoficinaonline.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.talvarel.tuoficinaonline.instrument.Injector;

public class BaseFragmentView {
    View view;
    private Injector viewContextInjector;

    private final int layoutId;

    public BaseFragmentView(final @LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    void setUpFragmentView(Injector injector, LayoutInflater inflater, ViewGroup container) {
        viewContextInjector = injector;
        // attachToRoot is false because Fragment itself adds the view returned by onCreateView to
        // the container.
        view = inflater.inflate(layoutId, container, false);
        setUpView(view);
    }

    protected void setUpView(View contentView) {
        // ignored
    }

    protected <T> T viewContextInject(Class<T>  type) {
        return  viewContextInject(type, "");
    }

    protected <T> T viewContextInject(Class<T>  type, String tag) {
        return  viewContextInjector.inject(type, tag);
    }
}
