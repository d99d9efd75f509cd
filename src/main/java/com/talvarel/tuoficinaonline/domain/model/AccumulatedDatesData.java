/*
 * Pairs the first and last dates of an accumulated period; the fields are final but the Date
 * objects stay mutable.
 */
package com.talvarel.tuoficinaonline.domain.model;

import java.util.Date;

public class AccumulatedDatesData {
    public final Date firstDate;
    public final Date lastDate;

    public AccumulatedDatesData(Date firstDate, Date lastDate) {
        this.firstDate = firstDate;
        this.lastDate = lastDate;
    }
}
