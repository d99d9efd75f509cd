/*
 * Contract for configuring push messaging and sending it the customer id.
 */
package com.talvarel.tuoficinaonline.core.deps

interface Push {

    fun configure()

    fun sendCustomerId(customerId: Long)

}
