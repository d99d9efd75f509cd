package com.talvarel.tuoficinaonline.ui.feats.landing

/**
 * Codes passed to CodeException.from so the UI can tell a rejected request from a lost connection.
 */
const val CODE_BAD_REQUEST = 1
const val CODE_NOT_CONNECTED = 2
