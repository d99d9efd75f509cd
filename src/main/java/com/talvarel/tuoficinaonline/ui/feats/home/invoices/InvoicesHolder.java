/*
 * Binds one invoice card: its date range, its total with an up or down arrow against the
 * neighbouring invoice, a payment-status badge, and a bar comparing its total with the list
 * maximum. The invoice bound last is kept so that the card's click listener reports it. Every bind
 * sets each view's visibility and content again, which matters because holders are recycled across
 * positions.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.invoices;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.SupportKt;

import java.util.Date;

class InvoicesHolder extends RecyclerView.ViewHolder {

    private static final String DATE_FORMAT = "dd/MM";
    /**
     * Progress scale of the comparison bar, so progress reads as a percentage of the list maximum.
     */
    private static final int MAX_PERCENT = 100;

    private TextView tvDate;
    private TextView tvExpense;
    private ImageView ivExpense;
    private TextView tvStatus;
    private ImageView ivStatus;
    private ImageView ivStatusLine;
    private ProgressBar pbComparative;
    /**
     * The invoice bound most recently. It is null until the first bind.
     */
    private InvoiceData item;

    InvoicesHolder(ViewGroup parent, InvoiceListener listener) {
        super(getView(parent));
        tvDate = itemView.findViewById(R.id.item_invoices_list_date_textview);
        tvExpense = itemView.findViewById(R.id.item_invoices_list_expense_textview);
        ivExpense = itemView.findViewById(R.id.item_invoices_list_expense_imageview);
        tvStatus = itemView.findViewById(R.id.item_invoices_list_status_textview);
        ivStatus = itemView.findViewById(R.id.item_invoices_list_status_imageview);
        ivStatusLine = itemView.findViewById(R.id.item_invoices_list_status_line_imageview);
        pbComparative = itemView.findViewById(R.id.item_invoices_list_comparative_progressbar);
        CardView container = itemView.findViewById(R.id.item_invoices_list_container_cardview);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads item at click time, so a recycled card reports the invoice it currently
                // shows.
                listener.onInvoiceSelected(item);
            }
        });
    }

    private static View getView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoices_list, parent, false);
    }

    void paintInvoice(InvoiceData item, double maxTotalEur, InvoiceData previousItem) {
        this.item = item;
        paintDate(item.startDate, item.endDate);
        paintExpense(item.totalEur, previousItem);
        paintPending(item.paymentStatus);
        paintComparative(item.totalEur, maxTotalEur);
    }

    private void paintComparative(double totalEur, double maxTotalEur) {
        if (maxTotalEur > 0) {
            // Gives the percentage of the maximum, truncated by the int cast. A total of 45 with a
            // maximum of 180 gives 45*100/180 = 25, and 60 of 180 gives 33.
            pbComparative.setProgress((int) (totalEur * MAX_PERCENT / maxTotalEur));
            pbComparative.setMax(MAX_PERCENT);
        } else {
            // A zero or negative maximum leaves the bar empty instead of dividing by it.
            pbComparative.setProgress(0);
            pbComparative.setMax(0);
        }
    }

    private void paintPending(InvoiceData.PaymentStatus paymentStatus) {
        // paymentStatus must not be null, because switching on a null enum throws
        // NullPointerException.
        switch (paymentStatus) {
            case PENDING: {
                // Pending and unpaid differ only in colour, label and icon. Both show the label,
                // the icon and the side line.
                tvStatus.setVisibility(View.VISIBLE);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatusLine.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(ContextCompat.getColor(tvStatus.getContext(), R.color.invoice_pending));
                tvStatus.setText(R.string.list_pending_invoice);
                ivStatus.setImageResource(R.drawable.ic_invoice_pending_list);
                ivStatusLine.setBackgroundResource(R.color.invoice_pending);
                break;
            }
            case NONE:
            case PAID: {
                // These views are hidden explicitly so that a recycled card which last showed a
                // badge does not keep it.
                tvStatus.setVisibility(View.GONE);
                ivStatus.setVisibility(View.GONE);
                ivStatusLine.setVisibility(View.GONE);
                break;
            }
            case UNPAID: {
                tvStatus.setVisibility(View.VISIBLE);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatusLine.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(ContextCompat.getColor(tvStatus.getContext(), R.color.invoice_unpaid));
                tvStatus.setText(R.string.list_pending_unpaid);
                ivStatus.setImageResource(R.drawable.ic_invoice_unpaid_list);
                ivStatusLine.setBackgroundResource(R.color.invoice_unpaid);
                break;
            }
        }
    }

    private void paintExpense(double totalEur, InvoiceData previousItem) {
        String expense = tvExpense.getResources().getString(R.string.value_eur, StringUtils.formatNumberTwoDecimals(totalEur));
        tvExpense.setText(expense);
        // previousItem is the invoice at the next list position. No arrow is shown for the last
        // loaded invoice or when both totals are exactly equal.
        if (previousItem != null && totalEur != previousItem.totalEur) {
            ivExpense.setVisibility(View.VISIBLE);
            // The arrow points up when this total exceeds the previous one, for example 50 after
            // 40, and down otherwise.
            ivExpense.setImageResource(totalEur > previousItem.totalEur ? R.drawable.ic_invoice_up : R.drawable.ic_invoice_down);
        } else {
            ivExpense.setVisibility(View.GONE);
        }
    }

    private void paintDate(Date startDate, Date endDate) {
        // Both dates are formatted as day/month and inserted into the invoices_date string, so the
        // card shows no year.
        tvDate.setText(tvDate.getResources().getString(R.string.invoices_date, SupportKt.formatDate(startDate, DATE_FORMAT), SupportKt.formatDate(endDate, DATE_FORMAT)));
    }

}
