/*
 * Declares a two-call contract to block and later unblock the UI, with the behaviour left to each
 * implementer.
 */
package com.talvarel.tuoficinaonline.support.ui

interface BlockUI {

    fun blockUI()

    fun unblockUI()
}
