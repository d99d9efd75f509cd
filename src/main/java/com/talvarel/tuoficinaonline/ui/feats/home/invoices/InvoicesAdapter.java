/*
 * Holds the growing list of invoices, binds each row with the shared comparison maximum and its
 * neighbour at the next position, and supplies year headers to the sticky-header decoration. Each
 * call to addItems appends a page and then rebuilds the map from year to first position.
 * getHeaderId and onBindHeaderViewHolder both read that map.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.invoices;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.customviews.stickyheader.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class InvoicesAdapter extends RecyclerView.Adapter<InvoicesHolder> implements StickyHeaderAdapter<InvoicesHeaderHolder> {

    private List<InvoiceData> invoices = new ArrayList<>();
    private Map<String, Integer> headers = new HashMap<>();
    /**
     * Scale for every row's comparison bar. It stays 0 until setMaxTotalEur is called, which
     * leaves the bars empty.
     */
    private double maxTotalEur;
    private InvoiceListener listener;


    InvoicesAdapter(InvoiceListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public InvoicesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InvoicesHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoicesHolder holder, int position) {
        holder.paintInvoice(invoices.get(position), maxTotalEur, getPreviousItem(position));
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }


    @Override
    public long getHeaderId(int position) {
        // Returns the position of the first invoice of the same year, so every row of one year
        // shares one id. If positions 0 to 3 fall in one year and 4 to 9 in the next, the ids are
        // 0 and 4.
        return headers.get(getKey(position));
    }

    @Override
    public InvoicesHeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new InvoicesHeaderHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(InvoicesHeaderHolder viewHolder, int position) {
        viewHolder.paint(getKey(position));
    }

    void setMaxTotalEur(double maxTotalEur) {
        this.maxTotalEur = maxTotalEur;
    }

    void addItems(List<InvoiceData> invoices) {
        // Only appends the items. Redrawing is left to the caller, which calls
        // notifyDataSetChanged.
        this.invoices.addAll(invoices);
        generateHeaders();
    }

    private String getKey(int position) {
        // Gives the four-digit year of the invoice's start date, used both as header text and as
        // grouping key.
        return SupportKt.formatDate(invoices.get(position).startDate, "yyyy");
    }

    // The list is ordered newest first, so the previous invoice sits at the next position
    private InvoiceData getPreviousItem(int position) {
        int previousPosition = position + 1;
        return previousPosition < invoices.size() ? invoices.get(previousPosition) : null;
    }

    private void generateHeaders() {
        headers.clear();
        for (int i = 0; i < invoices.size(); i++) {
            String key = getKey(i);
            // Keeps only the earliest position of each year. The map is rebuilt from scratch over
            // the whole list on every call.
            if (!headers.containsKey(key)) {
                headers.put(key, i);
            }
        }
    }
}
