/*
 * Holds process-wide configuration strings that OOLApplication.initConfig fills from resources at
 * startup; reading any before that throws UninitializedPropertyAccessException.
 */
package com.talvarel.tuoficinaonline

object AppConstants {

    lateinit var BASE_URL: String
    lateinit var GOOGLE_ANALYTICS_TRACKING_ID: String
    lateinit var GOOGLE_ANALYTICS_TRACKING_NAME: String
    lateinit var GOOGLE_GCM_SENDER_ID: String
    lateinit var SALESFORCE_APP_ID: String
    lateinit var SALESFORCE_ACCESS_TOKEN: String

    lateinit var ORIGIN_HEADER_VALUE: String

    lateinit var APP_ORIGIN: String
    lateinit var APP_MARKET: String
}
