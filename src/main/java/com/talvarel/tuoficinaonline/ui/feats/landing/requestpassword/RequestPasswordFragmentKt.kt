/*
 * Error codes shared by the interactor and the request form.
 */
@file:JvmName("RequestPasswordFragmentKt")

package com.talvarel.tuoficinaonline.ui.feats.landing.requestpassword

internal const val CODE_BAD_REQUEST = 1
internal const val CODE_NOT_CONNECTED = 2
