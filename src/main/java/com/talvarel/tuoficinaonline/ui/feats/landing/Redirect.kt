/*
 * Enumerates redirect targets, NONE through SPLASH, carrying no data.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

enum class Redirect {
    NONE,

    WELCOME_NO_ANIM,

    POST_LOGIN,
    RESET_PASSWORD,
    FROM_MAINTENANCE,

    SPLASH
}
