/*
 * Builds the footer row of the contracts list, whose link text forwards taps to the listener's
 * onContact.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;

public class ContractFooterHolder extends RecyclerView.ViewHolder {
    public ContractFooterHolder(@NonNull ViewGroup parent, OnContractListener listener) {
        // The view must exist before super() runs, so it is inflated by a static helper rather
        // than an instance method.
        super(getView(parent));
        TextView tvLink = itemView.findViewById(R.id.view_contracts_footer_link_textview);
        tvLink.setOnClickListener(v -> listener.onContact());
    }

    private static View getView(ViewGroup parent) {
        Context context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself.
        return LayoutInflater.from(context)
                .inflate(R.layout.view_contracts_footer, parent, false);
    }
}
