/*
 * Shows invoices selected for payment in a vertical RecyclerView. render stores the caller's list
 * and attaches a new adapter, but only when the list is not empty. Holders and the adapter are
 * inner classes that share the outer invoiceList, adapter and listener fields. A trash tap removes
 * the invoice from that shared list, sums the remaining debts, reports the result through the
 * listener and rebinds every row. Extra total and partial rows appear only when an invoice's total
 * is greater than its debt.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.ui.HolderSupport;
import com.talvarel.tuoficinaonline.support.ui.dialog.DialogPresenterKt;

import java.util.List;

public class InvoiceSelectRenderer {
    private final RecyclerView recyclerView;
    private InvoicePaymentListener listener;
    /**
     * This is the caller's own list, not a copy. Trash taps remove from it in place, and every
     * bind reads from it.
     */
    private List<InvoiceData> invoiceList;
    private InvoicePaymentAdapter adapter;

    public InvoiceSelectRenderer(RecyclerView recyclerView, InvoicePaymentListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        setUpRecycler();
    }

    private void setUpRecycler() {
        Context context = recyclerView.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

    }

    public interface InvoicePaymentListener{
        void updateDataList(String updateAmount, List<InvoiceData> invoiceList);
    }

    /**
     * When the list is empty, no adapter is created. Any adapter already attached stays and reads
     * this new list, because adapters use the shared field.
     */
    public void render(List<InvoiceData> invoiceList, boolean isVisibleTrash, boolean displayInvoiceDetail){
        this.invoiceList = invoiceList;
        if(!invoiceList.isEmpty()){
            adapter = new InvoicePaymentAdapter(isVisibleTrash, displayInvoiceDetail);
            recyclerView.setAdapter(adapter);
        }
    }



    /**
     * This is a non-static inner class so the click handlers can reach invoiceList, listener and
     * adapter.
     */
    private class InvoicePaymentHolder extends RecyclerView.ViewHolder {
        private static final String DATE_FORMAT = "dd/MM/yy";
        private TextView tvId;
        private TextView tvDate;
        private TextView tvInvoicePay;
        private ImageView ivTrash;
        private TextView tvTotalAmount;
        private TextView tvPartialAmount;
        private TextView tvTotalAmountTitle;
        private TextView tvPartialAmountTitle;
        private ImageView ivInfo;

        InvoicePaymentHolder(ViewGroup parent){
            super(HolderSupport.getView(parent, R.layout.invoice_selected_item));
            tvId = itemView.findViewById(R.id.invoice_selected_item_id_text_view);
            tvDate = itemView.findViewById(R.id.invoice_selected_item_date_text_view);
            tvInvoicePay = itemView.findViewById(R.id.invoice_selected_item_amount_text_view);
            ivTrash = itemView.findViewById(R.id.invoice_selected_trash);
            ivTrash.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // getAdapterPosition gives NO_POSITION while the row is being removed or laid out.
                // Without this guard, remove(-1) would throw.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Removing here also shrinks the caller's list, and the same list object is then
                // handed to the listener.
                invoiceList.remove(position);
                // For example, remaining debts of 12.5 and 7.25 give "19.75", formatted with the
                // default locale.
                String updateAmount = getUpdateAmount(invoiceList);
                listener.updateDataList(updateAmount, invoiceList);
                // The whole set is refreshed because every position after the removed row has
                // shifted.
                adapter.notifyDataSetChanged();
            });

            tvTotalAmount = itemView.findViewById(R.id.invoice_selected_item_total_amount);
            tvPartialAmount = itemView.findViewById(R.id.invoice_selected_item_partial_paid_amount);
            tvTotalAmountTitle = itemView.findViewById(R.id.invoice_selected_item_total_amount_title);
            tvPartialAmountTitle = itemView.findViewById(R.id.invoice_selected_item_partial_paid_amount_title);
            ivInfo = itemView.findViewById(R.id.invoice_selected_item_partial_paid_info);
            ivInfo.setOnClickListener(v -> DialogPresenterKt.showPartialInvoicesInfo(ivInfo.getContext()));
        }

        /**
         * The date range is shown as start-end, each in DATE_FORMAT. The amount is the remaining
         * debt, formatted by getDefaultDebt.
         */
        void paint(InvoiceData invoiceData, boolean isVisibleTrash, boolean displayInvoiceDetail) {
                String idFirstPart = SupportKt.formatDate(invoiceData.startDate, DATE_FORMAT);
                String idSecondPart = SupportKt.formatDate(invoiceData.endDate, DATE_FORMAT);
                String idMergedDate = idFirstPart.concat("-").concat(idSecondPart);
                tvDate.setText(idMergedDate);
                String invoiceNumber = StringUtils.removeLeadingZeros(invoiceData.id);
                tvId.setText(tvId.getResources().getString(R.string.invoice_number_select_paid, invoiceNumber));
                String debt = getDefaultDebt(invoiceData.debt);
                tvInvoicePay.setText(debt);
                int trashVisible = isVisibleTrash ? View.VISIBLE : View.GONE;
                ivTrash.setVisibility(trashVisible);

            // There are three outcomes: no partial payment hides every extra view; a partial
            // payment with detail shows total, partial and info; a partial payment without detail
            // shows only the total with the "paid" title.
            if(!hasPartialPaid(invoiceData)){
                    hidePartialFields();
                }else{
                    if(displayInvoiceDetail){
                        showPartialFields(invoiceData);
                    }else{
                        showPaidPartialInvoice(invoiceData);
                    }
                }
            }


        private boolean hasPartialPaid(InvoiceData invoiceData) {
            // An invoice counts as partly paid only when its total is greater than its debt. For
            // example, total 100 and debt 40 gives 60, which is partly paid. A debt equal to the
            // total gives 0, which is not.
            return (invoiceData.totalEur - invoiceData.debt) > 0;
        }

        /**
         * Holders are reused, so views shown for an earlier partly paid row must be hidden again
         * here.
         */
        private void hidePartialFields() {
            tvPartialAmountTitle.setVisibility(View.GONE);
            tvPartialAmount.setVisibility(View.GONE);
            tvTotalAmountTitle.setVisibility(View.GONE);
            tvTotalAmount.setVisibility(View.GONE);
            ivInfo.setVisibility(View.GONE);
        }

        private void showPartialFields(InvoiceData invoiceData) {
            String totalAmount = getDefaultDebt(invoiceData.totalEur);
            tvTotalAmount.setText(totalAmount);
            // This method is only reached when totalEur is greater than debt, so the value is
            // negative. Debt 40 and total 100 gives -60, shown as "-60,00 €".
            double partialDebt = invoiceData.debt - invoiceData.totalEur;
            String partialAmount = getDefaultDebt(partialDebt);
            tvPartialAmount.setText(partialAmount);
            tvPartialAmountTitle.setVisibility(View.VISIBLE);
            tvPartialAmount.setVisibility(View.VISIBLE);
            tvTotalAmountTitle.setVisibility(View.VISIBLE);
            tvTotalAmount.setVisibility(View.VISIBLE);

            ivInfo.setVisibility(View.VISIBLE);
        }

        /**
         * Both amounts are set, but only the total title and total amount are made visible. The
         * partial views and the info icon keep whatever visibility they already had.
         */
        private void showPaidPartialInvoice(InvoiceData invoiceData) {
            String totalAmount = getDefaultDebt(invoiceData.totalEur);
            tvTotalAmount.setText(totalAmount);
            double partialDebt = invoiceData.debt - invoiceData.totalEur;
            String partialAmount = getDefaultDebt(partialDebt);
            tvPartialAmount.setText(partialAmount);
            tvTotalAmountTitle.setText(tvTotalAmountTitle.getResources().getString(R.string.total_amount_title_paid));
            tvTotalAmountTitle.setVisibility(View.VISIBLE);
            tvTotalAmount.setVisibility(View.VISIBLE);
        }

        private String getDefaultDebt(double amount){
            // %.2f uses the default locale and already gives two decimals. The dot is then turned
            // into a comma, so 12.5 becomes "12.50", then "12,50", then "12,50 €".
            String debt = String.format("%.2f", amount);
            debt = debt.replace(".", ",");
            int indexDecimals = debt.indexOf(",");
            int endDecimals = debt.length() - 1;
            // A "0" is added only when exactly one character follows the comma.
            if(indexDecimals + 1 == endDecimals){
                debt = debt.concat("0");
            }
            debt = debt.concat(" €");
            return debt;
        }

        @SuppressLint("DefaultLocale")
        private String getUpdateAmount(List<InvoiceData> invoiceList){
            // An empty list gives a total of 0, which formats as "0.00". Unlike getDefaultDebt,
            // there is no comma swap and no euro sign.
            double total = 0;
            for(InvoiceData invoiceData : invoiceList){
                total += invoiceData.debt;
            }
            return String.format("%.2f", total);
        }
    }

    /**
     * The flags are fixed when the adapter is built, so a new render call is the way to change
     * them.
     */
    private class InvoicePaymentAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

        boolean isVisibleTrash;
        boolean displayInvoiceDetail;

        InvoicePaymentAdapter(boolean visibleTrash, boolean displayInvoiceDetail){
            this.isVisibleTrash = visibleTrash;
            this.displayInvoiceDetail = displayInvoiceDetail;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InvoicePaymentHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            InvoiceData invoiceData = invoiceList.get(position);
            // The cast holds because onCreateViewHolder only ever creates InvoicePaymentHolder.
            InvoicePaymentHolder holder = (InvoicePaymentHolder) viewHolder;
            holder.paint(invoiceData, isVisibleTrash, displayInvoiceDetail);
        }

        @Override
        public int getItemCount() {
            // The count reads the shared list, so it drops after each trash removal.
            return invoiceList.size();
        }
    }
}
