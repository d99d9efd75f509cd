package com.talvarel.tuoficinaonline.domain.model;

/**
 * NONE means the user has not yet been asked or answered.
 */
public enum RatedAppData {
    NONE, RATED, RATE_LATER, NO_RATE
}
