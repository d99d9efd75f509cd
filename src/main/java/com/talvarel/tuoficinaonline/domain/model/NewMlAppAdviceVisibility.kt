/*
 * Groups three flags: whether the banner is visible, whether the header is visible, and whether
 * the user is a guest.
 */
package com.talvarel.tuoficinaonline.domain.model

data class NewMlAppAdviceVisibility(val bannerVisible: Boolean,
                                    val headerVisible: Boolean,
                                    val isGuest: Boolean)
