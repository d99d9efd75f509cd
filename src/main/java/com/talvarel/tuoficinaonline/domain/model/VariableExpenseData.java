/*
 * Holds a variable-expense breakdown: three boxed Double amounts, any of which may be null, and a
 * concept list stored as given. InvoiceData carries one, and its list-row factory leaves it null.
 */
package com.talvarel.tuoficinaonline.domain.model;

import java.util.List;

public class VariableExpenseData {
    public final Double totalEur;
    public final Double reactEur;
    public final Double taxesEur;
    public final List<ConceptData> conceptList;

    public VariableExpenseData(Double totalEur, Double reactEur, Double taxesEur, List<ConceptData> conceptList) {
        this.totalEur = totalEur;
        this.reactEur = reactEur;
        this.taxesEur = taxesEur;
        this.conceptList = conceptList;
    }
}
