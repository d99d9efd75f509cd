/*
 * Hosts the notifications screen. It builds a NotificationView whose back handler calls
 * onBackPressed, and it uses the shared empty interactor because it loads nothing itself. On first
 * creation it asks the injected ActivityNavigator to navigate to a new NotificationsFragment.
 */
package com.talvarel.tuoficinaonline.ui.feats.notifications;

import android.os.Bundle;

import com.talvarel.tuoficinaonline.ui.base.BaseActivity;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.talvarel.tuoficinaonline.ui.feats.notifications.list.NotificationsFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;

public class NotificationActivity extends BaseActivity<NotificationView, BaseInteractor> {

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, so navigation runs only once
        // and not again on each recreation.
        if (savedInstanceState == null) {
            onBoarding();
        }
    }

    @Override
    protected NotificationView getView() {
        return new NotificationView(() -> onBackPressed());
    }

    @Override
    protected BaseInteractor getInteractor() {
        return BaseInteractor.EMPTY_INTERACTOR;
    }

    private void onBoarding() {
        ((ActivityNavigator)viewContextInject(ActivityNavigator.class)).navigate(NotificationsFragment.newInstance());
    }

}
