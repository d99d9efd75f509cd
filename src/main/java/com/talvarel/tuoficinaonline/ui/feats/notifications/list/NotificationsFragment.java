package com.talvarel.tuoficinaonline.ui.feats.notifications.list;

import android.os.Bundle;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.NotificationData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;

/**
 * Lists unread notifications; marking one read removes it at once and restores it if the server
 * call fails.
 */
public class NotificationsFragment extends BaseFragment<NotificationsView, NotificationsInteractor> {

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    /**
     * Mirrors the number of rows shown, so the empty state can be chosen without asking the
     * adapter.
     */
    private int notificationCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    protected void onViewCreated() {
        ((Tracker) viewContextInject(Tracker.class)).sendNavigationTracking("Notificaciones", "Inicio");
        requestNotifications();
    }

    @Override
    protected NotificationsInteractor getInteractor() {
        return new NotificationsInteractor();
    }

    @Override
    protected NotificationsView getFragmentView() {
        return new NotificationsView(this::readNotification);
    }

    @Override
    protected boolean onBackIntercept() {
        return navigateBack();
    }

    /**
     * Optimistic update: the row disappears before the request finishes.
     */
    private void readNotification(int position, NotificationData notification) {
        fragmentView.readNotification(position);
        notificationCount--;

        if (notificationCount == 0) {
            fragmentView.showEmpty();
        }

        interactor.readNotification(notification.getId())
                       .setOnError(throwable -> {
                           // Undo in reverse order: restore the count, drop the empty message,
                           // then put the row back at its old position.
                           notificationCount++;
                           fragmentView.hideEmpty();
                           fragmentView.unreadNotification(position, notification);
                       }).kommand();

    }

    private void requestNotifications() {
        fragmentView.showLoading();

        interactor.retrieveNotifications()
                       .setOnCompleted(notifications -> {
                           fragmentView.hideLoading();
                           // Set before the empty check; a null list would fail here before
                           // isNullOrEmpty is reached.
                           notificationCount = notifications.size();

                           if (SupportKt.isNullOrEmpty(notifications)) {
                               fragmentView.showEmpty();
                           } else {
                               fragmentView.paint(notifications);
                           }

                       })
                       .setOnError(throwable -> {
                           fragmentView.hideLoading();
                           int code = CodeExceptionParser.codeParser(throwable);

                           // Only CODE_NOT_CONNECTED gets the connectivity message; any other
                           // parsed code shows the generic error.
                           if (code != NotificationsInteractor.CODE_NOT_CONNECTED) {
                               fragmentView.showError(R.string.error, R.drawable.ic_error);
                           } else {
                               fragmentView.showError(R.string.error_not_connected, R.drawable.ic_no_connectivity_error);
                           }

                       })
                       .kommand();
    }

    private boolean navigateBack() {

        // When opened as the only screen in the task, leaving would close the app, so a fresh
        // stack to the landing screen is started instead.
        if (getActivity().isTaskRoot()) {
            ((AppNavigator) viewContextInject(AppNavigator.class)).navigateNewStackTo(LandingActivity.class,
                                                                                      LandingActivity.Companion.redirectToPostLogin());
        } else {
            getActivity().finish();
        }

        // Always consumes back, so the default back handling never runs.
        return true;
    }

}
