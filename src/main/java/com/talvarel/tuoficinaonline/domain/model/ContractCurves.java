/*
 * Records which consumption views a contract offers (schedule, daily, accumulated, invoice
 * forecast, itemized with its date range) plus a flat-rate flag and a smart-product type.
 * Instances are immutable. The nested Builder starts with every flag false and both dates and
 * smartProduct null. Builder.from copies an existing instance, so a caller can change one setting
 * and build a new object.
 */
package com.talvarel.tuoficinaonline.domain.model;

import java.util.Date;

public class ContractCurves {
    public final boolean schedule;
    public final boolean daily;
    public final boolean accumulated;
    public final boolean invoicePrevision;
    public final boolean itemized;
    public final Date itemizedInitDate;
    public final Date itemizedEndDate;
    public final boolean isFlatRate;
    public final SmartProductPlanType smartProduct;

    /**
     * Each setter returns the same builder so calls chain; build can be called more than once, and
     * each call makes a new ContractCurves from the current values.
     */
    public static final class Builder {
        private boolean schedule = false;
        private boolean daily = false;
        private boolean accumulated = false;
        private boolean invoicePrevision = false;
        private boolean itemized = false;
        /**
         * No default: both dates stay null unless set, even when itemized is true.
         */
        private Date itemizedInitDate;
        private Date itemizedEndDate;
        private boolean isFlatRate = false;
        private SmartProductPlanType smartProduct = null;

        public Builder schedule(boolean schedule) {
            this.schedule = schedule;
            return this;
        }

        public Builder daily(boolean daily) {
            this.daily = daily;
            return this;
        }

        public Builder accumulated(boolean accumulated) {
            this.accumulated = accumulated;
            return this;
        }

        public Builder invoicePrevision(boolean invoicePrevision) {
            this.invoicePrevision = invoicePrevision;
            return this;
        }

        public Builder itemized(boolean itemized) {
            this.itemized = itemized;
            return this;
        }

        public Builder itemizedInitDate(Date itemizedInitDate) {
            this.itemizedInitDate = itemizedInitDate;
            return this;
        }

        public Builder itemizedEndDate(Date itemizedEndDate) {
            this.itemizedEndDate = itemizedEndDate;
            return this;
        }

        public Builder isFlatRate(boolean isFlatRate){
            this.isFlatRate = isFlatRate;
            return this;
        }

        public Builder smartProduct(SmartProductPlanType smartProduct){
            this.smartProduct = smartProduct;
            return this;
        }

        /**
         * Copies all nine fields of the source; for example, from(c).daily(true).build() gives a
         * copy of c that differs only in daily. The Date references are shared, not cloned.
         */
        public static Builder from (ContractCurves contractCurves){
            return new Builder()
                    .accumulated(contractCurves.accumulated)
                    .daily(contractCurves.daily)
                    .invoicePrevision(contractCurves.invoicePrevision)
                    .itemized(contractCurves.itemized)
                    .itemizedEndDate(contractCurves.itemizedEndDate)
                    .itemizedInitDate(contractCurves.itemizedInitDate)
                    .schedule(contractCurves.schedule)
                    .isFlatRate(contractCurves.isFlatRate)
                    .smartProduct(contractCurves.smartProduct);
        }

        /**
         * Passes values by position, so the order must match the constructor; most are booleans,
         * and a swap would still compile.
         */
        public ContractCurves build() {
            return new ContractCurves(schedule, daily, accumulated, invoicePrevision, itemized, itemizedInitDate, itemizedEndDate, isFlatRate, smartProduct);
        }

    }

    /**
     * Public, so callers can skip the builder; no argument is validated.
     */
    public ContractCurves(boolean schedule, boolean daily, boolean accumulated, boolean invoicePrevision, boolean itemized, Date itemizedInitDate, Date itemizedEndDate, boolean isFlatRate, SmartProductPlanType smartProduct) {
        this.schedule = schedule;
        this.daily = daily;
        this.accumulated = accumulated;
        this.invoicePrevision = invoicePrevision;
        this.itemized = itemized;
        this.itemizedInitDate = itemizedInitDate;
        this.itemizedEndDate = itemizedEndDate;
        this.isFlatRate = isFlatRate;
        this.smartProduct = smartProduct;
    }


}
