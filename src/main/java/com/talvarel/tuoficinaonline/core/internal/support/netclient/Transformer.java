/*
 * Converts parsed response parts into a caller's result type, possibly failing.
 */
package com.talvarel.tuoficinaonline.core.internal.support.netclient;

public interface Transformer<S, T> {
    T transform(S data) throws TransformerException;
}
