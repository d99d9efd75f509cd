/*
 * Shows the screen for adding a payment card. The view's listener sends the more-info link and the
 * add-card button to navigation. On view creation the fragment sets the toolbar title and back
 * handler, then asks the interactor for the contract address. The address comes back through a
 * command whose completion callback passes the string straight to the view. The toolbar back arrow
 * and system back both go through onBackIntercept, which resets the toolbar before navigating
 * back.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.info;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarCallback;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.BaseTpvInteractor;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.register.RegisterPaymentCardFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.dordarel.kommander.Response;

public class InfoAddPaymentCardFragment extends BaseFragment<InfoAddPaymentCardView, BaseTpvInteractor> {


    public static InfoAddPaymentCardFragment newInstance() {
        return new InfoAddPaymentCardFragment();
    }

    @Override
    protected BaseTpvInteractor getInteractor() {
        return new BaseTpvInteractor();
    }

    @Override
    protected InfoAddPaymentCardView getFragmentView() {
        return new InfoAddPaymentCardView(new InfoAddPaymentCardView.InfoPaymentCardListener() {

            @Override
            public void onNavigateToMoreInfo() {
                // Passing true makes the more-info screen show the add-card title instead of the
                // modify-card title.
                viewContextInject(ActivityNavigator.class).navigate(MoreInfoPaymentCardFragment.newInstance(true));
            }

            @Override
            public void registerPaymentCard() {

                // Adding a card opens the register screen with no arguments.
                viewContextInject(ActivityNavigator.class).navigate(RegisterPaymentCardFragment.newInstance());
            }
        });
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The title and back handler are set before the address request starts, so they do not
        // depend on the request finishing.
        paintToolbarTitle();
        paintAddress();
    }

    private void paintToolbarTitle() {
        String title = getResources().getString(R.string.online_payment);
        viewContextInject(ToolbarHandler.class).changeToolbarTitle(title);
        // The toolbar arrow calls onBackIntercept, so the arrow and the system back take the same
        // path.
        viewContextInject(ToolbarHandler.class).showBack(new ToolbarCallback() {
            @Override
            public void onBack() {
                onBackIntercept();
            }
        });
    }

    @Override
    protected boolean onBackIntercept() {
        // The toolbar is reset before the screen is popped, on both back paths.
        viewContextInject(ToolbarHandler.class).resetToolbar();
        viewContextInject(ActivityNavigator.class).navigateBack();
        return true;
    }

    private void paintAddress() {
        // The completion callback hands the loaded string to the view, which formats it through
        // TpvViewSupport.
        interactor.loadAddress()
                .setOnCompleted(new Response.OnCompleted<String>() {
                    @Override
                    public void onCompleted(String address) {
                        fragmentView.paintAddress(address);
                    }
                }).kommand();
    }
}
