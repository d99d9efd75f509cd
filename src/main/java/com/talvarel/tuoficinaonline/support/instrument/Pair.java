/*
 * Has no equals or hashCode override, so two Pairs with equal elements are still different keys.
 */
package com.talvarel.tuoficinaonline.support.instrument;

/**
 * Mutable pair with public fields, so a holder can update its second value in place.
 */
public class Pair<F, S> {
    public F firstElement;
    public S secondElement;

    public Pair(F firstElement, S secondElement) {
        this.firstElement = firstElement;
        this.secondElement = secondElement;
    }
}
