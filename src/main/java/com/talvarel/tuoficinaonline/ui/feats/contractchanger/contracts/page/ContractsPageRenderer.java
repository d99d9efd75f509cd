/*
 * Sets up a vertical RecyclerView of contracts with an optional header row holding the
 * show-inactive switch, a footer row and the spacing decorator. paintContracts first records where
 * the first gas and first light contracts sit, then hands the list to the adapter so that on the
 * last-seen and search tabs those rows draw a group title. toggleHeader keeps header presence in
 * step across the renderer, its decorator and the adapter. The switch state stored by setChecked
 * is applied whenever the header holder is created or rebound.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.page;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.ContractsPageTab;
import com.talvarel.tuoficinaonline.support.ui.HeaderRecyclerViewAdapter;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.ContractFooterHolder;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.ContractHeaderHolder;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.OnContractListener;

import java.util.List;

class ContractsPageRenderer {

    private final ContractsPageTab contractsPageTab;
    private ContractHeaderFooterAdapter contractAdapter;
    private ContractPageItemDecorator contractPageItemDecorator;
    private final OnContractListener listener;
    private boolean showInactiveContracts;
    private boolean hasHeader;

    /**
     * -1 means the current list has no contract of that type.
     */
    private int lightContractGroupIndex = -1;
    private int gasContractGroupIndex = -1;

    ContractsPageRenderer(
            RecyclerView recyclerView,
            ContractsPageTab contractsPageTab,
            OnContractListener listener) {

        this.listener = listener;
        this.contractsPageTab = contractsPageTab;

        recyclerView.setLayoutManager(getLinearLayoutManager(recyclerView.getContext()));
        contractPageItemDecorator = new ContractPageItemDecorator(getDefaultMarginBottom(recyclerView.getContext()));
        recyclerView.addItemDecoration(contractPageItemDecorator);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that content changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        contractAdapter = new ContractHeaderFooterAdapter();
        recyclerView.setAdapter(contractAdapter);
    }

    private int getDefaultMarginBottom(Context context) {
        return (int) context.getResources().getDimension(R.dimen.item_list_default_margin_bottom);
    }

    private RecyclerView.LayoutManager getLinearLayoutManager(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    void paintContracts(List<ContractData> contracts) {
        // The group indices must be set before notifyDataSetChanged, because binding reads them.
        findContracGroupIndex(contracts);
        contractAdapter.setItems(contracts);
        // A full refresh rebinds every row, so group titles move to the new first positions.
        contractAdapter.notifyDataSetChanged();
    }

    void setChecked(boolean checked) {
        // Only stored here; it takes effect when the header holder is next created or bound.
        showInactiveContracts = checked;
    }

    void toggleFooter(boolean hide) {
        if (hide) {
            contractAdapter.hideFooter();
        } else {
            contractAdapter.showFooter();
        }
    }

    void toggleHeader(Boolean toggle) {
        hasHeader = toggle;
        // The decorator flag must match the adapter so position 0 is left unspaced only while a
        // header row exists. A non-null placeholder adds the header row, and null removes it.
        contractPageItemDecorator.setHasHeader(toggle);
        if (toggle) {
            contractAdapter.setHeader(new Object());
        } else {
            contractAdapter.setHeader(null);
        }
    }

    /**
     * Scans in list order, keeps the first index of each type and stops once both are found. For
     * example, [LIGHT, LIGHT, GAS, GAS] gives light 0 and gas 2; with no gas contracts, gas stays
     * -1.
     */
    private void findContracGroupIndex(List<ContractData> contracts) {
        gasContractGroupIndex = -1;
        lightContractGroupIndex = -1;
        int index = 0;
        for (ContractData contract : contracts) {
            if (gasContractGroupIndex != -1 && lightContractGroupIndex != -1) {
                break;
            }

            if (gasContractGroupIndex == -1 && contract.type == ContractType.GAS) {
                gasContractGroupIndex = index;
            }

            if (lightContractGroupIndex == -1 && contract.type == ContractType.LIGHT) {
                lightContractGroupIndex = index;
            }
            index++;
        }
    }

    private class ContractHeaderFooterAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder,
            Object, ContractData, Object> {

        /**
         * Every tab gets a footer placeholder, but the search tab hides it at once.
         */
        ContractHeaderFooterAdapter() {
            setFooter(new Object());
            if (contractsPageTab == ContractsPageTab.SEARCH) {
                hideFooter();
            }
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new ContractComplexHolder(parent, listener);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            ((ContractComplexHolder) viewHolder).paintContract(getItem(index), needHeader(hasHeader ? index - 1 : index));
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
            // The header holder is created with the current switch state and the shared listener.
            return new ContractHeaderHolder(parent, showInactiveContracts, listener);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
            return new ContractFooterHolder(parent, listener);
        }

        @Override
        protected void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            ((ContractHeaderHolder) viewHolder).setChecked(showInactiveContracts);
        }

        /**
         * Group titles appear only on the last-seen and search tabs, on the row whose index equals
         * a recorded first index. On the light and gas tabs this is always false.
         */
        private boolean needHeader(int index) {
            if (contractsPageTab == ContractsPageTab.LAST_SEEN || contractsPageTab == ContractsPageTab.SEARCH) {
                return isLightGroupIndex(index) || isGasGroupIndex(index);
            }

            return false;
        }

        private boolean isLightGroupIndex(int index) {
            return index == lightContractGroupIndex;
        }

        private boolean isGasGroupIndex(int index) {
            return index == gasContractGroupIndex;
        }
    }
}
