package com.talvarel.tuoficinaonline.domain.model;

/**
 * NONE stands for no known profile rather than a real role.
 */
public enum ProfileType {
    GUEST,
    AUTHORIZED_PAYER,
    ADMIN,
    NONE
}
