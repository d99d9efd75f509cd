/*
 * Converts contract JSON responses into domain models through JsonProcessor. Each static getter
 * returns a ResponseProcessor whose lambda maps a private Gson shape to a domain object. The
 * lambdas run after Gson has filled the shape, so they must handle null arrays, null elements and
 * missing texts, and they throw TransformerException where a value is required. transformContract
 * is shared by the list and single-contract processors, and the small get helpers turn server
 * codes into enums. transformAddressContractNet works in the other direction, filling AddressNet
 * for a request body; SpecialDayNet is the only shape visible outside the class.
 */
package com.talvarel.tuoficinaonline.core.contract.service;

import com.google.gson.annotations.SerializedName;
import com.talvarel.tuoficinaonline.core.internal.support.netclient.JsonProcessor;
import com.talvarel.tuoficinaonline.core.internal.support.netclient.TransformerException;
import com.talvarel.tuoficinaonline.domain.model.AddressConfig;
import com.talvarel.tuoficinaonline.domain.model.AddressContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractCurves;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.ContractsData;
import com.talvarel.tuoficinaonline.domain.model.CustomSmartProductData;
import com.talvarel.tuoficinaonline.domain.model.ProfileType;
import com.talvarel.tuoficinaonline.domain.model.Province;
import com.talvarel.tuoficinaonline.domain.model.SmartProductPlanType;
import com.talvarel.tuoficinaonline.domain.model.SmartProductType;
import com.talvarel.tuoficinaonline.domain.model.SpecialDayData;
import com.talvarel.tuoficinaonline.domain.model.SpecialDaysPlanData;
import com.talvarel.tuoficinaonline.domain.model.StreetType;
import com.talvarel.tuoficinaonline.domain.model.VivitData;
import com.talvarel.tuoficinaonline.domain.model.WeekDaysData;
import com.talvarel.tuoficinaonline.domain.model.WeekDaysPlanData;
import com.talvarel.tuoficinaonline.support.DateUtils;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds the response processors that turn contract JSON into domain models, and maps the address
 * to its network shape for the update request.
 */
class ContractProcessor {

    private ContractProcessor() {
    }

    /**
     * The list and the single contract share one network shape. The VIVIT block is optional and
     * reads as inactive when absent.
     */
    static ResponseProcessor<ContractsData> getContracts() {
        return JsonProcessor.process(ContractsNet.class, null, net -> {
            List<ContractData> contracts = new ArrayList<>();
            // A missing contracts array gives an empty list rather than a failure.
            if (net.contracts != null) {
                for (ContractNet contractNet : net.contracts) {
                    // A null element, or a contract without an id, makes transformContract throw,
                    // so the whole list fails instead of skipping that entry.
                    contracts.add(transformContract(contractNet));
                }
            }
            // A reply with no vivit key gives VivitData(false).
            boolean vivitActive = net.vivit != null && net.vivit.active;
            return new ContractsData(contracts, new VivitData(vivitActive));
        }, null);
    }

    static ResponseProcessor<ContractData> getContract() {
        // Uses the same transformContract as the list, so a reply without an id fails here as
        // well.
        return JsonProcessor.process(ContractNet.class, null, ContractProcessor::transformContract, null);
    }

    static ResponseProcessor<AddressContractData> getAddress() {
        // Every field is passed through unchanged, nulls included; unlike the contract, no text is
        // defaulted to an empty string.
        return JsonProcessor.process(AddressNet.class, null, net -> new AddressContractData(
                net.building,
                net.community,
                net.floor,
                net.fullAddress,
                net.letter,
                net.municipality,
                net.number,
                net.province,
                net.street,
                net.streetType,
                net.postalCode
        ), null);
    }

    /**
     * Both enum lists come in one response, keyed by the type names the request asks for.
     * Entries without a code are left out, since the code is what an address stores.
     */
    static ResponseProcessor<AddressConfig> getContractAddressConfig() {
        return JsonProcessor.process(AddressConfigNet.class, null, net -> {
            List<Province> provinces = new ArrayList<>();
            if (net.provinces != null) {
                for (EnumNet enumNet : net.provinces) {
                    if (enumNet != null && enumNet.code != null) {
                        // A missing name falls back to the code, e.g. {"code":"X"} becomes
                        // Province("X","X").
                        provinces.add(new Province(enumNet.code, enumNet.name != null ? enumNet.name : enumNet.code));
                    }
                }
            }
            // Street types follow the same rules as provinces, read from the street_type array.
            List<StreetType> streetTypes = new ArrayList<>();
            if (net.streetTypes != null) {
                for (EnumNet enumNet : net.streetTypes) {
                    if (enumNet != null && enumNet.code != null) {
                        streetTypes.add(new StreetType(enumNet.code, enumNet.name != null ? enumNet.name : enumNet.code));
                    }
                }
            }
            // Either list may be empty when its key is missing, and that is not treated as an
            // error.
            return new AddressConfig(provinces, streetTypes);
        }, null);
    }

    /**
     * A plan without its week is not usable, so that case is a parse failure. A missing day reads
     * as an empty list.
     */
    static ResponseProcessor<WeekDaysPlanData> getTypicalWeekDaysPlan() {
        return JsonProcessor.process(WeekDaysPlanNet.class, null, net -> {
            if (net.weekDays == null) throw new TransformerException("Not valid data");
            // hoursOrEmpty returns the parsed list itself, so WeekDaysData gets Gson's list
            // objects; only a null day is replaced by a new empty list.
            WeekDaysData weekDaysData = new WeekDaysData(
                    hoursOrEmpty(net.weekDays.monday),
                    hoursOrEmpty(net.weekDays.tuesday),
                    hoursOrEmpty(net.weekDays.wednesday),
                    hoursOrEmpty(net.weekDays.thursday),
                    hoursOrEmpty(net.weekDays.friday),
                    hoursOrEmpty(net.weekDays.saturday),
                    hoursOrEmpty(net.weekDays.sunday));
            // The counters are ints, so missing keys read as 0, while a missing
            // lastModificationDate stays null.
            return new WeekDaysPlanData(weekDaysData, net.lastModificationDate, net.counter,
                    net.maxAllowedChanges, net.maxHoursPerDay);
        }, null);
    }

    /**
     * Days are parsed from the same yyyy-MM-dd text the save request sends; a day whose date
     * cannot be read is left out.
     */
    static ResponseProcessor<SpecialDaysPlanData> getSpecialDaysPlan() {
        return JsonProcessor.process(SpecialDaysPlanNet.class, null, net -> {
            List<SpecialDayData> specialDays = new ArrayList<>();
            if (net.specialDays != null) {
                for (SpecialDayNet specialDayNet : net.specialDays) {
                    // Null elements in the array are skipped rather than failing the response.
                    if (specialDayNet == null) continue;
                    // The date arrives as text in the String field of SpecialDayNet, so DateUtils
                    // parses it instead of Gson.
                    Date date = DateUtils.getFromSimpleFormatSpecialDays(specialDayNet.date);
                    if (date != null) {
                        specialDays.add(new SpecialDayData(date, hoursOrEmpty(specialDayNet.hours)));
                    }
                }
            }
            // The counters follow the same rule as in the week plan: missing keys read as 0.
            return new SpecialDaysPlanData(specialDays, net.lastModificationDate, net.counter, net.maxAllowedChanges);
        }, null);
    }

    /**
     * Network shape of the address update. Null parts are dropped from the JSON by Gson.
     */
    static Object transformAddressContractNet(AddressContractData addressContractData) {
        // The copy goes field by field, so a field added to AddressContractData must also be added
        // here and in getAddress for it to round-trip.
        AddressNet net = new AddressNet();
        net.building = addressContractData.getBuilding();
        net.community = addressContractData.getCommunity();
        net.floor = addressContractData.getFloor();
        net.fullAddress = addressContractData.getFullAddress();
        net.letter = addressContractData.getLetter();
        net.municipality = addressContractData.getMunicipality();
        net.number = addressContractData.getNumber();
        net.province = addressContractData.getProvince();
        net.street = addressContractData.getStreet();
        net.streetType = addressContractData.getStreetType();
        net.postalCode = addressContractData.getPostalCode();
        // The return type is Object because AddressNet is private to this class.
        return net;
    }

    /**
     * A contract without an id cannot be used in any path, so it is a parse failure. Null texts
     * that the lists search or show become empty strings, and the enums fall back to NONE.
     */
    private static ContractData transformContract(ContractNet net) throws TransformerException {
        // An empty id counts as missing, so "id":"" throws just like an absent id.
        if (net == null || StringUtils.isNullOrEmpty(net.id)) throw new TransformerException("Not valid data");
        // Primitive fields such as active, lastSeen, invoiceFrequency, antiquity, power1 to power6
        // and the flags read as false or 0 when their keys are missing. Boxed customerId and texts
        // such as cups stay null. A missing custom_smart_product block gives null custom data.
        return new ContractData.Builder()
                .id(net.id)
                .isActive(net.active)
                .state(getState(net.state, net.active))
                .isDefault(net.isDefault)
                .lastSeen(net.lastSeen)
                .cups(net.cups)
                .number(net.number != null ? net.number : "")
                .type(getContractType(net.type))
                .name(net.name != null ? net.name : "")
                .address(net.address != null ? net.address : "")
                .isGuest(net.isGuest)
                .profileName(getProfileType(net.profileName))
                .profileNumber(net.profileNumber)
                .invoiceFrequency(net.invoiceFrequency)
                .hasCurves(net.hasCurves)
                .availableCurves(getCurves(net.availableCurves))
                .clientType(net.clientType)
                .clientFirstName(net.clientFirstName)
                .clientLastName(net.clientLastName)
                .postalCode(net.postalCode)
                .society(net.society)
                .rate(net.rate)
                .rateType(getRateType(net.rateType))
                .antiquity(net.antiquity)
                .marketType(net.marketType)
                .product(net.product)
                .power(net.power1)
                .power2(net.power2)
                .power3(net.power3)
                .power4(net.power4)
                .power5(net.power5)
                .power6(net.power6)
                .bankAccount(net.bankAccount)
                .customerId(net.customerId)
                .ebilling(net.ebilling)
                .customSmartProductData(net.customSmartProduct != null
                        ? new CustomSmartProductData(net.customSmartProduct.promotedHours) : null)
                .build();
    }

    private static ContractCurves getCurves(CurvesNet net) {
        // A missing available_curves block gives ContractCurves from an empty builder rather than
        // null.
        if (net == null) return new ContractCurves.Builder().build();
        // Flags read as false when their keys are missing, and the itemized dates stay null.
        return new ContractCurves.Builder()
                .schedule(net.schedule)
                .daily(net.daily)
                .accumulated(net.accumulated)
                .invoicePrevision(net.invoicePrevision)
                .itemized(net.itemized)
                .itemizedInitDate(net.itemizedInitDate)
                .itemizedEndDate(net.itemizedEndDate)
                .isFlatRate(net.flatRate)
                .smartProduct(getSmartProduct(net.smartProduct))
                .build();
    }

    /**
     * An absent or unknown state follows the active flag.
     */
    private static ContractData.State getState(String value, boolean active) {
        // Matching ignores case and surrounding spaces: " on_request " gives ON_REQUEST. An
        // unknown text such as "paused" with active true gives ACTIVE.
        if (!StringUtils.isNullOrEmpty(value)) {
            switch (value.trim().toUpperCase()) {
                case "ACTIVE":
                    return ContractData.State.ACTIVE;
                case "INACTIVE":
                    return ContractData.State.INACTIVE;
                case "ON_REQUEST":
                    return ContractData.State.ON_REQUEST;
                default:
                    break;
            }
        }
        return active ? ContractData.State.ACTIVE : ContractData.State.INACTIVE;
    }

    /**
     * Same product names as the invoice detail: luz and gas, ignoring case.
     */
    private static ContractType getContractType(String value) {
        // "Luz " gives LIGHT, while an unmatched value gives NONE.
        if (StringUtils.isNullOrEmpty(value)) return ContractType.NONE;
        switch (value.trim().toLowerCase()) {
            case "luz":
                return ContractType.LIGHT;
            case "gas":
                return ContractType.GAS;
            default:
                return ContractType.NONE;
        }
    }

    private static ProfileType getProfileType(String value) {
        // Matching trims and upper-cases the value, so "admin" gives ADMIN; an unknown profile
        // gives NONE instead of failing.
        if (StringUtils.isNullOrEmpty(value)) return ProfileType.NONE;
        switch (value.trim().toUpperCase()) {
            case "GUEST":
                return ProfileType.GUEST;
            case "AUTHORIZED_PAYER":
                return ProfileType.AUTHORIZED_PAYER;
            case "ADMIN":
                return ProfileType.ADMIN;
            default:
                return ProfileType.NONE;
        }
    }

    private static ContractData.ContractRateType getRateType(String value) {
        // Only TD20 is told apart: "td20" gives TD20, and every other code, or a missing one,
        // gives OTHERS.
        if (!StringUtils.isNullOrEmpty(value) && value.trim().equalsIgnoreCase(ContractData.ContractRateType.TD20.name())) {
            return ContractData.ContractRateType.TD20;
        }
        return ContractData.ContractRateType.OTHERS;
    }

    /**
     * Plan codes are those of SmartProductType; anything else means no smart product.
     */
    private static SmartProductPlanType getSmartProduct(String value) {
        if (StringUtils.isNullOrEmpty(value)) return null;
        // The trimmed, upper-cased text is compared with the SmartProductType constants. Unlike
        // the other helpers, an unknown or missing code gives null instead of a NONE value.
        String code = value.trim().toUpperCase();
        if (code.equals(SmartProductType.SMART_PRODUCT_FAMILY)) return SmartProductPlanType.SMART_PRODUCT_FAMILY;
        if (code.equals(SmartProductType.SMART_PRODUCT_RETIRED)) return SmartProductPlanType.SMART_PRODUCT_RETIRED;
        if (code.equals(SmartProductType.SMART_PRODUCT_FREE_SUNDAYS)) return SmartProductPlanType.SMART_PRODUCT_FREE_SUNDAYS;
        if (code.equals(SmartProductType.SMART_PRODUCT_SECOND_HOME)) return SmartProductPlanType.SMART_PRODUCT_SECOND_HOME;
        if (code.equals(SmartProductType.SMART_PRODUCT_CUSTOM_FREE_HOURS)) return SmartProductPlanType.SMART_PRODUCT_CUSTOM_FREE_HOURS;
        if (code.equals(SmartProductType.SMART_PRODUCT_CUSTOM_PROMOTED_HOURS)) return SmartProductPlanType.SMART_PRODUCT_CUSTOM_PROMOTED_HOURS;
        return null;
    }

    private static List<Integer> hoursOrEmpty(List<Integer> hours) {
        // A new list is made on each call, so two missing days never share one list object.
        return hours != null ? hours : new ArrayList<>();
    }

    /**
     * Special day as sent in the save request and read back in the plan: the date as yyyy-MM-dd
     * text and its hours. The field names are the JSON keys.
     */
    static class SpecialDayNet {
        String date;
        List<Integer> hours;

        SpecialDayNet(String date, List<Integer> hours) {
            this.date = date;
            this.hours = hours;
        }
    }

    /**
     * The wrapper of the list response; vivit sits beside the array, not inside a contract.
     */
    private static class ContractsNet {
        ContractNet[] contracts;
        VivitNet vivit;
    }

    private static class VivitNet {
        boolean active;
    }

    private static class ContractNet {
        String id;
        String number;
        String name;
        String address;
        boolean active;
        String state;
        @SerializedName("last_seen")
        long lastSeen;
        @SerializedName("is_default")
        boolean isDefault;
        @SerializedName("is_guest")
        boolean isGuest;
        String type;
        String cups;
        @SerializedName("customer_id")
        Long customerId;
        @SerializedName("profile_name")
        String profileName;
        @SerializedName("profile_number")
        String profileNumber;
        @SerializedName("invoice_frequency")
        int invoiceFrequency;
        @SerializedName("has_curves")
        boolean hasCurves;
        @SerializedName("available_curves")
        CurvesNet availableCurves;
        @SerializedName("client_type")
        String clientType;
        @SerializedName("client_first_name")
        String clientFirstName;
        @SerializedName("client_last_name")
        String clientLastName;
        @SerializedName("postal_code")
        String postalCode;
        String society;
        String rate;
        @SerializedName("rate_type")
        String rateType;
        int antiquity;
        @SerializedName("market_type")
        String marketType;
        String product;
        @SerializedName("power_P1")
        double power1;
        @SerializedName("power_P2")
        double power2;
        @SerializedName("power_P3")
        double power3;
        @SerializedName("power_P4")
        double power4;
        @SerializedName("power_P5")
        double power5;
        @SerializedName("power_P6")
        double power6;
        @SerializedName("bank_account")
        String bankAccount;
        boolean ebilling;
        @SerializedName("custom_smart_product")
        CustomSmartProductNet customSmartProduct;
    }

    /**
     * The dates are parsed by the Gson setup used by JsonProcessor, like the other Date fields
     * here.
     */
    private static class CurvesNet {
        boolean schedule;
        boolean daily;
        boolean accumulated;
        @SerializedName("invoice_prevision")
        boolean invoicePrevision;
        boolean itemized;
        @SerializedName("itemized_init_date")
        Date itemizedInitDate;
        @SerializedName("itemized_end_date")
        Date itemizedEndDate;
        @SerializedName("flat_rate")
        boolean flatRate;
        @SerializedName("smart_product")
        String smartProduct;
    }

    private static class CustomSmartProductNet {
        /**
         * An int, so a block that is present but has no key gives 0 promoted hours.
         */
        @SerializedName("promoted_hours")
        int promotedHours;
    }

    /**
     * Used both for reading in getAddress and for writing in transformAddressContractNet, so the
     * keys are the same in both directions.
     */
    private static class AddressNet {
        String building;
        String community;
        String floor;
        @SerializedName("full_address")
        String fullAddress;
        String letter;
        String municipality;
        String number;
        String province;
        String street;
        @SerializedName("street_type")
        String streetType;
        @SerializedName("postal_code")
        String postalCode;
    }

    /**
     * Both arrays come under singular keys, province and street_type.
     */
    private static class AddressConfigNet {
        @SerializedName("street_type")
        EnumNet[] streetTypes;
        @SerializedName("province")
        EnumNet[] provinces;
    }

    private static class EnumNet {
        String code;
        String name;
    }

    private static class WeekDaysPlanNet {
        WeekDaysNet weekDays;
        Date lastModificationDate;
        int counter;
        int maxAllowedChanges;
        int maxHoursPerDay;
    }

    private static class WeekDaysNet {
        List<Integer> monday;
        List<Integer> tuesday;
        List<Integer> wednesday;
        List<Integer> thursday;
        List<Integer> friday;
        List<Integer> saturday;
        List<Integer> sunday;
    }

    private static class SpecialDaysPlanNet {
        List<SpecialDayNet> specialDays;
        Date lastModificationDate;
        int counter;
        int maxAllowedChanges;
    }
}
