/*
 * Holds the contracts screen's views: a greeting title, a confirm-email banner with a button and
 * spinner, and a tab layout bound to a pager through a tabs manager. setUpView looks up every view
 * and creates the manager, so it must run before any other method touches them. The fragment then
 * drives the view with the name, banner visibility, loading state and the pager adapter. Button
 * taps go to the listener given at construction.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.complex;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.support.customviews.ContractsTabLayout;
import com.talvarel.tuoficinaonline.support.customviews.PagingViewPager;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;

class ContractsComplexView extends BaseFragmentView {
    private final ContractsComplexListener listener;
    private TextView tvTitle;
    private RelativeLayout rlConfirmEmailContainer;
    private Button btRequestConfirmEmail;
    private ProgressBar pbLoadingConfirmEmail;
    private ContractsComplexTabsManager contractsComplexTabsManager;

    interface ContractsComplexListener {
        void onRequestConfirmEmail();
    }

    ContractsComplexView(ContractsComplexListener listener) {
        super(R.layout.contracts_complex_fragment);
        this.listener = listener;
    }

    void setupContractsPages(ContractsComplexViewPagerAdapter adapter) {
        contractsComplexTabsManager.setup(adapter);
    }

    void showConfirmEmail(Boolean shouldShow) {
        // Unboxes the flag, so null throws; true shows the banner and false removes it from the
        // layout.
        rlConfirmEmailContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    void showConfirmEmailLoading() {
        btRequestConfirmEmail.setEnabled(false);
        pbLoadingConfirmEmail.setVisibility(View.VISIBLE);
    }

    void hideConfirmEmailLoading() {
        btRequestConfirmEmail.setEnabled(true);
        pbLoadingConfirmEmail.setVisibility(View.GONE);
    }

    void paintName(String name) {
        String text = tvTitle.getContext().getString(R.string.contracts_fragment_title);
        // The string resource is a format pattern, and the loaded name fills its placeholder.
        tvTitle.setText(String.format(text, name));
    }

    private void setupListeners() {
        btRequestConfirmEmail.setOnClickListener(v -> listener.onRequestConfirmEmail());
    }

    void showConfirmEmailError() {
    }

    @Override
    protected void setUpView(View view) {
        rlConfirmEmailContainer =  view.findViewById(R.id.view_confirm_email_container_relativelayout);
        btRequestConfirmEmail = view.findViewById(R.id.view_confirm_email_confirm_button);
        pbLoadingConfirmEmail = view.findViewById(R.id.view_confirm_email_loading_progressbar);
        tvTitle = view.findViewById(R.id.contracts_complex_fragment_title_textview);

        ContractsTabLayout tabLayout = view.findViewById(R.id.contracts_complex_fragment_tablayout);
        PagingViewPager viewPager = view.findViewById(R.id.contracts_complex_fragment_contracts_viewpager);
        // Swiping between pages is disabled on the custom pager.
        viewPager.setSwipePageEnabled(false);
        contractsComplexTabsManager = new ContractsComplexTabsManager(viewPager, tabLayout);

        // Listeners are bound last, after the button field has been assigned.
        setupListeners();
    }
}
