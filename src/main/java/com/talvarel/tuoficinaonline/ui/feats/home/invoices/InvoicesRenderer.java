/*
 * Sets up the invoice RecyclerView with a vertical layout, the adapter, sticky year headers and
 * spacing, and requests further pages as the user scrolls near the end. Two flags gate paging.
 * loadMore turns off after an empty or null page, and isLoading blocks repeat requests until the
 * next page is painted.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.invoices;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.support.customviews.stickyheader.StickyHeaderDecoration;

import java.util.List;

class InvoicesRenderer {

    /**
     * With 20 items loaded, a load is requested once the last visible position reaches 15.
     */
    private static final int ITEMS_BEFORE_SEARCH_AGAIN = 5;

    private final InvoicesView.InvoicesListener listener;
    private boolean loadMore;
    private boolean isLoading;

    private InvoicesAdapter invoicesAdapter;

    InvoicesRenderer(RecyclerView recyclerView, final InvoicesView.InvoicesListener listener) {
        this.listener = listener;
        recyclerView.setLayoutManager(getLinearLayoutManager(recyclerView.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Row taps are forwarded straight to the view listener through a method reference.
        invoicesAdapter = new InvoicesAdapter(listener::onInvoiceSelected);
        recyclerView.setAdapter(invoicesAdapter);
        recyclerView.addItemDecoration(new StickyHeaderDecoration(invoicesAdapter));
        recyclerView.addItemDecoration(new InvoicesItemDecorator(recyclerView.getResources()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because the constructor installs a LinearLayoutManager.
                InvoicesRenderer.this.needToLoadMore((LinearLayoutManager) recyclerView.getLayoutManager());
            }
        });
    }

    void paintInvoices(List<InvoiceData> listData, Double maxTotalEur) {
        isLoading = false;
        // An empty page means there is nothing more to load
        loadMore = listData != null && !listData.isEmpty();
        // Next pages arrive with no maximum, which keeps the scale set by the first page.
        if (maxTotalEur != null) {
            invoicesAdapter.setMaxTotalEur(maxTotalEur);
        }
        invoicesAdapter.addItems(listData);
        invoicesAdapter.notifyDataSetChanged();
    }

    private RecyclerView.LayoutManager getLinearLayoutManager(Context context) {
        return new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
    }

    private void needToLoadMore(@NonNull LinearLayoutManager layoutManager) {
        if (loadMore && !isLoading && layoutManager.getItemCount() - ITEMS_BEFORE_SEARCH_AGAIN <= layoutManager.findLastVisibleItemPosition()) {
            listener.onLoadMore();
            // Set after the callback so that further scrolling does not fire another request
            // before paintInvoices clears the flag.
            isLoading = true;
        }
    }
}
