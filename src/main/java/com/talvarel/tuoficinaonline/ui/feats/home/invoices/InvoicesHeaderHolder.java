/*
 * Inflates and fills the sticky header row that shows a year above its group of invoices.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.invoices;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;

class InvoicesHeaderHolder extends RecyclerView.ViewHolder {

    private TextView header;

    InvoicesHeaderHolder(ViewGroup parent) {
        super(getView(parent));
        header = itemView.findViewById(R.id.item_invoices_list_header_textview);
    }

    private static View getView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoices_list_header, parent, false);
    }

    /**
     * Receives the year string that the adapter computes for the row's position.
     */
    void paint(String text) {
        header.setText(text);
    }


}
