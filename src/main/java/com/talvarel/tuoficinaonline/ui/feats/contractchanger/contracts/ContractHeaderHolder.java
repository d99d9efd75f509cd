/*
 * Builds the header row of the contracts list, which holds a switch for showing inactive
 * contracts. The holder reports user toggles to the listener, and setChecked lets the owner update
 * the switch later without triggering that report.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;

public class ContractHeaderHolder extends RecyclerView.ViewHolder {
    private Switch scShowInactive;

    public ContractHeaderHolder(@NonNull ViewGroup parent, boolean checked, OnContractListener listener) {
        super(getView(parent));
        scShowInactive = itemView.findViewById(R.id.view_contracts_header_inactive_switch);
        scShowInactive.setChecked(checked);
        scShowInactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Switch toggles itself before its click listener runs, so isChecked here is
                // already the new state.
                listener.onShowInactive(scShowInactive.isChecked());
            }
        });
    }

    private static View getView(ViewGroup parent) {
        Context context = parent.getContext();
        return LayoutInflater.from(context)
                .inflate(R.layout.view_contracts_header, parent, false);
    }

    public void setChecked(boolean checked) {
        // Only a click listener is attached, so this programmatic change does not call back into
        // the listener.
        scShowInactive.setChecked(checked);
    }
}
