/*
 * Sets up each screen's view, interactor and injector in a fixed order, and ties the interactor's
 * work to the activity lifecycle. onCreate is final, so subclasses supply getView, getInteractor
 * and optionally a module mapper. Subclasses do their own setup in onCreated, after the layout is
 * set and the view is bound. BaseFragment reads the injector built here when a fragment attaches.
 * Back presses go through ActivityNavigator, and the active fragment gets the first chance to
 * consume them. On each return to the foreground the interactor checks the app version, and a
 * required update opens a dialog that leads to the store.
 */
package com.talvarel.tuoficinaonline.ui.base;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.talvarel.tuoficinaonline.ActivityLifecycle;
import com.talvarel.tuoficinaonline.domain.model.AppVersionData;
import com.talvarel.tuoficinaonline.instrument.Injector;
import com.talvarel.tuoficinaonline.support.inject.modules.activity.BaseActivityModule;
import com.talvarel.tuoficinaonline.support.inject.modules.activity.BaseActivityModuleMapper;
import com.talvarel.tuoficinaonline.support.instrument.KinjectInjector;
import com.talvarel.tuoficinaonline.support.ui.ExternalIntentUtils;
import com.talvarel.tuoficinaonline.support.ui.dialog.DialogPresenterKt;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.dordarel.kinject.core.ModuleMapper;

public abstract class BaseActivity<V extends BaseActivityView, I extends BaseInteractor> extends AppCompatActivity {
    public I interactor;
    protected V view;

    Injector viewContextInjector;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // getView and getInteractor run before super.onCreate, so their implementations cannot
        // rely on the activity already being created.
        view = getView();
        interactor = getInteractor();
        viewContextInjector = new KinjectInjector(getModuleMapper());

        super.onCreate(savedInstanceState);

        // The layout is set before the view receives the injector and the content root, so
        // setUpView can find the inflated views.
        setContentView(view.layoutId);

        view.setUpViewContextInjector(viewContextInjector);

        view.setUpView(findViewById(android.R.id.content));

        onCreated(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // Each return to the foreground rechecks the app version, on the screen that is starting.
        ActivityLifecycle.getListener(new ActivityLifecycle.ActivityLifecycleListener() {
            @Override
            public void onForeground() { getAppVersion(); }

            @Override
            public void onBackground() {

            }
        });
        super.onStart();
    }

    protected void onCreated(Bundle savedInstanceState) {
        /* Ignored */
    }

    /**
     * By default only BaseActivityModule, built with this activity, is mapped; an override
     * replaces this mapping.
     */
    protected ModuleMapper getModuleMapper() {
        return BaseActivityModuleMapper.from(
                new BaseActivityModule(this)
        );
    }

    @Override
    @CallSuper
    protected void onPause() {
        super.onPause();
        // Cancels everything the interactor tagged with its own tag, including the version check,
        // each time the activity pauses.
        interactor.cancelPendingOperations(interactor.tag);
    }

    protected abstract V getView();
    protected abstract I getInteractor();

    @Override
    public void onBackPressed() {
        ActivityNavigator navigator = viewContextInject(ActivityNavigator.class);

        Fragment fragment = navigator.getActiveFragment();

        // The press is consumed only when the active fragment is a BaseFragment whose
        // onBackIntercept returns true. Otherwise one navigator entry is popped, or the activity
        // finishes with its exit transition once at most one entry remains.
        boolean enabledIntercept = fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackIntercept();

        if (!enabledIntercept) {
            if (navigator.getStackCount() > 1) {
                navigator.navigateBack();
            } else {
                supportFinishAfterTransition();
            }
        }
    }

    protected final <T> T viewContextInject(Class<T>  type) {
        return viewContextInjector.inject(type);
    }

    public final int getFrameContainer() {
        return view.containerId;
    }

    /**
     * *********************************************
     *                 VERSION
     * *********************************************
     */
    private void getAppVersion() {
        // Builds the version command with a fixed current-version string, attaches the result
        // handler, and then runs it with kommand().
        interactor.getAppVersion("5.0.15")
                .setOnCompleted(this::analyzeVersionStatus)
                .kommand();
    }

    private void analyzeVersionStatus(AppVersionData versionData) {

        // Only MUST_UPDATE triggers the dialog; any other status is ignored.
        switch (versionData) {
            case MUST_UPDATE:
                showAppUpdateDialog();
                break;
            default:
                break;
        }
    }

    private void showAppUpdateDialog() {
        // The dialog callback opens the store and returns null because the Kotlin callback has to
        // return a value.
        DialogPresenterKt.showAppUpdateDialog(this, () -> {
            updateApp();
            return null;
        });
    }

    private void updateApp() {
        ExternalIntentUtils.openPlayStore(this);
    }
}
