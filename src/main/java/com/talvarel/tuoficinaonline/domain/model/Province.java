/*
 * Immutable value pairing a province's postal prefix with its display name. Only postalCode
 * decides identity: equals and hashCode both read it alone, so they agree in hash-based
 * collections, and toString supplies the name shown in a list.
 */
package com.talvarel.tuoficinaonline.domain.model;

/**
 * A province from the address configuration. The code is the two-digit postal prefix (for
 * example "28" for Madrid) and is what an address stores. Equality uses the code only, so a probe
 * built from an address code finds the full entry in a spinner adapter.
 */
public class Province {
    private final String postalCode;
    private final String name;

    public Province(String postalCode, String name) {
        this.postalCode = postalCode;
        this.name = name;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Province)) return false;
        Province other = (Province) o;
        // Names are ignored here. Two provinces with null codes are equal, and a null code never
        // matches a non-null one.
        return postalCode != null ? postalCode.equals(other.postalCode) : other.postalCode == null;
    }

    @Override
    public int hashCode() {
        // Built from the same field as equals. A null code hashes to 0.
        return postalCode != null ? postalCode.hashCode() : 0;
    }

    /**
     * Spinner label.
     */
    @Override
    public String toString() {
        return name;
    }
}
