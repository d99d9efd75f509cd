package com.talvarel.tuoficinaonline.core.deps

/**
 * Event used to notify that something failed because it is unauthorized
 */
class OnUnauthorizedEvent
