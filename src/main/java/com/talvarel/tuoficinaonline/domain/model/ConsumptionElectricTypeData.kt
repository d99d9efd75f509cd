/*
 * Twenty electric consumption types; inserting one in the middle shifts the ordinal of every
 * constant after it.
 */
package com.talvarel.tuoficinaonline.domain.model

enum class ConsumptionElectricTypeData {
    FIXED,
    PUNTA,
    VALLE,
    SUPERVALLE,
    NOT_PROMOTED,
    PROMOTED,
    FREE,
    FREE_SUNDAY,
    FREE_REPSOL,
    DEFAULT,
    TOTAL,
    P1,
    P2,
    P3,
    P4,
    P5,
    P6,
    NORMAL,
    LLANO,
    VALLE_DIS
}
