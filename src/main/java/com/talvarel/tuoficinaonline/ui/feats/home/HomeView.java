/*
 * Binds the home activity layout: a toolbar that switches between a logo with a notification badge
 * and a back arrow, a bottom tab bar, a loading overlay, a critical error panel and contextual
 * help. setUpView must run before the other methods because it finds the views and builds the
 * delegates, and configureBottomBar must run before selectBottomBarTab or setBottomBarVisibility.
 * User actions flow back through HomeListener as tab choices, notification taps and retries after
 * a critical error. The unread count is kept in a field so the badge can be restored whenever logo
 * mode returns.
 */
package com.talvarel.tuoficinaonline.ui.feats.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelpArea;
import com.talvarel.tuoficinaonline.support.ui.contextualhelp.ContextualHelpDelegate;
import com.talvarel.tuoficinaonline.ui.base.BaseActivityView;
import com.talvarel.tuoficinaonline.ui.feats.CriticalErrorDelegate;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarCallback;

import java.util.List;

class HomeView extends BaseActivityView {

    private final HomeListener listener;

    private HomeBottomBar bottomBar;
    private Toolbar toolbar;
    private ImageView ivLogo;
    private ImageButton btNotification;
    private TextView tvBadge;
    private RelativeLayout rlToolbarContainer;
    private FrameLayout flHomeContent;
    private RelativeLayout rlLoading;

    private CriticalErrorDelegate criticalErrorDelegate;

    private ContextualHelpDelegate contextualHelpDelegate;
    /**
     * Holds the last count passed to showUnreadNotifications, which showToolbarLogo replays to
     * restore the badge after back mode hid it.
     */
    private int unreadNotifications;

    HomeView(HomeListener listener) {
        super(R.layout.home_activity, R.id.home_activity_frame_layout);
        this.listener = listener;
    }

    @Override
    protected void setUpView(View view) {
        rlToolbarContainer = view.findViewById(R.id.home_activity_toolbar_container);
        toolbar = view.findViewById(R.id.home_activity_toolbar);
        ivLogo = toolbar.findViewById(R.id.view_toolbar_imageview);
        btNotification = view.findViewById(R.id.home_activity_notification_icon_imagebutton);
        tvBadge = view.findViewById(R.id.home_activity_notification_badge_textview);
        btNotification.setOnClickListener(view1 -> listener.onNotification());
        flHomeContent = view.findViewById(R.id.home_activity_frame_layout);
        rlLoading = view.findViewById(R.id.home_activity_loading_container_relativelayout);
        criticalErrorDelegate = new CriticalErrorDelegate(view, listener::onRetry);
        contextualHelpDelegate = new ContextualHelpDelegate(view);
    }

    void configureBottomBar(boolean isScrollable, String averageCost) {
        bottomBar = new HomeBottomBar(flHomeContent, isScrollable, averageCost, tab -> {
            // Resetting to logo mode before reporting the tab clears any back arrow, title or
            // subtitle left by a detail screen.
            showToolbarLogo();
            listener.onTabSelected(tab);
        });
    }

    void showContractHasConsumptionLoading() {
        AnimationUtils.fadeIn(rlLoading);
    }

    void hideContractHasConsumptionLoading() {
        AnimationUtils.fadeOut(rlLoading);
    }

    void selectBottomBarTab(HomeTab tab) {
        bottomBar.selectTab(tab);
    }

    void showToolbarBack(ToolbarCallback callback) {
        ivLogo.setVisibility(View.GONE);
        btNotification.setVisibility(View.GONE);
        tvBadge.setVisibility(View.GONE);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Taps are ignored while setBottomBarVisibility has hidden the icon, because that method
        // makes the icon invisible and transparent rather than removing it.
        toolbar.setNavigationOnClickListener(view -> {
            if (isVisibleToolbar()) {
                callback.onBack();
            }
        });
    }

    private boolean isVisibleToolbar() {
        return toolbar.getNavigationIcon() != null && toolbar.getNavigationIcon().isVisible();
    }

    void changeToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    void changeToolbarSubtitle(String subtitle) {
        toolbar.setSubtitleTextColor(toolbar.getResources().getColor(R.color.white));
        toolbar.setSubtitle(subtitle);
    }

    void showCriticalError(int titleRes, int msgRes, int btRes) {
        // The toolbar container is hidden so that the error panel stands alone; hideCriticalError
        // shows it again.
        rlToolbarContainer.setVisibility(View.GONE);
        criticalErrorDelegate.show(titleRes, msgRes, btRes);
    }

    void hideCriticalError() {
        rlToolbarContainer.setVisibility(View.VISIBLE);
        criticalErrorDelegate.hide();
    }

    void showToolbarLogo() {
        toolbar.setTitle(null);
        toolbar.setSubtitle(null);
        toolbar.setNavigationIcon(null);
        toolbar.setNavigationOnClickListener(null);
        AnimationUtils.fadeIn(ivLogo);
        btNotification.setVisibility(View.VISIBLE);
        showUnreadNotifications(unreadNotifications);
    }

    void showContextualHelp(List<ContextualHelpArea> areas, ContextualHelpDelegate.ContextualHelpDelegateListener listener) {
        contextualHelpDelegate.show(areas, listener);
    }

    void showUnreadNotifications(Integer unreadNotifications) {
        this.unreadNotifications = unreadNotifications;
        if (unreadNotifications > 0) {
            tvBadge.setText(String.valueOf(unreadNotifications));
            // The badge fades in only while the notification button is visible. In back mode the
            // text is set but stays hidden until showToolbarLogo calls this method again.
            if (btNotification.getVisibility() == View.VISIBLE) {
                AnimationUtils.fadeIn(tvBadge);
            }
        } else {
            tvBadge.setText("");
            tvBadge.setVisibility(View.GONE);
        }
    }

    void setBottomBarVisibility(int visibility) {
        bottomBar.setVisibility(visibility);
        // Only an exact VISIBLE counts as shown; INVISIBLE and GONE both hide the navigation icon.
        setUpNavigationIcon(visibility == View.VISIBLE);
    }

    private void setUpNavigationIcon(boolean visibility) {
        if (toolbar.getNavigationIcon() != null) {
            // Alpha 0xFF is fully opaque and 0x00 is fully transparent. The icon stays in place so
            // that isVisibleToolbar can read its visible flag.
            toolbar.getNavigationIcon().setAlpha(visibility ? 0xFF : 0x00);
            toolbar.getNavigationIcon().setVisible(visibility, visibility);
        }
    }

    void hideToolbarContainer(boolean show) {
        // The flag is inverted: true hides the container with GONE, and false makes it visible.
        int visibility = show ? View.GONE : View.VISIBLE;
        rlToolbarContainer.setVisibility(visibility);
    }

    interface HomeListener {
        void onTabSelected(HomeTab tab);

        void onNotification();

        void onRetry();
    }
}
