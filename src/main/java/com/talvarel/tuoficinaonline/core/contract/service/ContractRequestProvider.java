/*
 * Builds the HTTP requests for contract operations: reads of contracts, addresses and energy
 * plans, and writes that change the address, power, alias, default contract, e-billing, bank
 * account and plans. Each static method appends an endpoint path to AppConstants.BASE_URL, putting
 * the contract number into the "%s" slot with String.format when the path has one. Write methods
 * turn a small private payload class into JSON with the shared Gson and attach it as an
 * application/json body. ContractService calls these methods and hands the resulting Request to
 * the network layer.
 */
package com.talvarel.tuoficinaonline.core.contract.service;

import com.google.gson.Gson;
import com.talvarel.tuoficinaonline.AppConstants;
import com.talvarel.tuoficinaonline.domain.model.AddressContractData;
import com.talvarel.tuoficinaonline.domain.model.SpecialDayData;
import com.talvarel.tuoficinaonline.domain.model.WeekDaysData;
import com.talvarel.tuoficinaonline.support.DateUtils;
import com.talvarel.tuoficinaonline.support.netclient.Request;

import java.util.ArrayList;
import java.util.List;

class ContractRequestProvider {

    /**
     * Paths are relative to AppConstants.BASE_URL, and each "%s" takes the contract number; for
     * example, "/contract/%s/alias" with "123" becomes BASE_URL + "/contract/123/alias".
     */
    private static final String CONTRACTS_ENDPOINT = "/contract";
    private static final String CONTRACT_ENDPOINT = "/contract/%s";
    private static final String CONTRACT_ADDRESS_ENDPOINT = "/contract/%s/address";
    /**
     * A single GET asks for two enum types at once, street_type and province, through a repeated
     * array-style query parameter.
     */
    private static final String CONTRACT_ADDRESS_CONFIG_ENDPOINT = "/config/enums?types[]=street_type&types[]=province";
    private static final String CHANGE_CONTRACT_BANK_ACCOUNT_ENDPOINT = "/contract/%s/bank_account";
    private static final String CHANGE_CONTRACT_ALIAS_ENDPOINT = "/contract/%s/alias";
    /**
     * This path has no placeholder, so the contract being made the default travels in the request
     * body.
     */
    private static final String CHANGE_CONTRACT_DEFAULT_ENDPOINT = "/user/main-contract";
    private static final String CHANGE_CONTRACT_EBILLING = "/contract/%s/ebilling";
    private static final String CHANGE_CONTRACT_POWER_ENDPOINT = "/contract/%s/power";
    private static final String CONTRACTS_TYPICAL_WEEK_PLAN = "/contract/%s/smart-product/typical-week";
    private static final String CONTRACTS_SPECIAL_DAYS_PLAN = "/contract/%s/smart-product/special-days";

    private static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * One Gson instance serializes every body. Gson takes JSON keys straight from field names, so
     * renaming a field in the payload classes below changes what is sent on the wire.
     */
    private static final Gson GSON = new Gson();

    static Request provideContracts() {
        String url = AppConstants.BASE_URL + CONTRACTS_ENDPOINT;
        return new Request.Builder(url).method(Request.Method.GET).build();
    }

    static Request provideContract(String contractNumber) {
        String url = AppConstants.BASE_URL + String.format(CONTRACT_ENDPOINT, contractNumber);
        return new Request.Builder(url).method(Request.Method.GET).build();
    }

    /**
     * This GET shares its path with the PATCH in provideContractAddressUpdate. It is built with
     * shouldCache(false), unlike the contract list and single-contract reads.
     */
    static Request provideContractAddress(String contractNumber) {
        String url = AppConstants.BASE_URL + String.format(CONTRACT_ADDRESS_ENDPOINT, contractNumber);
        return new Request.Builder(url).method(Request.Method.GET).shouldCache(false).build();
    }

    static Request provideContractAddressConfig() {
        String url = AppConstants.BASE_URL + CONTRACT_ADDRESS_CONFIG_ENDPOINT;
        return new Request.Builder(url).method(Request.Method.GET).build();
    }

    static Request provideContractAddressUpdate(String contractNumber, AddressContractData addressContractData) {
        String url = AppConstants.BASE_URL + String.format(CONTRACT_ADDRESS_ENDPOINT, contractNumber);
        // The domain address goes through ContractProcessor.transformAddressContractNet before
        // serialization, so the JSON follows the network shape rather than AddressContractData.
        Request.Body body = Request.Body.from(CONTENT_TYPE_JSON, GSON.toJson(ContractProcessor.transformAddressContractNet(addressContractData)).getBytes());
        return new Request.Builder(url).method(Request.Method.PATCH).body(body).build();
    }

    /**
     * Both powers are boxed Doubles. Default Gson leaves out null fields, so a null power is
     * missing from the JSON rather than sent as null.
     */
    static Request providePowerUpdate(String contractNumber, Double powerP1, Double powerP2, String comment) {
        String url = AppConstants.BASE_URL + String.format(CHANGE_CONTRACT_POWER_ENDPOINT, contractNumber);
        PowerChange powerChange = new PowerChange(powerP1, powerP2, comment);
        Request.Body body = Request.Body.from(CONTENT_TYPE_JSON, GSON.toJson(powerChange).getBytes());
        return new Request.Builder(url).method(Request.Method.POST).body(body).build();
    }

    static Request provideChangeContractAlias(String contractNumber, String aliasName) {
        String url = AppConstants.BASE_URL + String.format(CHANGE_CONTRACT_ALIAS_ENDPOINT, contractNumber);
        Alias alias = new Alias.Builder().setAlias(aliasName).build();
        Request.Body body = Request.Body.from(CONTENT_TYPE_JSON, GSON.toJson(alias).getBytes());
        return new Request.Builder(url).method(Request.Method.POST).body(body).build();
    }

    static Request provideSetContractDefault(String contractNumber) {
        String url = AppConstants.BASE_URL + CHANGE_CONTRACT_DEFAULT_ENDPOINT;
        // The contract number goes into the body under the key "contract_number", not into the
        // URL.
        Contract contract = new Contract.Builder().setContract_number(contractNumber).build();
        Request.Body body = Request.Body.from(CONTENT_TYPE_JSON, GSON.toJson(contract).getBytes());
        return new Request.Builder(url).method(Request.Method.POST).body(body).build();
    }

    static Request provideSetEbilling(String contractNumber, boolean active) {
        String url = AppConstants.BASE_URL + String.format(CHANGE_CONTRACT_EBILLING, contractNumber);
        // The body carries the on/off flag together with AppConstants.APP_ORIGIN as "origin".
        Ebilling ebilling = new Ebilling(active, AppConstants.APP_ORIGIN);
        Request.Body body = Request.Body.from(CONTENT_TYPE_JSON, GSON.toJson(ebilling).getBytes());
        return new Request.Builder(url).method(Request.Method.POST).body(body).build();
    }

    /**
     * Posts the new IBAN to the contract's bank_account path. Account adds the app origin to the
     * payload on its own, so the caller supplies only the account string.
     */
    static Request provideCheckBankAccount(String contractNumber, String bankAccount) {
        String url = AppConstants.BASE_URL + String.format(CHANGE_CONTRACT_BANK_ACCOUNT_ENDPOINT, contractNumber);
        Account account = new Account.Builder().setIban(bankAccount).build();
        Request.Body body = Request.Body.from(CONTENT_TYPE_JSON, GSON.toJson(account).getBytes());
        return new Request.Builder(url).method(Request.Method.POST).body(body).build();
    }

    static Request provideTypicalWeekDaysPlan(String contractNumber) {
        String url = AppConstants.BASE_URL + String.format(CONTRACTS_TYPICAL_WEEK_PLAN, contractNumber);
        // Plan reads skip caching so that a read after a save sees the new data.
        return new Request.Builder(url).method(Request.Method.GET).shouldCache(false).build();
    }

    static Request provideSpecialDaysPlan(String contractNumber) {
        String url = AppConstants.BASE_URL + String.format(CONTRACTS_SPECIAL_DAYS_PLAN, contractNumber);
        return new Request.Builder(url).method(Request.Method.GET).shouldCache(false).build();
    }

    /**
     * This is a PUT to the same path as the typical-week GET, wrapped so the JSON reads
     * {"weekDays": ...}. It both sends a no-cache Cache-Control header and sets
     * shouldCache(false).
     */
    static Request provideSaveTypicalWeek(String contractNumber, WeekDaysData weekDays) {
        String url = AppConstants.BASE_URL + String.format(CONTRACTS_TYPICAL_WEEK_PLAN, contractNumber);
        Request.Body body = Request.Body.from(CONTENT_TYPE_JSON, GSON.toJson(new TypicalWeekUpdate(weekDays)).getBytes());
        String cache = "Cache-Control";
        return new Request.Builder(url).addHeader(cache, "no-cache, no-store, must-revalidate").method(Request.Method.PUT).body(body).shouldCache(false).build();
    }

    static Request provideSaveSpecialDays(String contractNumber, List<SpecialDayData> specialDays) {
        String url = AppConstants.BASE_URL + String.format(CONTRACTS_SPECIAL_DAYS_PLAN, contractNumber);
        // The domain special days are converted to network entries first, then wrapped under the
        // "specialDays" key.
        Request.Body body = Request.Body.from(CONTENT_TYPE_JSON, GSON.toJson(new SpecialDaysUpdate(transformSpecialDaysDataToSpecialDayDataNet(specialDays))).getBytes());
        String cache = "Cache-Control";
        return new Request.Builder(url).addHeader(cache, "no-cache, no-store, must-revalidate").method(Request.Method.PUT).body(body).shouldCache(false).build();
    }

    /**
     * Returns one SpecialDayNet per input entry, in the same order, with each date formatted by
     * DateUtils.getSimpleFormatSpecialDays and its hours copied over. An empty list gives an empty
     * list, and a null list throws NullPointerException in the for-each loop.
     */
    private static List<ContractProcessor.SpecialDayNet> transformSpecialDaysDataToSpecialDayDataNet(List<SpecialDayData> specialDays) {
        List<ContractProcessor.SpecialDayNet> specialDayNetList = new ArrayList<>();
        for (SpecialDayData specialDayData : specialDays) {
            specialDayNetList.add(new ContractProcessor.SpecialDayNet(DateUtils.getSimpleFormatSpecialDays(specialDayData.getDate()), specialDayData.getHours()));
        }
        return specialDayNetList;
    }

    /**
     * This wrapper exists only so that Gson emits the list under the JSON key "specialDays".
     */
    private static class SpecialDaysUpdate {
        List<ContractProcessor.SpecialDayNet> specialDays;

        public SpecialDaysUpdate(List<ContractProcessor.SpecialDayNet> specialDays) {
            this.specialDays = specialDays;
        }
    }

    /**
     * This wrapper exists only so that Gson emits the week data under the JSON key "weekDays".
     */
    private static class TypicalWeekUpdate {
        WeekDaysData weekDays;

        public TypicalWeekUpdate(WeekDaysData weekDays) {
            this.weekDays = weekDays;
        }
    }

    private static class Account {
        /**
         * Every Account sends AppConstants.APP_ORIGIN as "origin" next to "iban", with no way to
         * override it.
         */
        private final String origin = AppConstants.APP_ORIGIN;
        private final String iban;

        Account(Builder builder) {
            this.iban = builder.iban;
        }

        /**
         * The setter returns the builder for chaining. If setIban is never called, the built
         * Account has a null iban, which default Gson omits.
         */
        static class Builder {
            String iban;

            public Builder setIban(String iban) {
                this.iban = iban;
                return this;
            }

            public Account build() {
                return new Account(this);
            }
        }
    }

    private static class Contract {
        /**
         * The snake_case name is kept because Gson uses it verbatim as the JSON key.
         */
        private final String contract_number;

        Contract(Builder builder) {
            this.contract_number = builder.contract_number;
        }

        static class Builder {
            String contract_number;

            public Builder setContract_number(String contract_number) {
                this.contract_number = contract_number;
                return this;
            }

            public Contract build() {
                return new Contract(this);
            }
        }
    }

    /**
     * Serialized as {"alias": ...}. A null alias from the builder leaves the object empty in the
     * JSON.
     */
    private static class Alias {
        private final String alias;

        Alias(Builder builder) {
            this.alias = builder.alias;
        }

        static class Builder {
            String alias;

            public Builder setAlias(String alias) {
                this.alias = alias;
                return this;
            }

            public Alias build() {
                return new Alias(this);
            }
        }
    }

    private static class Ebilling {
        private final boolean active;
        private final String origin;

        Ebilling(boolean active, String origin) {
            this.active = active;
            this.origin = origin;
        }
    }

    private static class PowerChange {
        /**
         * Gson uses these field names as the keys "power_P1" and "power_P2", so they must keep
         * this exact spelling even though the constructor parameters use camelCase.
         */
        private final Double power_P1;
        private final Double power_P2;
        private final String comment;

        PowerChange(Double powerP1, Double powerP2, String comment) {
            this.power_P1 = powerP1;
            this.power_P2 = powerP2;
            this.comment = comment;
        }
    }
}
