/*
 * Checked failure a Transformer raises when it cannot produce a result.
 */
package com.talvarel.tuoficinaonline.core.internal.support.netclient;

public class TransformerException extends Exception {
    public TransformerException(String message) {
        super(message);
    }

}
