/*
 * Immutable value pairing a street-type code with its display name. The code alone drives equals
 * and hashCode, so the two stay consistent, and toString gives the name for display.
 */
package com.talvarel.tuoficinaonline.domain.model;

/**
 * A street type from the address configuration (for example code "CL", name "Calle"). Equality
 * uses the code only, so a probe built from an address code finds the full entry in a spinner
 * adapter.
 */
public class StreetType {
    private final String code;
    private final String name;

    public StreetType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StreetType)) return false;
        StreetType other = (StreetType) o;
        // The name plays no part. Null codes equal each other but never equal a non-null code.
        return code != null ? code.equals(other.code) : other.code == null;
    }

    @Override
    public int hashCode() {
        // Same field as equals, with 0 for a null code.
        return code != null ? code.hashCode() : 0;
    }

    /**
     * Spinner label.
     */
    @Override
    public String toString() {
        return name;
    }
}
