/*
 * Builds the simple contracts screen from its layout, caches its widgets in setUpView and sends
 * user actions to the ContractsListener given at construction. setUpView must run before any
 * paint, show or toggle method, because those use the fields it assigns. A ContractsRenderer owns
 * the RecyclerView. Three of its callbacks are forwarded unchanged to the listener, and the
 * toolbar-hiding callback is handled here by changing AppBarLayout scroll flags. The owner drives
 * the confirm-email banner, its loading state and the empty-contracts panel through visibility
 * calls.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.simple;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.OnContractListener;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;

import java.util.List;

class ContractsView extends BaseFragmentView  {
    /**
     * Callbacks the owning screen implements; isVisible is consulted before any toolbar scroll
     * change, so those changes are skipped while the owner reports it is not visible.
     */
    interface ContractsListener {
        void onRequestConfirmEmail();

        void onContractSelected(ContractData contractData);

        void onShowInactive(boolean checked);

        void onContact();

        boolean isVisible();
    }

    /**
     * Fixed at construction; every click and renderer event except the toolbar one ends up here.
     */
    private final ContractsListener listener;

    /**
     * Assigned only in setUpView, so paintContracts, toggleInactiveContracts and
     * showInactiveContractsSwitcher must not be called before it.
     */
    private ContractsRenderer renderer;
    private CoordinatorLayout content;
    private ConstraintLayout emptyContracts;
    private Button emptyContractsBack;
    private RelativeLayout rlConfirmEmailContainer;
    private Button btRequestConfirmEmail;
    private ProgressBar pbLoadingConfirmEmail;
    private Toolbar toolbar;
    private RelativeLayout rlTitleContainer;
    private TextView tvTitle;

    ContractsView(ContractsListener listener) {
        super(R.layout.contracts_simple_fragment);
        this.listener = listener;
    }

    @Override
    protected void setUpView(View view) {
        content = view.findViewById(R.id.contractsContent);
        emptyContracts = view.findViewById(R.id.emptyContracts);
        emptyContractsBack = view.findViewById(R.id.emptyContractsBack);
        rlConfirmEmailContainer = view.findViewById(R.id.view_confirm_email_container_relativelayout);
        btRequestConfirmEmail = view.findViewById(R.id.view_confirm_email_confirm_button);
        pbLoadingConfirmEmail = view.findViewById(R.id.view_confirm_email_loading_progressbar);
        toolbar = view.findViewById(R.id.contracts_simple_fragment_toolbar);
        rlTitleContainer = view.findViewById(R.id.contracts_simple_fragment_title_container);
        tvTitle = view.findViewById(R.id.contracts_simple_fragment_title_textview);

        // The renderer gets the list RecyclerView plus a listener whose selection, show-inactive
        // and contact events go straight to the outer listener, while onShouldToolbarBeHidden
        // stays local.
        renderer = new ContractsRenderer((RecyclerView) view.findViewById(R.id.contracts_simple_fragment_contracts_recyclerview), new OnContractListener() {
            @Override
            public void onSelected(ContractData contractData) {
                listener.onContractSelected(contractData);
            }

            @Override
            public void onShowInactive(boolean checked) {
                listener.onShowInactive(checked);
            }

            @Override
            public void onContact() {
                listener.onContact();
            }

            @Override
            public void onShouldToolbarBeHidden(boolean hidden) {
                toggleToolbarHidden(hidden);
            }
        });

        // Runs after the lookups above, since it calls setOnClickListener on the buttons they
        // assign.
        setupListeners();
    }

    private void setupListeners() {
        btRequestConfirmEmail.setOnClickListener(__ -> {
            listener.onRequestConfirmEmail();
        });

        emptyContractsBack.setOnClickListener(__ -> {
            navigateBack();
        });
    }

    /**
     * The parameter is a boxed Boolean, so a null argument throws on unboxing here.
     */
    void showConfirmEmail(Boolean shouldShow) {
        rlConfirmEmailContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    void showConfirmEmailError() {

    }

    /**
     * Disabling the button while the progress bar shows keeps the request from being sent again
     * until hideConfirmEmailLoading restores both.
     */
    void showConfirmEmailLoading() {
        btRequestConfirmEmail.setEnabled(false);
        pbLoadingConfirmEmail.setVisibility(View.VISIBLE);
    }

    void hideConfirmEmailLoading() {
        btRequestConfirmEmail.setEnabled(true);
        pbLoadingConfirmEmail.setVisibility(View.GONE);
    }

    void paintContracts(List<ContractData> contractDataList) {
        renderer.paintContracts(contractDataList);
    }

    /**
     * Opens LandingActivity on a new stack with the welcome redirect.
     */
    private void navigateBack() {
        viewContextInject(AppNavigator.class).navigateNewStackTo(LandingActivity.class, LandingActivity.Companion.redirectToWelcome());
    }

    void toggleInactiveContracts(boolean value) {
        renderer.setChecked(value);
    }

    void paintName(String name) {
        // The resource string is used as a format pattern and the name fills its placeholder.
        String title = tvTitle.getContext().getString(R.string.contracts_fragment_title);
        tvTitle.setText(String.format(title, name));
    }

    void showInactiveContractsSwitcher(Boolean visibility) {
        renderer.toggleHeader(visibility);
    }

    /**
     * Swaps the list content for the empty panel; nothing in this class switches back.
     */
    void showEmptyContracts() {
        content.setVisibility(View.GONE);
        emptyContracts.setVisibility(View.VISIBLE);
    }

    /**
     * With hidden true, both scroll flags are cleared, so the toolbar and title stay pinned. With
     * false, SCROLL plus ENTER_ALWAYS lets them scroll away and come back on any downward scroll.
     * setLayoutParams is called again so the change is applied. The casts require both views to
     * use AppBarLayout layout params.
     */
    private void toggleToolbarHidden(boolean hidden) {
        if (!listener.isVisible()) {
            return;
        }
        AppBarLayout.LayoutParams tbParams = ((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        AppBarLayout.LayoutParams rlParams = ((AppBarLayout.LayoutParams) rlTitleContainer.getLayoutParams());
        if (hidden) {
            tbParams.setScrollFlags(0);
            toolbar.setLayoutParams(tbParams);
            rlParams.setScrollFlags(0);
            rlTitleContainer.setLayoutParams(rlParams);
        } else {
            tbParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            toolbar.setLayoutParams(tbParams);
            rlParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            rlTitleContainer.setLayoutParams(rlParams);
        }
    }
}
