/*
 * Document types for registration; only PASSPORT sets the passport flag.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.register;

enum RegisterTypeEnum {
    PASSPORT,
    NIF_CIF_NIE
}
