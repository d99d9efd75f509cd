/*
 * Swaps fragments inside one activity's frame container through its support FragmentManager. The
 * forward calls pick a NavSettings preset and funnel into navigate(Fragment, NavSettings), which
 * sets fade animations, optionally pushes a back-stack entry and commits a replace. The back calls
 * pop that stack, and navigateUp pops back to the entry named as the reference point.
 */
package com.talvarel.tuoficinaonline.ui.nav;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvarel.tuoficinaonline.ui.base.BaseActivity;

import java.util.List;

public final class ActivityNavigator {

    private static final String REF_NAME = "REF";

    /**
     * Default preset: fades and adds a back-stack entry, so popping returns to the previous
     * fragment.
     */
    private final NavSettings DF_SETTINGS = new NavSettings.Builder()
            .isAnimated(true)
            .shouldStack(true)
            .build();

    private final NavSettings NS_SETTINGS = new NavSettings.Builder()
            .isAnimated(true)
            .shouldStack(false)
            .build();

    /**
     * Sets the entry name REF_NAME, which navigate applies only when shouldStack is also true; the
     * animation and stacking flags stay false here.
     */
    private final NavSettings REF_SETTINGS = new NavSettings.Builder()
            .isReference(true)
            .build();

    private final FragmentManager fragmentManager;
    private final int container;

    public ActivityNavigator(BaseActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
        container = activity.getFrameContainer();
    }

    //region forward navigation
    public void navigate(Fragment fragment) {
        navigate(fragment, DF_SETTINGS);
    }

    public void navigateNoStack(Fragment fragment) {
        navigate(fragment, NS_SETTINGS);
    }

    public void navigateNewStack(Fragment fragment) {
        // Popping inclusively from the first entry empties the back stack, and this pop is queued
        // ahead of the next transaction.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        navigate(fragment);
    }

    public void navigateNewStack(Fragment fragment, NavSettings navSettings) {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        navigate(fragment, navSettings);
    }

    public void navigate(Fragment fragment, NavSettings navSettings) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (navSettings.isAnimated)
            transaction.setCustomAnimations(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out);
        if (navSettings.shouldStack)
            transaction.addToBackStack(navSettings.isReference ? REF_NAME : null);

        transaction
                .replace(container, fragment, String.valueOf(getStackCount()))
                .commitAllowingStateLoss();
    }
    //endregion

    //region back and up navigation
    public void navigateBack() {
        fragmentManager.popBackStack();
    }

    public void navigateUp() {
        // Pops the entries above the most recent one named REF_NAME; flag 0 keeps that entry
        // itself.
        fragmentManager.popBackStack(REF_NAME, 0);
    }
    //endregion

    //region getters
    @Nullable
    public Fragment getActiveFragment() {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        // Returns the first fragment the manager lists, or null when it holds none.
        return fragmentList.isEmpty() ? null : fragmentList.get(0);
    }

    public int getStackCount() {
        return fragmentManager.getBackStackEntryCount();
    }
    //endregion

}
