/*
 * Three period labels, P1 to P3, for classifying consumption.
 */
package com.talvarel.tuoficinaonline.domain.model;

public enum ConsumptionTypeData {
    P1,
    P2,
    P3
}
