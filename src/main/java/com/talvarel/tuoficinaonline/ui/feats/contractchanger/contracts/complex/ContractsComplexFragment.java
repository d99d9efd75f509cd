/*
 * Screen that greets the user and shows their contracts in tabbed pages. On view creation it loads
 * the user and paints the name, then asks whether the pending email confirmation banner should
 * show. Separately, it loads the tab list and builds a pager adapter from it. The banner's button
 * opens a dialog prefilled with the stored email; whatever is entered replaces that email and
 * triggers a resend, with a loading state shown on the view. Each interactor call returns a
 * Kommand that runs only once kommand() is invoked.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.complex;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talvarel.tuoficinaonline.domain.model.ContractsPageTab;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.ui.dialog.DialogPresenterKt;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.dordarel.kommander.Response;

import java.util.List;

public class ContractsComplexFragment extends BaseFragment<ContractsComplexView, ContractsComplexInteractor> {
    /**
     * Empty until the user loads; replaced by the dialog's content whenever a resend is requested.
     */
    String userEmail = "";

    public static ContractsComplexFragment newInstance() {
        return new ContractsComplexFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    protected ContractsComplexInteractor getInteractor() {
        return new ContractsComplexInteractor();
    }

    @Override
    protected ContractsComplexView getFragmentView() {
        return new ContractsComplexView(new ContractsComplexView.ContractsComplexListener(){
            @Override
            public void onRequestConfirmEmail() {
                DialogPresenterKt.showRequestConfirmEmailDialog(getContext(), userEmail, content -> {
                    userEmail = content;
                    requestConfirmEmail(userEmail);
                    // The callback's type requires a return value, so null is returned.
                    return null;
                });
            }
        });
    }

    @Override
    public void onViewCreated() {
        viewContextInject(Tracker.class).sendNavigationTracking("Tus contratos", "Acceso");
        // Starts the user load; the pages below load independently of it.
        recoverUserData();
        setupContractsPages();
    }

    private void setupContractsPages() {
        interactor.getContractTabs()
                .setOnCompleted(new Response.OnCompleted<List<ContractsPageTab>>() {
            @Override
            public void onCompleted(List<ContractsPageTab> items) {
                // The child fragment manager is used because the pages are fragments nested in
                // this one.
                fragmentView.setupContractsPages(new ContractsComplexViewPagerAdapter(getContext(),
                        getChildFragmentManager(), items));
            }
        }).kommand();
    }

    final void requestConfirmEmail(String userEmail) {
        // Disables the button while the resend runs; both outcomes below re-enable it.
        fragmentView.showConfirmEmailLoading();
        interactor.resendConfirmEmail(userEmail)
                .setOnCompleted(new Response.OnCompleted<Void>() {
                    @Override
                    public void onCompleted(Void items) {
                        fragmentView.hideConfirmEmailLoading();
                        Tracker tracker = viewContextInject(Tracker.class);
                        tracker.sendEventTracking("Interaccion", "No he recibido email",
                                "");
                    }
                }).setOnError(new Response.OnError() {
            @Override
            public void onError(Throwable error) {
                fragmentView.hideConfirmEmailLoading();
                fragmentView.showConfirmEmailError();
            }
        }).kommand();
    }

    private void showConfirmEmail() {
        interactor.showConfirmEmail()
                .setOnCompleted(new Response.OnCompleted<Boolean>() {
                    @Override
                    public void onCompleted(Boolean items) {
                        fragmentView.showConfirmEmail(items);
                    }
                }).kommand();
    }

    private void recoverUserData() {
        interactor.retrieveUser().setOnCompleted(new Response.OnCompleted<UserData>() {
            @Override
            public void onCompleted(UserData items) {
                userEmail = items.email;
                fragmentView.paintName(items.name);
                // Runs only after userEmail is set, so the dialog opened from the banner is
                // prefilled with the loaded address.
                showConfirmEmail();
            }
        }).kommand();
    }

    @Override
    protected boolean onBackIntercept() {
        // Returns true for every back press.
        return true;
    }
}
