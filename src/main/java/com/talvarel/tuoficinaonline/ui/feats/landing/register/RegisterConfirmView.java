/*
 * Inflates the registration confirmation layout and routes both the toolbar back arrow and the
 * confirmation button to the same listener callback, onBack, so either control leads to the same
 * navigation in the owning fragment.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.register;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;

class RegisterConfirmView extends BaseFragmentView {

    interface RegisterConfirmListener {
        void onBack();
    }

    private RegisterConfirmListener listener;

    private Button btEnterLogin;

    RegisterConfirmView(RegisterConfirmListener listener) {
        super(R.layout.register_confirm_fragment);
        this.listener = listener;
    }

    @Override
    protected void setUpView(View view) {
        // Base setup runs first, then the toolbar and button are bound; the listener must already
        // be set by the constructor, since the click lambdas read it when tapped.
        super.setUpView(view);
        setupToolbar(view.findViewById(R.id.register_confirm_fragment_toolbar));

        btEnterLogin = view.findViewById(R.id.register_confirm_fragment_client_advise_ok_button);

        setupListener();
    }

    private void setupListener() {
        btEnterLogin.setOnClickListener(v -> listener.onBack());
    }

    private void setupToolbar(Toolbar toolbar) {

        toolbar.setNavigationIcon(R.drawable.ic_back_primary_color);
        toolbar.setNavigationOnClickListener(v -> listener.onBack());
    }
}
