/*
 * Describes one contract: identity and state, cups and number, client and address details, tariff
 * data and six contracted powers, billing settings, the available consumption curves and a custom
 * smart product. It is built either through the long public positional constructor or through the
 * nested Builder, which reaches the private constructor that copies every builder field.
 * Builder.from copies an existing contract so that a few fields can be changed and a new object
 * built. bankAccount, isDefault and name are the only non-final fields, so they can also be
 * changed in place on an existing instance.
 */
package com.talvarel.tuoficinaonline.domain.model;

public class ContractData {
    public final String id;
    public final boolean active;
    /**
     * Kept alongside the separate active boolean; nothing here keeps the two consistent.
     */
    public final State state;
    public final long lastSeen;
    public final String cups;
    public final String number;
    public final ContractType type;
    public final String address;
    public final boolean isGuest;
    public final ProfileType profileName;
    public final String profileNumber;
    public final int invoiceFrequency;
    public final boolean hasCurves;
    /**
     * Null when the builder never received availableCurves; hasCurves is a separate flag and is
     * not derived from it.
     */
    public final ContractCurves availableCurves;
    public final String clientType;
    public final String clientFirstName;
    public final String clientLastName;
    public final String postalCode;
    public final String society;
    public final String rate;
    public final ContractRateType rateType;
    public final int antiquity;
    public final String marketType;
    public final String product;
    /**
     * power1 is filled from the builder field and the constructor parameter that are both named
     * power, not power1; keep the names in step when renaming.
     */
    public final double power1;
    public final double power2;
    public final double power3;
    public final double power4;
    public final double power5;
    public final double power6;
    /**
     * Non-final together with isDefault and name, so a contract can be renamed or made default
     * without rebuilding it. The change is seen by every holder of this instance, but not by
     * copies already made through Builder.from.
     */
    public String bankAccount;
    public boolean isDefault;
    public String name;
    /**
     * Boxed Long, so it may be null; the builder leaves it null when it is not set.
     */
    public final Long customerId;
    public final boolean ebilling;

    /**
     * Null unless it was supplied through the builder's customSmartProductData method or the
     * positional constructor.
     */
    public final CustomSmartProductData customSmartProduct;

    /**
     * Three states; code that switches on it must handle ON_REQUEST as well as ACTIVE and
     * INACTIVE.
     */
    public enum State {
        ACTIVE,
        INACTIVE,
        ON_REQUEST
    }

    /**
     * Groups rates into TD20 and everything else; the raw rate string is kept separately in rate.
     */
    public enum ContractRateType {
        TD20,
        OTHERS
    }

    /**
     * Private, so only Builder.build reaches it. Each builder value is copied once, so changing
     * the builder afterwards does not affect a contract that has already been built.
     */
    private ContractData (Builder builder) {
        this.id = builder.id;
        this.active = builder.active;
        this.state = builder.state;
        this.lastSeen = builder.lastSeen;
        this.cups = builder.cups;
        this.number = builder.number;
        this.type = builder.type;
        this.address = builder.address;
        this.isGuest = builder.isGuest;
        this.profileName = builder.profileName;
        this.profileNumber = builder.profileNumber;
        this.invoiceFrequency = builder.invoiceFrequency;
        this.hasCurves = builder.hasCurves;
        this.availableCurves = builder.availableCurves;
        this.clientType = builder.clientType;
        this.clientFirstName = builder.clientFirstName;
        this.clientLastName = builder.clientLastName;
        this.postalCode = builder.postalCode;
        this.society = builder.society;
        this.rate = builder.rate;
        this.rateType = builder.rateType;
        this.antiquity = builder.antiquity;
        this.marketType = builder.marketType;
        this.product = builder.product;
        this.power1 = builder.power;
        this.power2 = builder.power2;
        this.power3 = builder.power3;
        this.power4 = builder.power4;
        this.power5 = builder.power5;
        this.power6 = builder.power6;
        this.bankAccount = builder.bankAccount;
        this.isDefault = builder.isDefault;
        this.name = builder.name;
        this.customerId = builder.customerId;
        this.ebilling = builder.ebilling;
        this.customSmartProduct = builder.customSmartProduct;
    }

    /**
     * A positional constructor with 36 parameters, many of the same type (String, boolean,
     * double), so swapped arguments still compile. The order differs from the field order:
     * isDefault is fourth and name is ninth.
     */
    public ContractData(String id, boolean active, State state, boolean isDefault, long lastSeen, String cups, String number, ContractType type, String name, String address, boolean isGuest, ProfileType profileName, String profileNumber, int invoiceFrequency, boolean hasCurves, ContractCurves availableCurves, String clientType, String clientFirstName, String clientLastName, String postalCode, String society, String rate, ContractRateType rateType, int antiquity, String marketType, String product, double power, double power2, double power3, double power4, double power5, double power6, String bankAccount, Long customerId, boolean ebilling, CustomSmartProductData customSmartProduct) {
        this.id = id;
        this.active = active;
        this.state = state;
        this.isDefault = isDefault;
        this.lastSeen = lastSeen;
        this.cups = cups;
        this.number = number;
        this.type = type;
        this.name = name;
        this.address = address;
        this.isGuest = isGuest;
        this.profileName = profileName;
        this.profileNumber = profileNumber;
        this.invoiceFrequency = invoiceFrequency;
        this.hasCurves = hasCurves;
        this.availableCurves = availableCurves;
        this.clientType = clientType;
        this.clientFirstName = clientFirstName;
        this.clientLastName = clientLastName;
        this.postalCode = postalCode;
        this.society = society;
        this.rate = rate;
        this.rateType = rateType;
        this.antiquity = antiquity;
        this.marketType = marketType;
        this.product = product;
        this.power1 = power;
        this.power2 = power2;
        this.power3 = power3;
        this.power4 = power4;
        this.power5 = power5;
        this.power6 = power6;
        this.bankAccount = bankAccount;
        this.customerId = customerId;
        this.ebilling = ebilling;
        this.customSmartProduct = customSmartProduct;
    }

    /**
     * Every field starts at its Java default (null references, false, 0 and 0.0), so an unset
     * power reads as 0.0 and an unset state reads as null in the built contract.
     */
    public static final class Builder {
        private String id;
        private boolean active;
        private State state;
        private long lastSeen;
        private String cups;
        private String number;
        private ContractType type;
        private String address;
        private boolean isGuest;
        private ProfileType profileName;
        private String profileNumber;
        private int invoiceFrequency;
        private boolean hasCurves;
        private ContractCurves availableCurves;
        private String clientType;
        private String clientFirstName;
        private String clientLastName;
        private String postalCode;
        private String society;
        private String rate;
        private ContractRateType rateType;
        private int antiquity;
        private String marketType;
        private String product;
        private double power;
        private double power2;
        private double power3;
        private double power4;
        private double power5;
        private double power6;
        private String bankAccount;
        private boolean isDefault;
        private String name;
        private Long customerId;
        private boolean ebilling;
        private CustomSmartProductData customSmartProduct;

        /**
         * Starts empty; use from to prefill it with the values of an existing contract.
         */
        public Builder() {
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        /**
         * Named isActive, but it sets the active field, which build copies into
         * ContractData.active.
         */
        public Builder isActive(boolean active) {
            this.active = active;
            return this;
        }

        public Builder state(State state) {
            this.state = state;
            return this;
        }

        public Builder lastSeen(long lastSeen) {
            this.lastSeen = lastSeen;
            return this;
        }

        public Builder cups(String cups) {
            this.cups = cups;
            return this;
        }

        public Builder number(String number) {
            this.number = number;
            return this;
        }

        public Builder type(ContractType type) {
            this.type = type;
            return this;
        }

        public Builder address(String address) {
            this.address = address;
            return this;
        }

        public Builder isGuest(boolean guest) {
            isGuest = guest;
            return this;
        }

        public Builder profileName(ProfileType profileName) {
            this.profileName = profileName;
            return this;
        }

        public Builder profileNumber(String profileNumber) {
            this.profileNumber = profileNumber;
            return this;
        }

        public Builder invoiceFrequency(int invoiceFrequency) {
            this.invoiceFrequency = invoiceFrequency;
            return this;
        }

        public Builder hasCurves(boolean hasCurves) {
            this.hasCurves = hasCurves;
            return this;
        }

        public Builder availableCurves(ContractCurves availableCurves) {
            this.availableCurves = availableCurves;
            return this;
        }

        public Builder clientType(String clientType) {
            this.clientType = clientType;
            return this;
        }

        public Builder clientFirstName(String clientFirstName) {
            this.clientFirstName = clientFirstName;
            return this;
        }

        public Builder clientLastName(String clientLastName) {
            this.clientLastName = clientLastName;
            return this;
        }

        public Builder postalCode(String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        public Builder society(String society) {
            this.society = society;
            return this;
        }

        public Builder rate(String rate) {
            this.rate = rate;
            return this;
        }

        public Builder rateType(ContractRateType rateType) {
            this.rateType = rateType;
            return this;
        }

        public Builder antiquity(int antiquity) {
            this.antiquity = antiquity;
            return this;
        }

        public Builder marketType(String marketType) {
            this.marketType = marketType;
            return this;
        }

        public Builder product(String product) {
            this.product = product;
            return this;
        }

        /**
         * Sets the first contracted power, which becomes power1 on the built contract.
         */
        public Builder power(double power) {
            this.power = power;
            return this;
        }

        public Builder power2(double power2) {
            this.power2 = power2;
            return this;
        }

        public Builder power3(double power3) {
            this.power3 = power3;
            return this;
        }

        public Builder power4(double power4) {
            this.power4 = power4;
            return this;
        }

        public Builder power5(double power5) {
            this.power5 = power5;
            return this;
        }

        public Builder power6(double power6) {
            this.power6 = power6;
            return this;
        }

        public Builder bankAccount(String bankAccount) {
            this.bankAccount = bankAccount;
            return this;
        }

        public Builder isDefault(boolean aDefault) {
            isDefault = aDefault;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder customerId(Long customerId) {
            this.customerId = customerId;
            return this;
        }

        public Builder ebilling(boolean ebilling){
            this.ebilling = ebilling;
            return this;
        }

        /**
         * The method name differs from the field: it sets customSmartProduct.
         */
        public Builder customSmartProductData(CustomSmartProductData customSmartProduct){
            this.customSmartProduct = customSmartProduct;
            return this;
        }

        /**
         * Copies all 36 fields from an existing contract; for example,
         * Builder.from(c).name("Home").build() returns a new contract equal to c except for name.
         * Nested objects such as availableCurves are shared by reference. A field added to
         * ContractData must also be added here, or copies will fall back to that field's default.
         */
        public  static Builder from(ContractData contractData){
            return new Builder()
                    .isActive(contractData.active)
                    .address(contractData.address)
                    .antiquity(contractData.antiquity)
                    .availableCurves(contractData.availableCurves)
                    .bankAccount(contractData.bankAccount)
                    .clientFirstName(contractData.clientFirstName)
                    .clientLastName(contractData.clientLastName)
                    .clientType(contractData.clientType)
                    .cups(contractData.cups)
                    .customerId(contractData.customerId)
                    .ebilling(contractData.ebilling)
                    .hasCurves(contractData.hasCurves)
                    .id(contractData.id)
                    .invoiceFrequency(contractData.invoiceFrequency)
                    .isDefault(contractData.isDefault)
                    .isGuest(contractData.isGuest)
                    .lastSeen(contractData.lastSeen)
                    .marketType(contractData.marketType)
                    .name(contractData.name)
                    .number(contractData.number)
                    .postalCode(contractData.postalCode)
                    .power(contractData.power1)
                    .power2(contractData.power2)
                    .power3(contractData.power3)
                    .power4(contractData.power4)
                    .power5(contractData.power5)
                    .power6(contractData.power6)
                    .product(contractData.product)
                    .profileName(contractData.profileName)
                    .profileNumber(contractData.profileNumber)
                    .rate(contractData.rate)
                    .rateType(contractData.rateType)
                    .society(contractData.society)
                    .state(contractData.state)
                    .type(contractData.type)
                    .customSmartProductData(contractData.customSmartProduct);
        }

        /**
         * Each call makes a separate ContractData from the current builder values, and the builder
         * can still be used afterwards.
         */
        public ContractData build() {
            return new ContractData(this);
        }
    }
}
