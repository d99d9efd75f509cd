/*
 * Bundles the province and street-type lists into one address configuration; the getters return
 * the same list references the constructor received.
 */
package com.talvarel.tuoficinaonline.domain.model;

import java.util.List;

public class AddressConfig {
    /**
     * Package-private and non-final, so other classes in this package can replace the lists
     * directly.
     */
    List<Province> provinces;
    List<StreetType> streetTypes;

    public AddressConfig(List<Province> provinces, List<StreetType> streetTypes) {
        this.provinces = provinces;
        this.streetTypes = streetTypes;
    }

    public List<Province> getProvinces() {
        return provinces;
    }

    public List<StreetType> getStreetTypes() {
        return streetTypes;
    }
}
