/*
 * Sets up a horizontal invoice list on a given RecyclerView and feeds it page by page. Each scroll
 * checks whether the last visible item is within three of the end. If so, it asks the listener to
 * load more and blocks further requests until paintInvoices delivers the next batch. That call
 * appends the batch and allows more loading only if the batch was not empty.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.common.lastinvoices;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;

import java.util.ArrayList;
import java.util.List;

public class LastInvoicesRenderer {

    /**
     * How close to the end of the list, in items, the last visible item must be before another
     * page is requested.
     */
    private static final int ITEMS_BEFORE_SEARCH_AGAIN = 3;

    private final LastInvoicesListener listener;
    private InvoicesAdapter contractAdapter;
    /**
     * loadMore stays false until a non-empty batch arrives. isLoading is true from a load request
     * until the next paintInvoices call.
     */
    private boolean loadMore, isLoading;

    public LastInvoicesRenderer(RecyclerView recyclerView, LastInvoicesListener eventListener) {
        listener = eventListener;
        recyclerView.setLayoutManager(getLinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new LastInvoicesItemDecorator(getMarginLefRight(recyclerView.getContext())));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        contractAdapter = new InvoicesAdapter();
        recyclerView.setAdapter(contractAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                needToLoadMore((LinearLayoutManager) recyclerView.getLayoutManager());
            }
        });
    }

    private int getMarginLefRight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.item_dashboard_invoice_margin_left_right);
    }

    private RecyclerView.LayoutManager getLinearLayoutManager(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    private void needToLoadMore(LinearLayoutManager layoutManager) {
        // Example: with 10 items loaded, a request fires once position 7 or later is the last
        // visible one, since 10 - 3 = 7.
        if (loadMore && !isLoading && layoutManager.getItemCount() - ITEMS_BEFORE_SEARCH_AGAIN <= layoutManager.findLastVisibleItemPosition()) {
            listener.onLoadMore();
            isLoading = true;
        }
    }

    public void paintInvoices(final List<InvoiceData> items) {
        isLoading = false;
        // A null or empty batch ends paging, so further scrolling sends no more requests. A
        // non-empty batch lets paging continue.
        loadMore = items != null && !items.isEmpty();
        if (items != null) {
            contractAdapter.addItems(items);
        }
        // Every row is redrawn on each call, even when no items were added.
        contractAdapter.notifyDataSetChanged();
    }

    private class InvoicesAdapter extends RecyclerView.Adapter<LastInvoicesHolder> {

        /**
         * Only grows: each batch is appended after the previous ones, and nothing here removes
         * items.
         */
        List<InvoiceData> invoices = new ArrayList<>();

        InvoicesAdapter() {
        }

        @NonNull
        @Override
        public LastInvoicesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LastInvoicesHolder(parent, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull LastInvoicesHolder holder, int position) {
            InvoiceData item = invoices.get(position);
            holder.paintInvoice(item);
        }

        @Override
        public int getItemCount() {
            return invoices.size();
        }

        void addItems(List<InvoiceData> items) {
            invoices.addAll(items);
        }
    }
}
