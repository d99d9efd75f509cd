/*
 * Builds one page of the contract list for a given tab, using a layout with a search box for the
 * SEARCH tab and a plain layout otherwise. setUpView gives the page's RecyclerView to a
 * ContractsPageRenderer and passes that renderer's selection, inactive-toggle and contact
 * callbacks on to the ContractsPageListener. For SEARCH it also wires up the search field. The
 * owner then drives the page through paintContracts, toggleSearchEmpty, toggleInactiveContracts
 * and showInactiveContractsSwitcher, which all delegate to the renderer, so they only work after
 * setUpView has run.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.page;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractsPageTab;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.support.ui.listeners.SimpleTextWatcher;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.OnContractListener;

import java.util.List;

class ContractsPageView extends BaseFragmentView {

    /**
     * Shortest query that starts a search; any shorter text clears the search instead.
     */
    private static final int MIN_LENGTH_SEARCH = 3;
    private final ContractsPageListener listener;
    private final ContractsPageTab contractsPageTab;
    private RelativeLayout rlContractsEmpty;
    private ContractsPageRenderer renderer;

    ContractsPageView(ContractsPageTab contractsPageTab, ContractsPageListener listener) {
        // getLayout has to be static because the layout id is chosen before the super constructor
        // runs, when no instance field has been set yet.
        super(getLayout(contractsPageTab));
        this.listener = listener;
        this.contractsPageTab = contractsPageTab;
    }

    private static int getLayout(ContractsPageTab contractsPageTab) {
        if (contractsPageTab == ContractsPageTab.SEARCH) {
            return R.layout.contracts_page_with_search_fragment;
        } else {
            return R.layout.contracts_page_fragment;
        }
    }

    @Override
    protected void setUpView(View view) {
        renderer = new ContractsPageRenderer((RecyclerView) view.findViewById(R.id.contracts_page_fragment_recyclerview), contractsPageTab, new OnContractListener() {
            @Override
            public void onSelected(ContractData contract) {
                listener.onContractSelected(contract);
            }

            @Override
            public void onShowInactive(boolean active) {
                listener.onShowInactive(active);
            }

            @Override
            public void onContact() {
                listener.onContact();
            }

            // This page does not pass toolbar hints from the renderer on to its listener.
            @Override
            public void onShouldToolbarBeHidden(boolean hide) {
            }
        });
        if (contractsPageTab == ContractsPageTab.SEARCH) {
            setupSearch(view);
        }
    }

    void paintContracts(List<ContractData> contracts) {
        renderer.paintContracts(contracts);
    }

    /**
     * rlContractsEmpty is only assigned in setupSearch, so this method depends on the page having
     * been built for the SEARCH tab. The footer is shown only while there are results.
     */
    void toggleSearchEmpty(boolean empty) {
        if (empty) AnimationUtils.fadeIn(rlContractsEmpty);
        else AnimationUtils.fadeOut(rlContractsEmpty);
        renderer.toggleFooter(!empty);
    }

    void toggleInactiveContracts(boolean inactivePage) {
        renderer.setChecked(inactivePage);
    }

    void showInactiveContractsSwitcher(Boolean hasInactiveContracts) {
        renderer.toggleHeader(hasInactiveContracts);
    }

    private void setupSearch(View view) {
        rlContractsEmpty = view.findViewById(R.id.view_contracts_empty_container);
        RelativeLayout rlSearch = view.findViewById(R.id.view_contracts_header_search_container_relativelayout);
        EditText mEtSearch = view.findViewById(R.id.view_contracts_header_search_edittext);

        rlSearch.setVisibility(View.VISIBLE);
        mEtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit. Typing "ab" calls onClearSearch, the third character
                // ("abc") calls onSearch("abc"), and deleting back to two characters clears the
                // search again.
                if (editable.length() >= MIN_LENGTH_SEARCH) {
                    listener.onSearch(editable.toString());
                } else {
                    listener.onClearSearch();
                }
            }
        });
    }

    /**
     * Callbacks the page's owner implements. The first three relay renderer events and the last
     * two come from the search field.
     */
    interface ContractsPageListener {
        void onContractSelected(ContractData contractData);

        void onShowInactive(boolean showInactiveContracts);

        void onContact();

        void onSearch(String text);

        void onClearSearch();
    }
}
