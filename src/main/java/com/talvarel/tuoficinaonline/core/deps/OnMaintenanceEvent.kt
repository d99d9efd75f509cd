package com.talvarel.tuoficinaonline.core.deps

/**
 * Event used to notify that the service is on maintenance, with the message to show (empty when
 * the server sent none)
 */
class OnMaintenanceEvent(val message: String)
