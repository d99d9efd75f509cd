/*
 * Shows one contract as a card row in a RecyclerView. The constructor inflates the row, caches its
 * child views and installs one click listener. The adapter then calls paintContract on each bind,
 * which stores the contract and fills the optional group heading, the type icon, the texts and the
 * profile label. Rows are recycled, so each paint sets every view's visibility and content rather
 * than relying on the state left by the previous bind.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.simple;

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
import com.talvarel.tuoficinaonline.domain.model.ProfileType;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.OnContractListener;

/**
 * Row holder whose card reports, when clicked, the contract it was last painted with.
 */
class ContractHolder extends RecyclerView.ViewHolder {

    /**
     * Last painted contract. The click listener reads it when a click happens, so it is null until
     * paintContract first runs.
     */
    private ContractData item;
    private ImageView ivGroup;
    private ImageView ivType;
    private TextView tvGroup;
    private TextView tvTitle;
    private TextView tvAddress;
    private TextView tvNumber;
    private TextView tvTypeProfile;
    private RelativeLayout rlGroupContainer;

    ContractHolder(ViewGroup container, OnContractListener listener) {
        super(getView(container));
        // Views are cached before the click listener is attached. The lambda reads item at click
        // time instead of capturing a value, so a recycled row reports its current contract.
        bind();
        ((RelativeLayout) itemView.findViewById(R.id.item_contract_container_cardview)).setOnClickListener(v -> listener.onSelected(item));
    }

    private static View getView(ViewGroup container) {
        // attachToRoot is false because RecyclerView attaches the row itself. The container is
        // still passed so the root's layout params are resolved against it.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.item_contract_simple, container, false);
    }

    private void bind() {
        rlGroupContainer = itemView.findViewById(R.id.item_contract_group_simple_container_relativelayout);
        ivGroup = itemView.findViewById(R.id.item_contract_simple_group_imageview);
        tvGroup = itemView.findViewById(R.id.item_contract_simple_group_textview);

        ivType = itemView.findViewById(R.id.item_contract_icon_imageview);
        tvTitle = itemView.findViewById(R.id.item_contract_title_textview);
        tvAddress = itemView.findViewById(R.id.item_contract_address_textview);
        tvNumber = itemView.findViewById(R.id.item_contract_contract_number_textview);
        tvTypeProfile = itemView.findViewById(R.id.item_contract_type_profile_textview);
    }

    /**
     * group comes from the renderer and decides whether this row opens an Active or Inactive
     * section.
     */
    void paintContract(ContractData item, ContractsRenderer.ContractsGroup group) {
        this.item = item;
        paintGroup(group);
        paintIconType(item.type);
        if (!StringUtils.isNullOrEmpty(this.item.name)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(this.item.name);
        } else {
            // The title is hidden when the name is empty and shown again when a recycled row
            // gets a contract with a name.
            tvTitle.setVisibility(View.GONE);
        }
        // A null or empty address or number becomes "" so a recycled row never keeps the previous
        // contract's text.
        tvAddress.setText((!StringUtils.isNullOrEmpty(this.item.address)) ? this.item.address : "");
        tvNumber.setText((!StringUtils.isNullOrEmpty(this.item.number)) ? this.item.number : "");
        paintType(item.profileName);
    }

    private void paintType(ProfileType profileType) {
        // Visibility is reset to VISIBLE first because the default branch may have hidden the
        // label on an earlier bind.
        tvTypeProfile.setVisibility(View.VISIBLE);
        switch (profileType) {
            case GUEST:
                tvTypeProfile.setText(R.string.profile_type_guest);
                break;
            case AUTHORIZED_PAYER:
                tvTypeProfile.setText(R.string.profile_type_payer);
                break;
            case ADMIN:
                tvTypeProfile.setText(R.string.profile_type_admin);
                break;
            // Any other profile type hides the label and clears its text.
            default:
                tvTypeProfile.setVisibility(View.GONE);
                tvTypeProfile.setText("");
        }
    }

    private void paintGroup(ContractsRenderer.ContractsGroup group) {
        // NONE hides the whole heading. Otherwise the heading is shown and text and icon are
        // chosen, with ACTIVE tested explicitly and every other value treated as inactive.
        if (group == ContractsRenderer.ContractsGroup.NONE) {
            rlGroupContainer.setVisibility(View.GONE);
        } else {
            rlGroupContainer.setVisibility(View.VISIBLE);
            if (group == ContractsRenderer.ContractsGroup.ACTIVE) {
                tvGroup.setText(R.string.contracts_active);
                ivGroup.setImageResource(R.drawable.ic_contract_active_red);
            } else {
                tvGroup.setText(R.string.contracts_inactive);
                ivGroup.setImageResource(R.drawable.ic_contract_inactive_red);
            }
        }
    }

    private void paintIconType(ContractType contractType) {
        switch (contractType) {
            case GAS:
                ivType.setImageResource(R.drawable.ic_item_contract_gas);
                break;
            case LIGHT:
                ivType.setImageResource(R.drawable.ic_item_contract_light);
                break;
            default:
                // Resource id 0 clears the image, so a row recycled from a gas or light contract
                // shows no icon for any other type.
                ivType.setImageResource(0);
                break;
        }
    }

}
