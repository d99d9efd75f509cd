/*
 * Holds an email, a transaction string and a code array; the array is stored as given, so its
 * elements can still change.
 */
package com.talvarel.tuoficinaonline.domain.model;

public class TransactionData {
    public final String email;
    public final String transaction;
    public final String[] code;

    public TransactionData(String email, String transaction, String[] code) {
        this.email = email;
        this.transaction = transaction;
        this.code = code;
    }
}
