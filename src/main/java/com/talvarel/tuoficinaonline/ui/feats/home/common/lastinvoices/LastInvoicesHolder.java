/*
 * Shows one invoice as a list row. The holder inflates its own row layout. On each bind,
 * paintInvoice stores the invoice and writes its start date, end date and euro total. Tapping the
 * row reports the invoice bound most recently to the listener, so the click matches what is on
 * screen even after the row is recycled for another position.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.common.lastinvoices;

import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.support.StringUtils;

class LastInvoicesHolder extends RecyclerView.ViewHolder {

    /**
     * Set by paintInvoice and read by the click listener. It is null until the first bind.
     */
    private InvoiceData item;
    private TextView tvStartDate, tvEndDate, tvTotalEur;

    LastInvoicesHolder(ViewGroup parent, LastInvoicesListener listener) {
        super(getView(parent));
        tvStartDate = itemView.findViewById(R.id.item_last_invoice_start_date_textview);
        tvEndDate = itemView.findViewById(R.id.item_last_invoice_end_date_textview);
        tvTotalEur = itemView.findViewById(R.id.item_last_invoice_total_eur_textview);
        ConstraintLayout clContainer = itemView.findViewById(R.id.item_last_invoice_container_relativelayout);
        // The field is read when the click happens, not captured here, because this holder is
        // rebound to other invoices as the list scrolls.
        clContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onInvoiceSelected(item);
            }
        });
    }

    private static View getView(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_last_invoice, viewGroup, false);
    }

    void paintInvoice(InvoiceData item) {
        this.item = item;
        // A missing date is written as empty text, so a date from the previous invoice bound to
        // this recycled row is not left showing.
        if (item.startDate != null) {
            tvStartDate.setText(DateFormat.format("dd / MM / yyyy", item.startDate));
        } else {
            tvStartDate.setText("");
        }
        if (item.endDate != null) {
            tvEndDate.setText(DateFormat.format("dd / MM / yyyy", item.endDate));
        } else {
            tvEndDate.setText("");
        }
        paintTotalEur(item.totalEur);
    }

    private void paintTotalEur(double totalEur) {
        Resources resources = tvTotalEur.getResources();
        // StringUtils formats the total to two decimals, and the value_eur string resource places
        // that text in its template.
        String value = resources.getString(R.string.value_eur, StringUtils.formatNumberTwoDecimals(totalEur));
        tvTotalEur.setText(value);
    }
}
