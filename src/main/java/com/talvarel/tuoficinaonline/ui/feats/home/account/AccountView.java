/*
 * Binds the account screen's widgets, fills them from one contract's data and forwards every user
 * action to an AccountListener. setUpView looks up each widget, sets the kWh switch from the
 * constructor flag and then attaches listeners. paint writes into those fields, so it only works
 * after setUpView. Optional text rows are hidden when their value is blank. The kWh option and the
 * smart-product hours block are only ever made visible here, never hidden again. The caller
 * toggles the loading overlay and the contract-changer link.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.talvarel.tuoficinaonline.support.StringUtils.isNullOrEmpty;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.ProfileType;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;

class AccountView extends BaseFragmentView {

    /**
     * Receives every action the screen raises; the only thing the view handles itself is fading
     * the kWh advice panel in and out.
     */
    private final AccountListener listener;
    private TextView tvClientName;
    private View vClientNameSeparator;
    private TextView tvContractAlias;
    private TextView tvContractNumber;
    private TextView tvContractAddress;
    private ImageView ivContractType;
    private Button btSmartProductsHours;
    private TextView tvTypeProfile;
    private Button btSmartProductsSpecialDays;
    private ConstraintLayout adviceKwh;
    private ConstraintLayout clLoading;
    private TextView tvChangeContract;
    private TextView tvContractData;
    private Switch cbSeeKwh;
    private ImageButton ibKwhInfoClose;
    private TextView tvAccountSettings;
    private TextView tvLogout;
    private TextView tvVersion;
    private ImageButton ibKwhInfo;
    /**
     * Used only once, to set the switch's initial state in setUpView; later toggles go to
     * onSaveShowKwh and do not write back to this field.
     */
    private boolean mustSeeKwh;
    private View vSeparatorShowKwh;
    private TextView tvLabelShowKwh;
    private ConstraintLayout clSmartProductHours;
    private TextView tvHoursTitle;


    /**
     * Callbacks for the screen's actions. onConsumptionPlan gets true from the week-hours button
     * and false from the special-days button.
     */
    interface AccountListener {

        void onContractChanger();

        void onAccountSettings();

        void onLogout();

        void onContractDetail();

        void onSaveShowKwh(boolean check);

        void onConsumptionPlan(boolean weekHours);
    }

    AccountView(AccountListener listener, boolean mustSeeKwh) {
        super(R.layout.account_fragment);
        this.listener = listener;
        this.mustSeeKwh = mustSeeKwh;
    }

    @Override
    protected void setUpView(View rootView) {
        this.ivContractType = rootView.findViewById(R.id.account_fragment_contract_type_imageview);
        this.tvClientName = rootView.findViewById(R.id.account_fragment_name_textview);
        this.vClientNameSeparator = rootView.findViewById(R.id.account_fragment_name_separator_view);
        this.tvContractAlias = rootView.findViewById(R.id.account_fragment_alias_textview);
        this.tvTypeProfile = rootView.findViewById(R.id.account_fragment_type_profile_textview);
        this.tvContractAddress = rootView.findViewById(R.id.account_fragment_address_textview);
        this.tvContractNumber = rootView.findViewById(R.id.account_fragment_number_textview);
        this.tvChangeContract = rootView.findViewById(R.id.account_fragment_change_textview);
        this.tvAccountSettings = rootView.findViewById(R.id.account_fragment_settings_textview);
        this.tvContractData = rootView.findViewById(R.id.account_fragment_contract_data_textview);
        this.tvLogout = rootView.findViewById(R.id.account_fragment_logout_text_view);
        this.tvVersion = rootView.findViewById(R.id.account_fragment_logout_version);
        this.ibKwhInfo = rootView.findViewById(R.id.account_fragment_showKwh_info_imagebutton);
        this.ibKwhInfoClose = rootView.findViewById(R.id.account_fragment_advice_kwh_button_close);
        this.adviceKwh = rootView.findViewById(R.id.account_fragment_advice_kwh);
        this.cbSeeKwh = rootView.findViewById(R.id.account_profile_settings_fragment_kwh_switch);
        // The switch is set before setUpListeners attaches its change listener, so this initial
        // value does not trigger onSaveShowKwh.
        this.cbSeeKwh.setChecked(this.mustSeeKwh);
        this.tvLabelShowKwh = rootView.findViewById(R.id.account_fragment_showKwh_textview);
        this.vSeparatorShowKwh = rootView.findViewById(R.id.account_fragment_settings_contract_kwh_view);
        this.clSmartProductHours = rootView.findViewById(R.id.account_fragment_sp_hours_content);
        this.tvHoursTitle = rootView.findViewById(R.id.account_fragment_sp_hours_textview);
        this.btSmartProductsHours = rootView.findViewById(R.id.account_fragment_sp_hours_button_hours);
        this.btSmartProductsSpecialDays = rootView.findViewById(R.id.account_fragment_sp_hours_button_special_days);
        this.clLoading = rootView.findViewById(R.id.cl_loading);
        // Listeners are attached last because their lambdas use the widget fields assigned above.
        setUpListeners();
    }

    /**
     * A person's name is shown only when the profile is NONE and a first name exists; otherwise
     * the company name is used. For example, with profile NONE, a non-empty first name and an
     * empty last name, paintClientName runs and hides the name row, and the company name is not
     * used. The profile label is painted only for profiles other than NONE.
     */
    void paint(ContractData contractData, String companyName) {
        paintContractType(contractData.type);
        if (contractData.profileName == ProfileType.NONE && !isNullOrEmpty(contractData.clientFirstName)) {
            paintClientName(contractData.clientFirstName, contractData.clientLastName);
        } else {
            paintCompanyName(companyName);
        }
        if (contractData.profileName != ProfileType.NONE) {
            paintProfileType(contractData.profileName);
        }
        paintContractAlias(contractData.name);
        paintContractAddress(contractData.address);
        paintContractNumber(contractData.number);
        // The kWh option appears only for non-gas contracts with curves that are not flat rate.
        // Because of short-circuiting, availableCurves is read only when hasCurves is true.
        if (contractData.type != ContractType.GAS && contractData.hasCurves && !contractData.availableCurves.isFlatRate) {
            showKwhOption();
        }
    }

    /**
     * Both smart-product variants use the same block and differ only in the title; the block's two
     * buttons lead to onConsumptionPlan.
     */
    void showSpCustomDiscountHours() {
        tvHoursTitle.setText(R.string.sp_custom_discount_hours_name);
        clSmartProductHours.setVisibility(VISIBLE);
    }

    void showSpCustomFreeHours() {
        tvHoursTitle.setText(R.string.sp_custom_free_hours_name);
        clSmartProductHours.setVisibility(VISIBLE);
    }

    private void showKwhOption() {
        tvLabelShowKwh.setVisibility(VISIBLE);
        ibKwhInfo.setVisibility(VISIBLE);
        cbSeeKwh.setVisibility(VISIBLE);
        vSeparatorShowKwh.setVisibility(VISIBLE);
    }

    void hideContractChanger() {
        tvChangeContract.setVisibility(GONE);
    }

    void showContractChanger() {
        tvChangeContract.setVisibility(VISIBLE);
    }

    /**
     * Makes the label visible first and then picks its text. The default branch hides it again and
     * clears the text.
     */
    private void paintProfileType(ProfileType profileType) {
        tvTypeProfile.setVisibility(VISIBLE);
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
            default:
                tvTypeProfile.setVisibility(GONE);
                tvTypeProfile.setText("");
        }
    }

    /**
     * With a blank company name nothing changes, so the name row and separator keep whatever
     * visibility they already had.
     */
    private void paintCompanyName(String companyName) {
        if (!isNullOrEmpty(companyName)) {
            tvClientName.setText(companyName);
            tvClientName.setVisibility(VISIBLE);
            vClientNameSeparator.setVisibility(VISIBLE);
        }
    }

    private void setUpListeners() {
        this.tvChangeContract.setOnClickListener(v -> this.listener.onContractChanger());
        this.tvAccountSettings.setOnClickListener(v -> this.listener.onAccountSettings());
        this.tvContractData.setOnClickListener(v -> this.listener.onContractDetail());
        this.tvLogout.setOnClickListener(v -> this.listener.onLogout());
        // The info button fades the kWh advice panel in, and its close button fades it out again.
        this.ibKwhInfo.setOnClickListener(v -> AnimationUtils.fadeIn(adviceKwh));
        // Fires on every change after setUpView, including user toggles, and passes the new
        // checked state to be saved.
        this.cbSeeKwh.setOnCheckedChangeListener((compoundButton, checked) -> this.listener.onSaveShowKwh(checked));
        this.ibKwhInfoClose.setOnClickListener(v -> AnimationUtils.fadeOut(adviceKwh));
        this.btSmartProductsHours.setOnClickListener(v -> navigateToConsumptionPlanWeek());
        this.btSmartProductsSpecialDays.setOnClickListener(v -> navigateToConsumptionPlanSpecialDays());

    }

    private void navigateToConsumptionPlanWeek() {
        listener.onConsumptionPlan(true);
    }

    private void navigateToConsumptionPlanSpecialDays() {
        listener.onConsumptionPlan(false);
    }

    /**
     * Only LIGHT and GAS set an icon; any other type leaves the image as the layout defines it.
     */
    private void paintContractType(ContractType contractType) {
        if (contractType == ContractType.LIGHT) {
            ivContractType.setImageResource(R.drawable.ic_account_contract_light);
        }
        if (contractType == ContractType.GAS) {
            ivContractType.setImageResource(R.drawable.ic_account_contract_gas);
        }
    }

    /**
     * Both parts must be non-blank; the result is "first last" joined by one space. If either part
     * is missing, the row and its separator are hidden.
     */
    private void paintClientName(String clientFirstName, String clientLastName) {
        if (!isNullOrEmpty(clientFirstName) && !isNullOrEmpty(clientLastName)) {
            this.tvClientName.setText(String.format("%s %s", clientFirstName, clientLastName));
            this.tvClientName.setVisibility(VISIBLE);
            this.vClientNameSeparator.setVisibility(VISIBLE);
        } else {
            this.tvClientName.setVisibility(GONE);
            this.vClientNameSeparator.setVisibility(GONE);
        }
    }

    private void paintContractAlias(String alias) {
        if (!isNullOrEmpty(alias)) {
            this.tvContractAlias.setText(alias);
            this.tvContractAlias.setVisibility(VISIBLE);
        } else {
            this.tvContractAlias.setVisibility(GONE);
        }
    }

    private void paintContractAddress(String address) {
        if (!isNullOrEmpty(address)) {
            this.tvContractAddress.setText(address);
            this.tvContractAddress.setVisibility(VISIBLE);
        } else {
            this.tvContractAddress.setVisibility(GONE);
        }
    }

    public void hideLoading() {
        clLoading.setVisibility(GONE);
    }

    public void showLoading() {
        clLoading.setVisibility(VISIBLE);
    }

    /**
     * Written as given with no visibility handling, so a blank number leaves an empty but visible
     * field.
     */
    private void paintContractNumber(String number) {
        tvContractNumber.setText(number);
    }
}
