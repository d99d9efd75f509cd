/*
 * Kind of supply a contract covers, with NONE for neither gas nor light.
 */
package com.talvarel.tuoficinaonline.domain.model;

public enum ContractType {
    GAS,
    LIGHT,
    NONE
}
