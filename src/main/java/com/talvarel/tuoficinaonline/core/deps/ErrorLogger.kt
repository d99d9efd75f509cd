/*
 * Declares separate reporting calls for network, parse and push errors, each taking an
 * ErrorLoggerData.
 */
package com.talvarel.tuoficinaonline.core.deps

import com.talvarel.tuoficinaonline.domain.model.ErrorLoggerData

interface ErrorLogger {

    fun errorNet(errorLoggerData: ErrorLoggerData)

    fun errorParse(errorLoggerData: ErrorLoggerData)

    fun errorPush(errorLoggerData: ErrorLoggerData)

}
