/*
 * Shows one contract's details and turns the user's edits into listener calls. setUpView binds the
 * widgets, wires their listeners and then hides editing controls for admin users. paint fills the
 * read-only fields from ContractData. Alias, bank account, default contract, e-billing and address
 * changes go out through ContractDetailViewListener. Results come back as paintAlias,
 * paintBankAccount, the show/hide error methods, or paintEditAddress followed by the two spinner
 * painters. The stored alias and the last address data painted are the shared state that the
 * editors and spinners read back.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountcontractdetail;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.AddressContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.ProfileType;
import com.talvarel.tuoficinaonline.domain.model.Province;
import com.talvarel.tuoficinaonline.domain.model.StreetType;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.instrument.AdminKt;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.support.ui.IbanUtils;
import com.talvarel.tuoficinaonline.support.ui.KeyboardUtils;
import com.talvarel.tuoficinaonline.support.ui.TextUtils;
import com.talvarel.tuoficinaonline.support.ui.listeners.SimpleTextWatcher;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.CriticalErrorDelegate;
import com.talvarel.tuoficinaonline.ui.feats.FeedbackDelegate;

import java.util.ArrayList;

import kotlin.Unit;

public class AccountContractDetailView extends BaseFragmentView {

    /**
     * Alias shown in the alias row and pre-filled into the alias editor. It stays empty until
     * paint finds a non-empty name or paintAlias sets one.
     */
    private String contractAlias = "";
    /**
     * Receives every user action from this view and also serves as the retry target of the
     * critical error delegate.
     */
    private final ContractDetailViewListener listener;
    private FrameLayout flLoading;
    private FeedbackDelegate feedbackDelegate;
    private RelativeLayout rlContent, rlBankAccountContainer, rlBankAccountError, rlEditBankAccountContainer, rlContractDetailActionError,
            rlAliasContainer, rlEditAliasContainer, rlAliasError, rlEditAddressError;
    private TextView tvBankAccountError, tvContractDetailActionError, tvTitleContractDetail, tvAlias, tvAliasError, tvNumber, tvAddress, tvBankAccount;
    private TextView tvClientTitle, tvClient, tvRateTypeTitle, tvRateType, tvProductTitle, tvProduct, tvCups, tvPostalAddress;
    private TextView tvPower1Title, tvPower2Title, tvPower1, tvPower2, tvPower3, tvPower4, tvPower5, tvPower6;
    private TextView tvAddressName, tvStreetNumber, tvBuilding, tvFloor, tvLetter, tvPostalCode, tvCommunity, tvMunicipality;
    private TextInputLayout tiAddressName, tiStreetNumber, tiFloor, tiLetter, tiPostalCode, tiCommunity, tiMunicipality;
    private ImageView ivEditAddress, ivEditBankAccount, ivEditAlias;
    private TextView tvErrorEditAddress;
    private TextView tvPowerChange;
    private View vAddressSeparator, vRateTypeSeparator, vProductSeparator;
    private EditText etBankAccount, etAlias;
    private Button btCancelBankAccount, btSaveBankAccount, btCancelAlias, btSaveAlias;
    private Button btAddBankAccountAdvice;
    private Button btEditAddressCancel, btEditAddressAccept;
    private CheckBox cbDefaultContract, cbEbilling;
    private FrameLayout flChangeContract;
    private Button btChangeContract;
    private ConstraintLayout clPowersContent, clPowerContent1, clPowerContent2, clPowerContent3, clPowerContent4, clPowerContent5, clPowerContent6;
    private ConstraintLayout clEditAddress;

    private Spinner spStreetTypes;
    private Spinner spProvinces;

    /**
     * Last address painted into the edit form by paintEditAddress. The spinner painters read its
     * street type and province, so they must run after it has been set.
     */
    private AddressContractData addressContractData;

    /**
     * Clickable view that drives e-billing. A click here sends the request, while cbEbilling only
     * mirrors the state through setEbilling.
     */
    private View cbEbillingAction;

    private CriticalErrorDelegate criticalErrorDelegate;

    /**
     * The layout id goes to BaseFragmentView, and the listener stays fixed for the life of the
     * view.
     */
    AccountContractDetailView(ContractDetailViewListener listener) {
        super(R.layout.account_contract_detail_fragment);
        this.listener = listener;
    }

    /**
     * All lookups must finish before setUpListeners and isAdmin, because both read the bound
     * fields. Calling either one earlier would hit null views.
     */
    @Override
    protected void setUpView(View rootView) {
        // Fragment parts
        rlContent = rootView.findViewById(R.id.account_contract_detail_fragment_content);
        flLoading = rootView.findViewById(R.id.view_full_loading_container);
        // Bank account
        rlBankAccountError = rootView.findViewById(R.id.account_contract_detail_fragment_edit_bank_account_error_message_relativelayout);
        tvBankAccountError = rootView.findViewById(R.id.account_contract_detail_fragment_edit_bank_account_error_message_textview);
        tvBankAccount = rootView.findViewById(R.id.account_contract_detail_fragment_bank_account_textview);
        rlBankAccountContainer = rootView.findViewById(R.id.account_contract_detail_fragment_bank_account_container_relativelayout);
        ivEditBankAccount = rootView.findViewById(R.id.account_contract_detail_fragment_edit_bank_account_imageview);
        rlEditBankAccountContainer = rootView.findViewById(R.id.account_contract_detail_fragment_edit_bank_account_container_relativelayout);
        etBankAccount = rootView.findViewById(R.id.account_contract_detail_fragment_edit_bank_account_edittext);
        btCancelBankAccount = rootView.findViewById(R.id.account_contract_detail_fragment_edit_bank_account_cancel_button);
        btSaveBankAccount = rootView.findViewById(R.id.account_contract_detail_fragment_edit_bank_account_accept_button);
        // Alias
        rlAliasError = rootView.findViewById(R.id.account_contract_detail_fragment_edit_alias_error_message_relativelayout);
        tvAliasError = rootView.findViewById(R.id.account_contract_detail_fragment_edit_alias_error_message_textview);
        rlContractDetailActionError = rootView.findViewById(R.id.account_contract_detail_fragment_detail_actions_error_message_relativelayout);
        tvContractDetailActionError = rootView.findViewById(R.id.account_contract_detail_fragment_detail_actions_error_message_textview);
        tvTitleContractDetail = rootView.findViewById(R.id.account_contract_detail_fragment_contract_details_textview);
        tvAlias = rootView.findViewById(R.id.account_contract_detail_fragment_alias_textview);
        rlAliasContainer = rootView.findViewById(R.id.account_contract_detail_fragment_alias_container_relativelayout);
        ivEditAlias = rootView.findViewById(R.id.account_contract_detail_fragment_edit_alias_imageview);
        rlEditAliasContainer = rootView.findViewById(R.id.account_contract_detail_fragment_edit_alias_container_relativelayout);
        etAlias = rootView.findViewById(R.id.account_contract_detail_fragment_edit_alias_edittext);
        btCancelAlias = rootView.findViewById(R.id.account_contract_detail_fragment_edit_alias_cancel_button);
        btSaveAlias = rootView.findViewById(R.id.account_contract_detail_fragment_edit_alias_accept_button);
        // Number and address
        tvNumber = rootView.findViewById(R.id.account_contract_detail_fragment_contract_number_textview);
        tvAddress = rootView.findViewById(R.id.account_contract_detail_fragment_address_textview);
        vAddressSeparator = rootView.findViewById(R.id.account_contract_detail_fragment_separator_address_view);
        // Client Name
        tvClientTitle = rootView.findViewById(R.id.account_contract_detail_fragment_client_fullname_title_textview);
        tvClient = rootView.findViewById(R.id.account_contract_detail_fragment_client_fullname_textview);
        // Rate Type
        tvRateTypeTitle = rootView.findViewById(R.id.account_contract_detail_fragment_rate_type_title_textview);
        tvRateType = rootView.findViewById(R.id.account_contract_detail_fragment_rate_type_textview);
        vRateTypeSeparator = rootView.findViewById(R.id.account_contract_detail_fragment_separator_rate_type_view);
        // Contract Type
        tvProductTitle = rootView.findViewById(R.id.account_contract_detail_fragment_product_title_textview);
        tvProduct = rootView.findViewById(R.id.account_contract_detail_fragment_product_textview);
        vProductSeparator = rootView.findViewById(R.id.account_contract_detail_fragment_separator_product_view);
        // Power Texts
        clPowersContent = rootView.findViewById(R.id.account_contract_detail_fragment_powers);
        clPowerContent1 = rootView.findViewById(R.id.account_contract_detail_fragment_power_content_constraint);
        clPowerContent2 = rootView.findViewById(R.id.account_contract_detail_fragment_power2_content_constraint);
        clPowerContent3 = rootView.findViewById(R.id.account_contract_detail_fragment_power3_content_constraint);
        clPowerContent4 = rootView.findViewById(R.id.account_contract_detail_fragment_power4_content_constraint);
        clPowerContent5 = rootView.findViewById(R.id.account_contract_detail_fragment_power5_content_constraint);
        clPowerContent6 = rootView.findViewById(R.id.account_contract_detail_fragment_power6_content_constraint);
        tvPower1Title = rootView.findViewById(R.id.account_contract_detail_fragment_power_title_textview);
        tvPower2Title = rootView.findViewById(R.id.account_contract_detail_fragment_power2_title_textview);
        tvPower1 = rootView.findViewById(R.id.account_contract_detail_fragment_power_textview);
        tvPower2 = rootView.findViewById(R.id.account_contract_detail_fragment_power2_textview);
        tvPower3 = rootView.findViewById(R.id.account_contract_detail_fragment_power3_textview);
        tvPower4 = rootView.findViewById(R.id.account_contract_detail_fragment_power4_textview);
        tvPower5 = rootView.findViewById(R.id.account_contract_detail_fragment_power5_textview);
        tvPower6 = rootView.findViewById(R.id.account_contract_detail_fragment_power6_textview);
        // Contract Default
        cbDefaultContract = rootView.findViewById(R.id.account_contract_detail_fragment_default_contract_checkbox);
        cbEbilling = rootView.findViewById(R.id.account_contract_detail_fragment_ebilling);
        cbEbillingAction = rootView.findViewById(R.id.account_contract_detail_fragment_ebilling_action);
        // Change Contract
        flChangeContract = rootView.findViewById(R.id.account_contract_detail_fragment_change_contract_container_framelayout);
        btChangeContract = rootView.findViewById(R.id.account_contract_detail_fragment_change_contract_button);
        //CUPS
        tvCups = rootView.findViewById(R.id.account_contract_detail_fragment_cups_textview);
        // Edit Address views
        ivEditAddress = rootView.findViewById(R.id.account_contract_detail_fragment_edit_address_imageview);
        clEditAddress = rootView.findViewById(R.id.account_contract_detail_fragment_cl_edit_contract_address);
        tiAddressName = rootView.findViewById(R.id.account_contract_detail_fragment_address_title_street_name_textview);
        tvAddressName = rootView.findViewById(R.id.account_contract_detail_fragment_address_street_name_textview);
        tiStreetNumber = rootView.findViewById(R.id.account_contract_detail_fragment_address_title_street_number_textview);
        tvStreetNumber = rootView.findViewById(R.id.account_contract_detail_fragment_address_street_number_textview);
        tvBuilding = rootView.findViewById(R.id.account_contract_detail_fragment_address_building_textview);
        tiFloor = rootView.findViewById(R.id.account_contract_detail_fragment_address_title_floor_textview);
        tvFloor = rootView.findViewById(R.id.account_contract_detail_fragment_address_floor_textview);
        tiLetter = rootView.findViewById(R.id.account_contract_detail_fragment_address_title_door_textview);
        tvLetter = rootView.findViewById(R.id.account_contract_detail_fragment_address_door_textview);
        tiPostalCode = rootView.findViewById(R.id.account_contract_detail_fragment_address_title_postal_code_textview);
        tvPostalCode = rootView.findViewById(R.id.account_contract_detail_fragment_address_postal_code_textview);
        tiCommunity = rootView.findViewById(R.id.account_contract_detail_fragment_address_title_community_textview);
        tvCommunity = rootView.findViewById(R.id.account_contract_detail_fragment_address_community_textview);
        tiMunicipality = rootView.findViewById(R.id.account_contract_detail_fragment_address_title_municipality_textview);
        tvMunicipality = rootView.findViewById(R.id.account_contract_detail_fragment_address_municipality_textview);
        btEditAddressCancel = rootView.findViewById(R.id.account_contract_detail_fragment_edit_contract_address_cancel_button);
        btEditAddressAccept = rootView.findViewById(R.id.account_contract_detail_fragment_edit_contract_address_accept_button);
        rlEditAddressError = rootView.findViewById(R.id.account_contract_detail_fragment_edit_contract_address_error_message_relativelayout);
        tvErrorEditAddress = rootView.findViewById(R.id.account_contract_detail_fragment_edit_contract_address_error_message_textview);

        spStreetTypes = rootView.findViewById(R.id.account_contract_detail_fragment_address_street_type_spinner);
        spProvinces = rootView.findViewById(R.id.account_contract_detail_fragment_address_street_province_spinner);

        // postal address
        tvPostalAddress = rootView.findViewById(R.id.account_contract_detail_fragment_postal_address_textview);
        // power change
        tvPowerChange = rootView.findViewById(R.id.account_contract_detail_fragment_power_change_textview);
        // Bank Account advice
        btAddBankAccountAdvice = rootView.findViewById(R.id.account_contract_detail_fragment_edit_bank_account_advice_button);
        // Loadings, feedback and critical error
        feedbackDelegate = new FeedbackDelegate(rootView);
        // A retry on the critical error screen goes straight to listener.onRetry; the view adds no
        // state of its own.
        criticalErrorDelegate = new CriticalErrorDelegate(rootView, false, listener::onRetry);

        // Setup listeners
        setUpListeners();
        // Hide editing controls for admin users
        isAdmin();
    }

    /**
     * Visibility decisions are made in order, and a later step reads back what an earlier one set.
     * The title's visibility, chosen by profile and contract type, decides whether the rate and
     * the powers are painted at all.
     */
    void paint(final ContractData contractData) {
        // Profiled contracts lock bank account editing when the contract is inactive. INVISIBLE
        // keeps the icon's space in the layout.
        if (contractData.profileName != ProfileType.NONE) {
            if (!contractData.active) {
                ivEditBankAccount.setVisibility(View.INVISIBLE);
            }

            // A non-LIGHT contract hides the details title. This hidden title later suppresses the
            // rate and power sections.
            if (contractData.type != ContractType.LIGHT) {
                tvTitleContractDetail.setVisibility(View.GONE);
            }
        } else {
            // With no profile, the alias row and the default checkbox are shown. The alias is
            // replaced only by a non-empty name, so an empty name keeps any alias already stored.
            rlAliasContainer.setVisibility(View.VISIBLE);
            if (!StringUtils.isNullOrEmpty(contractData.name)) {
                contractAlias = contractData.name;
                tvAlias.setText(contractAlias);
            }
            // Admins never get the default checkbox, in line with the hiding done by isAdmin at
            // setup.
            if (!AdminKt.isAdmin()) {
                cbDefaultContract.setVisibility(View.VISIBLE);
            }
        }

        // Guests see no bank account at all. Every other profile goes through setValueBankAccount,
        // which may show the add-account advice instead.
        if (contractData.profileName == ProfileType.GUEST) {
            rlBankAccountContainer.setVisibility(View.GONE);
        } else {
            setValueBankAccount(contractData.bankAccount);
        }

        tvNumber.setText(contractData.number);
        tvAddress.setText(contractData.address);
        // A null or empty CUPS is written as an empty string, so the row stays but shows nothing.
        tvCups.setText(!StringUtils.isNullOrEmpty(contractData.cups) ? contractData.cups : "");
        // Both names empty hides the client row and the address separator. With one name empty the
        // other is shown alone. Otherwise the two are joined by a single space, for example first
        // "Ana" and last "Ruiz" give "Ana Ruiz".
        if (StringUtils.isNullOrEmpty(contractData.clientFirstName) && StringUtils.isNullOrEmpty(contractData.clientLastName)) {
            vAddressSeparator.setVisibility(View.GONE);
            tvClientTitle.setVisibility(View.GONE);
            tvClient.setVisibility(View.GONE);
        } else {
            if (StringUtils.isNullOrEmpty(contractData.clientFirstName)) {
                tvClient.setText(contractData.clientLastName);
            } else if (StringUtils.isNullOrEmpty(contractData.clientLastName)) {
                tvClient.setText(contractData.clientFirstName);
            } else {
                final String name = String.format("%s %s", contractData.clientFirstName, contractData.clientLastName);
                tvClient.setText(name);
            }
        }
        // Reads back the visibility decided above, so rate and powers are painted only when the
        // title was not hidden. The rate row is switched on only for a non-empty rate.
        if (tvTitleContractDetail.getVisibility() != View.GONE) {
            if (!StringUtils.isNullOrEmpty(contractData.rate)) {
                tvRateTypeTitle.setVisibility(View.VISIBLE);
                tvRateType.setVisibility(View.VISIBLE);
                vRateTypeSeparator.setVisibility(View.VISIBLE);
                tvRateType.setText(contractData.rate);
            }
            showPowers(contractData);
        }
        // Default and e-billing states are applied for every profile, after the rest of the screen
        // is painted.
        setContractDefaultCheckbox(contractData.isDefault);
        setEbilling(contractData.ebilling);
    }

    /**
     * A power of zero is treated as absent and its row stays as the layout left it. The TD20 rate
     * type paints at most two powers with TD20 titles; any other type paints up to six. For
     * example, TD20 with power1 3.45 and power2 0 shows only the first row, its value formatted by
     * formatNumberTwoDecimals inside R.string.power_value.
     */
    private void showPowers(ContractData contractData) {
        if (contractData.rateType == ContractData.ContractRateType.TD20) {
            if (contractData.power1 != 0) {
                tvPower1.setText(tvPower1.getResources().getString(R.string.power_value, StringUtils.formatNumberTwoDecimals(contractData.power1)));
                tvPower1Title.setText(R.string.power1_title_20TD);
                // The outer powers container is switched on together with power 1 only, in both
                // branches.
                clPowersContent.setVisibility(View.VISIBLE);
                clPowerContent1.setVisibility(View.VISIBLE);
            }
            if (contractData.power2 != 0) {
                tvPower2.setText(tvPower2.getResources().getString(R.string.power_value, StringUtils.formatNumberTwoDecimals(contractData.power2)));
                tvPower2Title.setText(R.string.power2_title_20TD);
                clPowerContent2.setVisibility(View.VISIBLE);
            }
        } else {
            if (contractData.power1 != 0) {
                tvPower1.setText(tvPower1.getResources().getString(R.string.power_value, StringUtils.formatNumberTwoDecimals(contractData.power1)));
                tvPower1Title.setText(R.string.power1_title_default);
                clPowersContent.setVisibility(View.VISIBLE);
                clPowerContent1.setVisibility(View.VISIBLE);
            }
            if (contractData.power2 != 0) {
                tvPower2.setText(tvPower2.getResources().getString(R.string.power_value, StringUtils.formatNumberTwoDecimals(contractData.power2)));
                tvPower2Title.setText(R.string.power2_title_default);
                clPowerContent2.setVisibility(View.VISIBLE);
            }
            if (contractData.power3 != 0) {
                tvPower3.setText(tvPower3.getResources().getString(R.string.power_value, StringUtils.formatNumberTwoDecimals(contractData.power3)));
                clPowerContent3.setVisibility(View.VISIBLE);
            }
            if (contractData.power4 != 0) {
                tvPower4.setText(tvPower4.getResources().getString(R.string.power_value, StringUtils.formatNumberTwoDecimals(contractData.power4)));
                clPowerContent4.setVisibility(View.VISIBLE);
            }
            if (contractData.power5 != 0) {
                tvPower5.setText(tvPower5.getResources().getString(R.string.power_value, StringUtils.formatNumberTwoDecimals(contractData.power5)));
                clPowerContent5.setVisibility(View.VISIBLE);
            }
            if (contractData.power6 != 0) {
                tvPower6.setText(tvPower6.getResources().getString(R.string.power_value, StringUtils.formatNumberTwoDecimals(contractData.power6)));
                clPowerContent6.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called after a successful alias change. It stores the new alias so the next edit starts from
     * it, then closes the editor, which also reports onEndEdit.
     */
    void paintAlias(final String changedAlias) {
        contractAlias = changedAlias;
        tvAlias.setText(contractAlias);

        hideAliasEditing();
    }

    /**
     * Success path of a bank account change. The content is hidden behind the success feedback and
     * the listener is told feedback is showing. The advice button is removed, the edit icon comes
     * back, and the new account is painted grouped. Finally the editor is closed, which reports
     * onEndEdit.
     */
    void paintBankAccount(final String changedBankAccount) {
        rlContent.setVisibility(View.GONE);
        feedbackDelegate.showFeedback(R.string.change_bank_account_uppercase_advice_added_succesfully_title,
                R.string.change_bank_account_uppercase_advice_added_succesfully_description,
                R.drawable.ic_feedback_ok,
                false,
                false,
                false,
                () -> null);
        listener.onShowResultFeedback(true);

        btAddBankAccountAdvice.setVisibility(View.GONE);
        ivEditBankAccount.setVisibility(View.VISIBLE);
        setValueBankAccount(changedBankAccount);

        hideBankAccountEditing();
    }


    /**
     * Returns Unit so it can be passed where a Kotlin function is expected, as the retry of the
     * error feedback. It undoes the feedback state: it hides the feedback, tells the listener
     * feedback is gone, and shows the content again.
     */
    public Unit closeChangeeditedBankAccount() {
        feedbackDelegate.hide();
        listener.onShowResultFeedback(false);
        rlContent.setVisibility(View.VISIBLE);
        return Unit.INSTANCE;
    }

    /**
     * A default contract's box is checked and disabled, so the user can only ever move from
     * unchecked to checked. The click listener relies on that.
     */
    void setContractDefaultCheckbox(final Boolean isDefault) {
        cbDefaultContract.setChecked(isDefault);
        cbDefaultContract.setEnabled(!isDefault);
    }

    void setEbilling(final boolean enable) {
        cbEbilling.setChecked(enable);
    }

    void showLoading() {
        AnimationUtils.fadeIn(flLoading);
    }

    void hideLoading() {
        AnimationUtils.fadeOut(flLoading);
    }

    /**
     * Local validation failure: the typed text did not pass IbanUtils.validate, so nothing was
     * sent to the listener.
     */
    private void showErrorSettingBankAccount() {
        AnimationUtils.fadeIn(rlBankAccountError);
        tvBankAccountError.setText(R.string.iban_not_valid);
    }

    /**
     * Inline error for a failed request, shown under the editor, which stays open.
     */
    void showErrorSetBankAccountNet() {
        AnimationUtils.fadeIn(rlBankAccountError);
        tvBankAccountError.setText(R.string.error_not_connected);
    }

    /**
     * Full-screen error feedback for a failed change. Its retry is closeChangeeditedBankAccount,
     * so retrying returns to the content instead of resending.
     */
    void showErrorSetBankAccount() {
        feedbackDelegate.setRetry(this::closeChangeeditedBankAccount);
        listener.onShowResultFeedback(true);
        rlContent.setVisibility(View.GONE);
        feedbackDelegate.showFeedback(R.string.change_bank_account_uppercase_advice_added_error_title,
                R.string.change_bank_account_uppercase_advice_added_error_description,
                R.drawable.ic_feedback_error,
                true,
                false,
                false,
                () -> null);
    }

    /**
     * Hides immediately, without the fade used by the show methods.
     */
    void hideErrorSetBankAccount() {
        rlBankAccountError.setVisibility(View.GONE);
    }

    /**
     * errorMessage is a string resource id, passed straight to setText.
     */
    void showErrorSetAlias(int errorMessage) {
        AnimationUtils.fadeIn(rlAliasError);
        tvAliasError.setText(errorMessage);
    }

    void hideErrorSetAlias() {
        rlAliasError.setVisibility(View.GONE);
    }

    /**
     * error is a string resource id for failures of detail actions such as setting the default
     * contract.
     */
    void showContractDetailActionError(final int error) {
        AnimationUtils.fadeIn(rlContractDetailActionError);
        tvContractDetailActionError.setText(error);
    }

    void hideContractDetailActionError() {
        rlContractDetailActionError.setVisibility(View.GONE);
    }

    /**
     * The change-contract container follows canChangeContract: shown when true, gone when false.
     */
    void toggleContractChanger(final Boolean canChangeContract) {
        if (canChangeContract) {
            flChangeContract.setVisibility(View.VISIBLE);
        } else {
            flChangeContract.setVisibility(View.GONE);
        }
        if (vProductSeparator.getVisibility() == View.VISIBLE) {
            vProductSeparator.setVisibility(View.GONE);
        } else if (vRateTypeSeparator.getVisibility() == View.VISIBLE) {
            vProductSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * All three arguments are resource ids, passed through to CriticalErrorDelegate unchanged.
     */
    void showCriticalError(final int title, final int message, final int image) {
        criticalErrorDelegate.show(title, message, image);
    }

    void hideCriticalError() {
        criticalErrorDelegate.hide();
    }

    /**
     * Closes both editors. Each close calls listener.onEndEdit, so the listener receives it twice.
     */
    void cancelEdit() {
        hideAliasEditing();
        hideBankAccountEditing();
    }

    /**
     * Runs once at setup. Edit icons become INVISIBLE, keeping their layout space, while the
     * default checkbox becomes GONE.
     */
    private void isAdmin() {
        if (AdminKt.isAdmin()) {
            ivEditAlias.setVisibility(View.INVISIBLE);
            ivEditBankAccount.setVisibility(View.INVISIBLE);
            cbDefaultContract.setVisibility(View.GONE);
        }
    }

    private void setUpListeners() {
        // Alias
        ivEditAlias.setOnClickListener(view -> {
            showAliasEditing();
            listener.onStartEdit();
        });
        // The keyboard's Done action saves. Returning true consumes the action, and any other
        // action falls through to default handling.
        etAlias.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveAlias();
                return true;
            }
            return false;
        });
        btSaveAlias.setOnClickListener(view -> saveAlias());
        btCancelAlias.setOnClickListener(view -> hideAliasEditing());
        // Bank account
        ivEditBankAccount.setOnClickListener(view -> listener.onBankAccountEditing());
        btAddBankAccountAdvice.setOnClickListener(view -> listener.onBankAccountEditing());
        etBankAccount.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveBankAccount();
                return true;
            }
            return false;
        });
        // Inserts a space after every four typed characters. Edits to the Editable re-enter this
        // watcher. Typing "ABCDE" gives length 5, so a space goes in before the last character:
        // "ABCD E". At length 6 nothing changes. Deleting the "E" leaves "ABCD " at length 5
        // ending in a space, so the space is removed and "ABCD" remains.
        etBankAccount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                super.afterTextChanged(editable);
                // delete the previous white space
                if (editable.length() > 0) {
                    // The deletion branch only runs when a backspace leaves a separator space as
                    // the last of a 5, 10, 15 character text.
                    if (editable.length() % 5 == 0) {
                        if (' ' == editable.charAt(editable.length() - 1)) {
                            editable.delete(editable.length() - 1, editable.length());
                        }
                    }
                }
                // insert a space in this case
                if (editable.length() > 0) {
                    // Checked again after any deletion. A text shortened to four characters no
                    // longer matches, so the space just removed is not put back.
                    if (editable.length() % 5 == 0) {
                        editable.insert(editable.length() - 1, String.valueOf(' '));
                    }
                }

            }
        });
        btSaveBankAccount.setOnClickListener(view -> saveBankAccount());
        btCancelBankAccount.setOnClickListener(view -> hideBankAccountEditing());
        btChangeContract.setOnClickListener(view -> listener.onChangeContract());
        // DefaultContract
        cbDefaultContract.setOnClickListener(view -> {
            if (cbDefaultContract.isChecked()) {
                cbDefaultContract.setEnabled(false);
                listener.onSetDefaultContract();
            }
        });
        // Sends the opposite of the current state without toggling cbEbilling. For example, a
        // checked box sends onEbilling(false), and the box changes only when setEbilling is called
        // back.
        cbEbillingAction.setOnClickListener(view -> listener.onEbilling(!cbEbilling.isChecked()));
        // Edit address
        ivEditAddress.setOnClickListener(v -> {
            showLoading();
            rlEditAddressError.setVisibility(View.GONE);
            listener.onEditAddress();
        });
        // Cancel only fades the form out. Typed values remain in the fields until the next
        // paintEditAddress overwrites them.
        btEditAddressCancel.setOnClickListener(v -> {
            rlEditAddressError.setVisibility(View.GONE);
            AnimationUtils.fadeOut(clEditAddress);
        });

        btEditAddressAccept.setOnClickListener(v -> sendAddressUpdate());

        // Both spinner listeners only log the selection. The values are read from the spinners
        // when the address is sent, and the casts assume the adapters hold StreetType and Province
        // items.
        spStreetTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                StreetType st = (StreetType) adapterView.getSelectedItem();
                Log.v("SELECTED", st.getCode() + " " + st.getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Province p = (Province) adapterView.getSelectedItem();
                Log.v("SELECTED", p.getName() + " " + p.getPostalCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Seven fields get the mandatory-field behaviour. Building does not, matching
        // checkMandatoryFields, which also leaves it out.
        setMandatoryFieldListener(tiAddressName, tvAddressName);
        setMandatoryFieldListener(tiStreetNumber, tvStreetNumber);
        setMandatoryFieldListener(tiLetter, tvLetter);
        setMandatoryFieldListener(tiFloor, tvFloor);
        setMandatoryFieldListener(tiCommunity, tvCommunity);
        setMandatoryFieldListener(tiMunicipality, tvMunicipality);
        setMandatoryFieldListener(tiPostalCode, tvPostalCode);

        // power change
        tvPowerChange.setOnClickListener(
                (view) -> listener.onChangePower()
        );
    }

    /**
     * Shows a "mandatory field" error on a field that loses focus while blank after trimming, and
     * clears it as soon as the field has text.
     */
    private void setMandatoryFieldListener(TextInputLayout textInputLayoutLabel, TextView view) {
        view.setOnFocusChangeListener((v, hasFocus) -> {
            // Runs on both gaining and losing focus. A trimmed non-blank value clears any earlier
            // error before the blank check below.
            if (!view.getText().toString().trim().equals("")) {
                textInputLayoutLabel.setError(null);
            }

            if (!hasFocus) {
                if (view.getText().toString().trim().equals("")) {
                    textInputLayoutLabel.setError(textInputLayoutLabel.getResources().getString(R.string.mandatory_field));
                }
            }
        });

        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The check is untrimmed, so typing a single space clears the field error and the
                // form's error banner, while checkMandatoryFields still rejects it on send.
                if (editable.toString().length() > 0) {
                    textInputLayoutLabel.setError(null);
                    AnimationUtils.fadeOut(rlEditAddressError);
                }
            }
        });
    }

    /**
     * Nothing is sent unless all seven mandatory fields are non-blank. Otherwise the
     * empty-parameters error appears in the form's banner.
     */
    private void sendAddressUpdate() {
        if (checkMandatoryFields()) {
            // The province is sent as the selected Province's postal code, and the street type as
            // its code, not as display names.
            String province = ((Province) spProvinces.getSelectedItem()).getPostalCode();
            String street_type = ((StreetType) spStreetTypes.getSelectedItem()).getCode();
            // Arguments follow the AddressContractData constructor order. The fourth is passed as
            // an empty string.
            AddressContractData data = new AddressContractData(
                    tvBuilding.getText().toString(),
                    tvCommunity.getText().toString(),
                    tvFloor.getText().toString(),
                    "",
                    tvLetter.getText().toString(),
                    tvMunicipality.getText().toString(),
                    tvStreetNumber.getText().toString(),
                    province,
                    tvAddressName.getText().toString(),
                    street_type,
                    tvPostalCode.getText().toString());
            listener.onUpdateAddress(data);
        } else {
            onErrorEditAddress(R.string.error_code_empty_params);
        }
    }

    /**
     * Each field is trimmed, so whitespace-only input counts as empty. The && chain stops at the
     * first empty field.
     */
    private boolean checkMandatoryFields() {
        return tvAddressName.getText().toString().trim().length() > 0
                && tvStreetNumber.getText().toString().trim().length() > 0
                && tvLetter.getText().toString().trim().length() > 0
                && tvFloor.getText().toString().trim().length() > 0
                && tvPostalCode.getText().toString().trim().length() > 0
                && tvMunicipality.getText().toString().trim().length() > 0
                && tvCommunity.getText().toString().trim().length() > 0;
    }

    /**
     * An empty or null account shows the add-account advice (to non-admin users) and hides the
     * edit icon. A later successful change reverses this in paintBankAccount.
     */
    private void setValueBankAccount(final String bankAccount) {
        // Show the bank account, or advise the user to add one
        if (StringUtils.isNullOrEmpty(bankAccount)) {
            if (!AdminKt.isAdmin()) {
                btAddBankAccountAdvice.setVisibility(View.VISIBLE);
            }
            ivEditBankAccount.setVisibility(View.GONE);
            tvBankAccount.setText(R.string.bank_account_advice);
        } else {
            // Set Bank account for contract, grouped in blocks of four
            final StringBuilder formattedBankAccount = new StringBuilder();
            // Adds a space after every fourth character. For example, "ES9121000418" becomes "ES91
            // 2100 0418 ". A length that is a multiple of four ends with a space.
            int i = 1;
            for (char c : bankAccount.toCharArray()) {
                formattedBankAccount.append(c);
                if (i % 4 == 0) {
                    formattedBankAccount.append(" ");
                }
                i++;
            }
            tvBankAccount.setText(formattedBankAccount);
        }
    }

    /**
     * Hides the keyboard but leaves the editor open. It closes only through paintAlias on success,
     * while showErrorSetAlias reports failures with the editor still open.
     */
    private void saveAlias() {
        KeyboardUtils.hide(etAlias);
        listener.onChangeAlias(TextUtils.getText(etAlias));
    }

    /**
     * The editor starts from the stored alias. Focus is requested before the keyboard is shown,
     * and the cursor is put at the end of the text.
     */
    private void showAliasEditing() {
        etAlias.setText(contractAlias);
        AnimationUtils.fadeIn(rlEditAliasContainer);
        rlAliasContainer.setVisibility(View.GONE);
        etAlias.requestFocus();
        KeyboardUtils.show(etAlias);
        Selection.setSelection(etAlias.getText(), etAlias.length());
    }

    /**
     * Also used by cancel and by paintAlias. The keyboard is hidden through ivEditAlias, the typed
     * text is cleared, and the listener gets onEndEdit.
     */
    private void hideAliasEditing() {
        KeyboardUtils.hide(ivEditAlias);
        etAlias.setText("");
        AnimationUtils.fadeIn(rlAliasContainer);
        rlEditAliasContainer.setVisibility(View.GONE);
        listener.onEndEdit();
    }

    /**
     * The text goes through StringUtils.clean before validation. Only a value that passes
     * IbanUtils.validate reaches the listener.
     */
    private void saveBankAccount() {
        final String bankAccount = StringUtils.clean(TextUtils.getText(etBankAccount));
        if (IbanUtils.validate(bankAccount)) {
            KeyboardUtils.hide(etBankAccount);
            listener.onChangeBankAccount(bankAccount);
        } else {
            showErrorSettingBankAccount();
        }
    }

    /**
     * Public entry for opening the bank account editor. It reports onStartEdit first, then always
     * starts from an empty field rather than the current account.
     */
    public void showBankAccountEditing() {
        listener.onStartEdit();
        etBankAccount.setText("");
        AnimationUtils.fadeIn(rlEditBankAccountContainer);
        rlBankAccountContainer.setVisibility(View.GONE);
        etBankAccount.requestFocus();
        KeyboardUtils.show(etBankAccount);
        Selection.setSelection(etBankAccount.getText(), etBankAccount.length());
    }

    /**
     * Shared by cancel, cancelEdit and paintBankAccount. It clears the field, brings back the
     * account row and reports onEndEdit.
     */
    private void hideBankAccountEditing() {
        KeyboardUtils.hide(ivEditBankAccount);
        etBankAccount.setText("");
        AnimationUtils.fadeIn(rlBankAccountContainer);
        rlEditBankAccountContainer.setVisibility(View.GONE);
        listener.onEndEdit();
    }

    /**
     * @param data AddressContractData
     * @brief paints the address data on the edit address fields
     */
    public void paintEditAddress(AddressContractData data) {
        // Ends the loading started by the edit-address click. The summary line shows all parts of
        // the address, while the form fields exclude street type and province, which the spinner
        // painters select.
        hideLoading();
        tvPostalAddress.setText(getFullCustomAddress(data));

        rlEditAddressError.setVisibility(View.GONE);
        tvAddressName.setText(data.getStreet());
        tvStreetNumber.setText(data.getNumber());
        tvBuilding.setText(data.getBuilding());
        tvFloor.setText(data.getFloor());
        tvLetter.setText(data.getLetter());
        tvPostalCode.setText(data.getPostalCode());
        tvCommunity.setText(data.getCommunity());
        tvMunicipality.setText(data.getMunicipality());

        // Stored last so the spinner painters, called afterwards, can preselect from it.
        addressContractData = data;
    }

    /**
     * @param data AddressContractData
     * @return concatenated address
     * @brief concatenates an AddressContract data in order to show a custom address line
     */
    private String getFullCustomAddress(AddressContractData data) {
        // Joins nine parts with single spaces in a fixed order. Empty parts leave doubled spaces,
        // and a null part appears as "null" under Java string concatenation. For example, street
        // type "CL", street "Mayor", number "5" and the rest empty give "CL Mayor 5" followed by
        // six spaces.
        return data.getStreetType()
                + " " + data.getStreet()
                + " " + data.getNumber()
                + " " + data.getBuilding()
                + " " + data.getFloor()
                + " " + data.getLetter()
                + " " + data.getPostalCode()
                + " " + data.getCommunity()
                + " " + data.getMunicipality();
    }

    /**
     * @param errorParam string resource of the error message
     * @brief shows an error message in edit mode
     */
    public void onErrorEditAddress(int errorParam) {
        tvErrorEditAddress.setText(errorParam);
        AnimationUtils.fadeIn(rlEditAddressError);
    }

    /**
     * @param errorState error state, not used
     * @brief hides the loading and the edit address button when the address could not be retrieved
     */
    public void onErrorRetrieveAddress(int errorState) {
        // Hiding the edit icon keeps the user from opening a form that has no data behind it.
        hideLoading();
        ivEditAddress.setVisibility(View.GONE);
    }

    /**
     * @param streetTypes ArrayList<StreetType>
     * @brief fills the street type spinner and selects the current street type
     */
    public void paintSpinnerStreet(ArrayList<StreetType> streetTypes) {

        // Each call replaces the adapter, so the list shown is exactly the one passed in.
        ArrayAdapter<StreetType> adapter = new ArrayAdapter<StreetType>(spStreetTypes.getContext(), android.R.layout.simple_spinner_dropdown_item, streetTypes);

        spStreetTypes.setAdapter(adapter);

        // The current item is found by ArrayAdapter.getPosition, which relies on StreetType
        // equality with a probe built from the stored code and an empty name. This needs
        // paintEditAddress to have run first.
        StreetType streetTypeSel = new StreetType(addressContractData.getStreetType(), "");

        spStreetTypes.setSelection(
                adapter.getPosition(streetTypeSel)
        );
    }

    /**
     * @param provinces ArrayList<Province>
     * @brief fills the province spinner and selects the current province
     */
    public void paintSpinnerProvinces(ArrayList<Province> provinces) {

        // Same pattern as the street type spinner, using the province list.
        ArrayAdapter<Province> adapter = new ArrayAdapter<Province>(spProvinces.getContext(), android.R.layout.simple_spinner_dropdown_item, provinces);

        spProvinces.setAdapter(adapter);

        // The probe is a Province built from the stored province value and an empty second field,
        // matched through Province equality by getPosition.
        Province provinceSel = new Province(addressContractData.getProvince(), "");

        spProvinces.setSelection(
                adapter.getPosition(provinceSel)
        );
    }

    /**
     * @brief shows the edit address card with a fade animation
     */
    public void showEditAddress() {
        // Only reveals the card; the fields are filled separately by paintEditAddress and the
        // spinner painters.
        AnimationUtils.fadeIn(this.clEditAddress);
    }

    /**
     * @brief hides the edit address card with a fade animation
     */
    public void hideEditAddress() {
        AnimationUtils.fadeOut(this.clEditAddress);
    }


    /**
     * Callbacks for every user action in the view. onStartEdit and onEndEdit bracket the alias and
     * bank account editors, and the change methods receive values only after the view's own
     * checks.
     */
    interface ContractDetailViewListener {
        void onStartEdit();

        void onEndEdit();

        void onBankAccountEditing();

        void onChangeAlias(String alias);

        void onChangeBankAccount(String bankAccount);

        void onChangeContract();

        void onSetDefaultContract();

        /**
         * true when result feedback is covering the hidden content, false when
         * closeChangeeditedBankAccount restores it.
         */
        void onShowResultFeedback(boolean status);

        void onRetry();

        /**
         * enable is the requested new state, the opposite of what cbEbilling showed at click time.
         */
        void onEbilling(boolean enable);

        void onEditAddress();

        /**
         * Receives the form data only after all seven mandatory fields were non-blank.
         */
        void onUpdateAddress(AddressContractData addressContractData);

        void onChangePower();
    }
}
