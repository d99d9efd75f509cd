/*
 * Fixed lifecycle skeleton for fragments hosted by a BaseActivity. Arguments are loaded on attach,
 * the interactor is created in onCreate, and the view is built through BaseFragmentView in
 * onCreateView. Saved state is restored before the onViewCreated hook runs. The injector comes
 * from the host, so the host must be a BaseActivity whose onCreate has already run. Pending
 * interactor work is cancelled in two stages under two tags.
 */
package com.talvarel.tuoficinaonline.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvarel.tuoficinaonline.instrument.Injector;

public abstract class BaseFragment<V extends BaseFragmentView, I extends BaseInteractor> extends Fragment {

    /**
     * The interactor's tag prefixed with F. Work under the plain tag is cancelled when the view is
     * destroyed; work under fTag is cancelled only when the fragment itself is destroyed.
     */
    protected String fTag;
    public I interactor;
    public V fragmentView;

    private Injector viewContextInjector;

    @Override
    @CallSuper
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            loadArguments(arguments);
        }
        // Reads the activity's injector field directly; the cast fails for any host that is not a
        // BaseActivity.
        viewContextInjector = ((BaseActivity)context).viewContextInjector;
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactor = getInteractor();
        fTag = "F" + interactor.tag;
    }

    @Override
    public final @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getFragmentView is called on every view creation, and fragmentView is rebound to its
        // result each time.
        fragmentView = getFragmentView();
        fragmentView.setUpFragmentView(viewContextInjector, inflater, container);
        return fragmentView.view;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restoration is skipped on a first creation, where the bundle is null.
        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
        }
        onViewCreated();
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        super.onDestroyView();
        interactor.cancelPendingOperations(interactor.tag);
        // fragmentView stays null until the next onCreateView, so code running in between must not
        // use it.
        fragmentView = null;
    }

    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
        interactor.cancelPendingOperations(fTag);
    }

    protected void loadArguments(Bundle args) { }

    protected boolean onBackIntercept() { return false; }

    protected void onViewCreated() { }

    protected void restoreInstanceState(@NonNull Bundle savedInstanceState) { }

    protected abstract V getFragmentView();

    protected abstract I getInteractor();

    public final <T> T viewContextInject(Class<T>  type) {
        return viewContextInjector.inject(type);
    }
}
