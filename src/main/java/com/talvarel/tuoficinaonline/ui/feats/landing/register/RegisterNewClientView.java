/*
 * Binds the client-question layout: two answer buttons and the toolbar back arrow, each forwarding
 * to its own method of the listener given at construction.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.register;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;

class RegisterNewClientView extends BaseFragmentView {

    /**
     * Callbacks the owning fragment implements; onClientOk and onClientKo map to the two answer
     * buttons, onBack to the toolbar arrow.
     */
    interface RegisterNewClientListener {
        void onClientOk();
        void onClientKo();
        void onBack();
    }

    private final RegisterNewClientListener listener;

    private Button btClientOk;
    private Button btClientKo;

    RegisterNewClientView(RegisterNewClientListener listener) {
        super(R.layout.register_new_client_fragment);
        this.listener = listener;
    }

    @Override
    protected void setUpView(View view) {
        setupToolbar(view.findViewById(R.id.register_new_client_fragment_toolbar));

        btClientOk = view.findViewById(R.id.register_new_client_fragment_client_advise_ok_button);
        btClientKo = view.findViewById(R.id.register_new_client_fragment_client_advise_ko_button);

        // Runs after both buttons are found, since the listeners are set on those fields.
        setupListener();
    }

    private void setupListener() {
        btClientOk.setOnClickListener(v -> listener.onClientOk());
        btClientKo.setOnClickListener(v -> listener.onClientKo());
    }

    private void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_back_primary_color);
        toolbar.setNavigationOnClickListener(v -> listener.onBack());
    }
}
