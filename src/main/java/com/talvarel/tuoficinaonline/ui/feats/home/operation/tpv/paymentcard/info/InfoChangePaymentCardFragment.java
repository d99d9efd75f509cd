/*
 * Shows the screen for changing a payment card that is already registered. On view creation it
 * shows the loading overlay, sets the toolbar and starts two requests on its interactor: one for
 * the contract address and one for the stored card data. Only the card request ends the loading
 * state. Its success path runs through the view's paintDataPaymentCard, which hides loading. Its
 * error path hides the card rows and then loading. The view's listener maps the more-info link,
 * the reuse-card text and the change button to navigation.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.info;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarCallback;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.register.RegisterPaymentCardFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.dordarel.kommander.Response;

public class InfoChangePaymentCardFragment extends BaseFragment<InfoChangePaymentCardView, InfoChangePaymentCardInteractor> {

    public static InfoChangePaymentCardFragment newInstance() {
        return new InfoChangePaymentCardFragment();
    }

    @Override
    protected InfoChangePaymentCardInteractor getInteractor() {
        // This interactor adds the card-data command on top of the address load inherited from
        // BaseTpvInteractor.
        return new InfoChangePaymentCardInteractor();
    }

    @Override
    protected InfoChangePaymentCardView getFragmentView() {
        return new InfoChangePaymentCardView(new InfoChangePaymentCardView.InfoPaymentCardListener() {
            @Override
            public void onNavigateToMoreInfo() {
                // Passing false makes the more-info screen show the modify-card title.
                viewContextInject(ActivityNavigator.class).navigate(MoreInfoPaymentCardFragment.newInstance(false));
            }

            @Override
            public void onBack() {
                // This path pops the screen without the toolbar reset that onBackIntercept does
                // first.
                viewContextInject(ActivityNavigator.class).navigateBack();
            }

            @Override
            public void changePaymentCard() {
                // Changing a card reuses the same register screen that adding a card uses.
                viewContextInject(ActivityNavigator.class).navigate(RegisterPaymentCardFragment.newInstance());
            }

        });
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Loading is shown before the requests start, and the card load hides it again whether it
        // succeeds or fails.
        fragmentView.showLoading();
        paintToolbarTitle();
        // Nothing here orders the two requests relative to each other; only the card request
        // decides when loading ends.
        paintAddress();
        paintDataPaymentCard();
    }

    private void paintToolbarTitle() {
        String title = getResources().getString(R.string.online_payment);
        viewContextInject(ToolbarHandler.class).changeToolbarTitle(title);
        viewContextInject(ToolbarHandler.class).showBack(new ToolbarCallback() {
            @Override
            public void onBack() {
                onBackIntercept();
            }
        });
    }

    @Override
    protected boolean onBackIntercept() {
        viewContextInject(ToolbarHandler.class).resetToolbar();
        viewContextInject(ActivityNavigator.class).navigateBack();
        return true;
    }

    private void paintAddress() {
        // This is the same address load as on the add-card screen, inherited from
        // BaseTpvInteractor.
        interactor.loadAddress()
                .setOnCompleted(new Response.OnCompleted<String>() {
                    @Override
                    public void onCompleted(String address) {
                        fragmentView.paintAddress(address);
                    }
                }).kommand();
    }

    private void paintDataPaymentCard() {
        // On success the card data goes to the view, which fills the rows and then removes the
        // loading overlay itself.
        interactor.getInfoPaymentCard()
                .setOnCompleted(new Response.OnCompleted<PaymentCardData>() {
                    @Override
                    public void onCompleted(PaymentCardData data) {
                        fragmentView.paintDataPaymentCard(data);
                    }
                })
                .setOnError(new Response.OnError() {
                    @Override
                    public void onError(Throwable cause) {
                        // On any error the alias and date rows are hidden and the loading overlay
                        // is removed.
                        fragmentView.hideDataPaymentCard();
                        fragmentView.hideLoading();
                    }
                })
                .kommand();
    }
}
