/*
 * Drives the contract RecyclerView. The constructor installs a vertical LinearLayoutManager, a
 * ContractItemDecorator sized from the card margin dimension, an item animator and an adapter that
 * is given a footer when built. The owner pushes data with paintContracts and sets the header and
 * switch state with toggleHeader and setChecked. The inner adapter reads these flags when binding
 * rows to decide which rows open an Active or Inactive section. After each paint, a delayed check
 * tells the listener whether the toolbar should be hidden, depending on whether the last row
 * reaches past the list's bottom.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.simple;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.support.ui.HeaderRecyclerViewAdapter;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.ContractFooterHolder;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.ContractHeaderHolder;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.OnContractListener;

import java.util.List;

class ContractsRenderer {

    /**
     * Section heading a row shows; NONE means no heading.
     */
    enum ContractsGroup {
        ACTIVE, INACTIVE, NONE
    }

    private boolean hasHeader;
    /**
     * Stored as the list index plus one, or -1 while no such contract has been seen. needGroup
     * compares it with the bind position.
     */
    private int firstActiveContractIndex = -1;
    private int firstInactiveContractIndex = -1;
    /**
     * Mirrors the inactive switch. It is read when the header is created or bound and when section
     * headings are chosen.
     */
    private boolean showInactiveContracts;
    private ContractHeaderFooterAdapter contractAdapter;
    private RecyclerView recyclerView;
    private ContractItemDecorator contractItemDecorator;
    private LinearLayoutManager manager;
    private final OnContractListener listener;

    ContractsRenderer(RecyclerView recyclerView, OnContractListener listener) {
        this.listener = listener;
        this.recyclerView = recyclerView;
        manager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        contractItemDecorator = new ContractItemDecorator(getCardMarginBottom(recyclerView.getContext()));
        recyclerView.addItemDecoration(contractItemDecorator);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        contractAdapter = new ContractHeaderFooterAdapter();
        recyclerView.setAdapter(contractAdapter);
    }

    private int getCardMarginBottom(Context context) {
        return (int) context.getResources().getDimension(R.dimen.item_contract_card_margin_bottom);
    }

    void paintContracts(List<ContractData> contracts) {
        // The indices are found before the adapter is notified, so rows bound during the refresh
        // already see them.
        findGroupContractIndex(contracts);
        contractAdapter.setItems(contracts);
        contractAdapter.notifyDataSetChanged();
        shouldToolbarBeHidden();
    }

    void setChecked(boolean checked) {
        // Only stores the flag; the header and section headings pick it up at their next bind.
        showInactiveContracts = checked;
    }

    void toggleHeader(Boolean show) {
        // hasHeader and the decorator's flag are set together, so the header row gets header
        // spacing and section headings can appear only while a header exists.
        hasHeader = show;
        contractItemDecorator.setHasHeader(show);
        if (show) {
            contractAdapter.setHeader(new Object());
        } else {
            contractAdapter.setHeader(null);
        }
    }

    private void findGroupContractIndex(List<ContractData> contracts) {
        for (int i = 0; i < contracts.size(); i++) {
            if (contracts.get(i).active) {
                // Only the first match of each kind is kept. For example, [active, active,
                // inactive] gives an active index of 1 and an inactive index of 3.
                if (firstActiveContractIndex == -1) firstActiveContractIndex = i + 1;
            } else {
                if (firstInactiveContractIndex == -1) firstInactiveContractIndex = i + 1;
            }
        }
    }

    /**
     * Adapter holding an optional header, the contract items and a footer that is set once in its
     * constructor.
     */
    private class ContractHeaderFooterAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, Object, ContractData, Object> {

        ContractHeaderFooterAdapter() {
            setFooter(new Object());
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new ContractHolder(parent, listener);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ContractHolder) holder).paintContract(getItem(position), needGroup(position));
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
            return new ContractHeaderHolder(parent, showInactiveContracts, listener);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
            return new ContractFooterHolder(parent, listener);
        }

        @Override
        protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ContractHeaderHolder) holder).setChecked(showInactiveContracts);
        }

        private ContractsGroup needGroup(int i) {
            // Headings appear only when inactive contracts are shown and the header exists. With
            // the example above, position 1 gets ACTIVE, position 3 gets INACTIVE and every other
            // row gets NONE.
            if (showInactiveContracts && hasHeader) {
                if (i == firstActiveContractIndex) {
                    return ContractsGroup.ACTIVE;
                }
                if (i == firstInactiveContractIndex) {
                    return ContractsGroup.INACTIVE;
                }
            } else {
                return ContractsGroup.NONE;
            }
            return ContractsGroup.NONE;
        }
    }

    private void shouldToolbarBeHidden() {
        final Handler handler = new Handler();
        // The 300 ms delay gives the RecyclerView time to lay out the new rows before they are
        // measured. The toolbar is hidden when the last row does not reach past the bottom.
        handler.postDelayed(() -> listener.onShouldToolbarBeHidden(!isLastItemOutOfWindow()), 300);
    }

    private boolean isLastItemOutOfWindow() {
        // The last row's bottom edge is computed and offset by the RecyclerView's own Y. For
        // example, getY 100, row Y 500 and height 200 give 800, which exceeds a height of 700, so
        // the toolbar stays. If there is no view, false is returned and the toolbar is hidden.
        View lastItemView = manager.getChildAt(manager.findLastVisibleItemPosition());
        if (lastItemView != null && recyclerView != null) {
            return recyclerView.getY() + lastItemView.getY() + lastItemView.getHeight() > recyclerView.getHeight();
        }
        return false;
    }
}
