/*
 * Binds one contract row. The constructor inflates the item layout and caches its views once, and
 * paintContract refills them each time the adapter rebinds the holder. The row shows a formatted
 * title built from name and address, the contract number, an inactive marker and an optional group
 * header for the contract type. The click listener reads the item field at click time, so it
 * reports whichever contract was last painted into this recycled view.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.ui.SpannableUtils;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.OnContractListener;

class ContractComplexHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle;

    private TextView tvNumber;

    private ImageView ivInactive;

    private TextView tvGroup;

    private ImageView ivGroup;

    private RelativeLayout container;

    private RelativeLayout rlGroup;

    private ContractData item;

    ContractComplexHolder(ViewGroup parent, OnContractListener listener) {
        super(getView(parent));
        tvTitle = itemView.findViewById(R.id.item_contract_complex_title_textview);
        tvNumber = itemView.findViewById(R.id.item_contract_complex_contract_number_textview);
        ivInactive = itemView.findViewById(R.id.item_contract_complex_inactive_imageview);

        container = itemView.findViewById(R.id.item_contract_complex_container_relativelayout);
        // The lambda reads the field when clicked rather than capturing a value, so it follows
        // rebinding; before the first paintContract it would pass null.
        container.setOnClickListener(view -> listener.onSelected(item));

        tvGroup = itemView.findViewById(R.id.view_contracts_group_textview);
        ivGroup = itemView.findViewById(R.id.view_contracts_group_imageview);
        rlGroup = itemView.findViewById(R.id.view_contracts_group_container_relativelayout);
    }

    private static View getView(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself, while parent is
        // still passed so the layout params resolve against it.
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contract_complex, parent, false);
    }


    void paintContract(ContractData item, boolean needHeader) {
        // Stored before anything else so a click always reports the contract currently shown.
        this.item = item;
        paintInactive(item.active);
        // A null or empty name or address is normalised to an empty string before formatting.
        setTitle(StringUtils.isNullOrEmpty(item.name) ? "" : item.name,
                StringUtils.isNullOrEmpty(item.address) ? "" : item.address);
        String number = StringUtils.isNullOrEmpty(item.number) ? "" : item.number;
        tvNumber.setText(number);
        toggleGroup(item.type, needHeader);
    }

    /**
     * When no header is wanted, the group text and image are also cleared, so a recycled holder
     * that showed a header before carries no stale label or icon.
     */
    private void toggleGroup(ContractType type, boolean needHeader) {
        if (!needHeader) {
            rlGroup.setVisibility(View.GONE);
            tvGroup.setText("");
            ivGroup.setImageResource(0);
        } else {
            paintGroup(type);
        }
    }

    private void paintGroup(ContractType type) {
        // Only GAS and LIGHT set an icon and a label.
        switch (type) {
            case GAS:
                ivGroup.setImageResource(R.drawable.ic_contracts_group_gas);
                tvGroup.setText(R.string.contract_group_gas);
                break;
            case LIGHT:
                ivGroup.setImageResource(R.drawable.ic_contracts_group_light);
                tvGroup.setText(R.string.contract_group_light);
                break;
        }
        rlGroup.setVisibility(View.VISIBLE);
    }

    private void setTitle(String name, String address) {
        // A non-empty name gains a " - " separator, so "Casa" and "Calle 1" become "Casa - "
        // followed by "Calle 1"; an empty name leaves only the address.
        name = StringUtils.isNullOrEmpty(name) ? "" : name + " - ";
        tvTitle.setText(SpannableUtils.getSpannableBoldStringBuilder(name, address));
    }

    /**
     * Active contracts hide the marker with GONE so it takes no layout space; inactive ones show
     * it.
     */
    private void paintInactive(boolean active) {
        if (active) {
            ivInactive.setVisibility(View.GONE);
        } else {
            ivInactive.setVisibility(View.VISIBLE);
        }
    }
}
