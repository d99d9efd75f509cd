/*
 * Shows the unpaid invoices in a vertical RecyclerView with one checkbox per row, and keeps the
 * selected invoices that the view later reads back. render stores the invoices and, when there are
 * any, builds an adapter that adopts the given selection list. Row checkbox clicks then add
 * entries to that list or remove them, and unchecking a row tells the listener so the select-all
 * box can clear. updateSelectionItems swaps in a new list that holds every invoice or none, then
 * rebinds all rows. Selection matches invoices by id.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.pending;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.ui.HolderSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class InvoicePendingRenderer {

    /**
     * Called when a single row is unchecked, so the owner can clear its select-all checkbox.
     */
    interface InvoicePendingListener {
        void onUnSelectAllInvoices();
    }

    private InvoicePendingAdapter adapter;

    /**
     * Set by render. Row binding and clicks index into it by adapter position, so render must run
     * before any row is bound.
     */
    private List<InvoiceData> invoiceList;
    /**
     * Starts empty and is replaced by the adapter constructor or by updateSelectionItems.
     * getPendingInvoiceList returns this same object.
     */
    private List<InvoiceData> selectedInvoicesToPayList;
    private final RecyclerView recyclerView;
    private InvoicePendingListener listener;

    InvoicePendingRenderer(RecyclerView recyclerView, InvoicePendingListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.selectedInvoicesToPayList = new ArrayList<>();
        this.setUpRecycler();
    }

    private void setUpRecycler() {
        Context context = recyclerView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    void render(@NonNull List<InvoiceData> invoiceList, @NonNull List<InvoiceData> selectedInvoicesToPayList) {
        this.invoiceList = invoiceList;
        // With an empty list no adapter is created, so updateSelectionItems skips the refresh.
        if (!invoiceList.isEmpty()) {
            adapter = new InvoicePendingAdapter(selectedInvoicesToPayList);
            recyclerView.setAdapter(adapter);
        }
    }

    void updateSelectionItems(boolean allSelect) {
        // A fresh list is built here rather than clearing the old one, so the previous selection
        // object stops receiving later row clicks.
        List<InvoiceData> updatedList = new ArrayList<>();
        if (allSelect) {
            updatedList.addAll(invoiceList);
        }
        selectedInvoicesToPayList = updatedList;
        if (adapter != null) {
            // Rebinds every row so each checkbox shows the new all-or-none selection.
            adapter.notifyDataSetChanged();
        }
    }

    List<InvoiceData> getPendingInvoiceList() {
        // Returns the live list, not a copy, so later row clicks still change it.
        return selectedInvoicesToPayList;
    }

    private class InvoicePendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        InvoicePendingAdapter(@NonNull List<InvoiceData> selectedInvoicesToPayList) {
            // Adopts the caller's list as the selection, so checking and unchecking rows edits
            // that object directly.
            InvoicePendingRenderer.this.selectedInvoicesToPayList = selectedInvoicesToPayList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new InvoicePendingHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            InvoiceData invoiceData = invoiceList.get(position);
            boolean isCheckboxSelected = false;
            // A row is checked when any selected invoice has the same id, even if the two are
            // different objects.
            for (InvoiceData invoice : selectedInvoicesToPayList) {
                if (invoice.id.equals(invoiceData.id)) {
                    isCheckboxSelected = true;
                }
            }
            ((InvoicePendingHolder) holder).paint(invoiceData, isCheckboxSelected);
        }

        @Override
        public int getItemCount() {
            return invoiceList != null ? invoiceList.size() : 0;
        }
    }

    private class InvoicePendingHolder extends RecyclerView.ViewHolder {

        private static final String DATE_FORMAT = "dd/MM/yy";
        private RelativeLayout rlContainer;
        private TextView tvId;
        private TextView tvDate;
        private TextView tvAmount;
        private CheckBox checkbox;

        InvoicePendingHolder(ViewGroup parent) {
            super(HolderSupport.getView(parent, R.layout.invoice_added_item));
            rlContainer = itemView.findViewById(R.id.invoice_added_container);
            tvId = itemView.findViewById(R.id.invoice_added_selected_item_id_text_view);
            tvDate = itemView.findViewById(R.id.invoice_added_selected_item_date_text_view);
            tvAmount = itemView.findViewById(R.id.invoice_added_item_amount_text_view);
            checkbox = itemView.findViewById(R.id.invoice_added_checkbox);

            checkbox.setOnClickListener(view -> {
                int position = getAdapterPosition();
                // A click that arrives while a row has no position is ignored, rather than
                // indexing the list with -1.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                InvoiceData invoiceData = invoiceList.get(position);
                if (checkbox.isChecked()) {
                    // Checking a row only appends the invoice. The select-all box stays as it is,
                    // even when every row ends up checked.
                    selectedInvoicesToPayList.add(invoiceData);
                } else {
                    // Removes every selected entry with this id, then clears the select-all box.
                    removeItemInvoiceList(invoiceData);
                    listener.onUnSelectAllInvoices();
                }
            });
        }

        void paint(@NonNull InvoiceData invoiceData, boolean isCheckboxSelected) {
            paintCheckbox(isCheckboxSelected);
            String dateStart = SupportKt.formatDate(invoiceData.startDate, DATE_FORMAT);
            String dateEnd = SupportKt.formatDate(invoiceData.endDate, DATE_FORMAT);
            // Both dates use dd/MM/yy and are joined with a single hyphen and no spaces.
            String completeDates = dateStart.concat("-").concat(dateEnd);
            tvDate.setText(completeDates);
            String cleanedId = StringUtils.removeLeadingZeros(invoiceData.id);
            tvId.setText(tvId.getResources().getString(R.string.invoice_number_select_paid, cleanedId));
            String formatAmount = getDefaultDebt(invoiceData.debt);
            tvAmount.setText(formatAmount);
            int adapterPosition = getAdapterPosition();
            // Shades rows by position: even rows, such as 0 and 2, get the invoice_not_pay color
            // and odd rows get white.
            int backgroundColor = adapterPosition % 2 == 0 ? R.color.invoice_not_pay : R.color.white;
            rlContainer.setBackgroundColor(ContextCompat.getColor(rlContainer.getContext(), backgroundColor));
        }

        private void paintCheckbox(boolean isCheckboxSelected) {
            // Each bound row shows the current selection, which select-all replaces and row clicks
            // then change.
            checkbox.setChecked(isCheckboxSelected);
        }

        // Uses a decimal comma, pads a single decimal digit with "0" and appends the euro sign
        private String getDefaultDebt(double debt) {
            String formatAmount = String.valueOf(debt).replace(".", ",");
            // Compares the index after the comma with the last index. For "12,5" both are 3, so a
            // "0" is added to give "12,50 €"; for "12,25" they are 3 and 4, so the text is kept as
            // it is.
            boolean containsDecimalsFormatAmount = formatAmount.indexOf(",") + 1 != formatAmount.length() - 1;
            if (!containsDecimalsFormatAmount)
                formatAmount = formatAmount.concat("0");
            return formatAmount.concat(" \u20ac");
        }

        private void removeItemInvoiceList(InvoiceData invoiceData) {
            // The iterator's own remove lets entries be deleted during the walk without a
            // ConcurrentModificationException.
            Iterator iterator = selectedInvoicesToPayList.listIterator();
            while (iterator.hasNext()) {
                InvoiceData invoice = (InvoiceData) iterator.next();
                if (invoice.id.equals(invoiceData.id)) {
                    iterator.remove();
                }
            }
        }
    }
}
