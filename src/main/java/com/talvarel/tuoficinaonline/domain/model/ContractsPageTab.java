/*
 * Tabs of the contracts page: recently seen, light, gas and search.
 */
package com.talvarel.tuoficinaonline.domain.model;

public enum ContractsPageTab {
    LAST_SEEN,
    LIGHT,
    GAS,
    SEARCH
}
