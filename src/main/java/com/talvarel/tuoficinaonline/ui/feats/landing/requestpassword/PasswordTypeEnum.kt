/*
 * Two kinds of identity document that a password request can name.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.requestpassword

enum class PasswordTypeEnum {
  PASSPORT, NIF_CIF_NIE
}
