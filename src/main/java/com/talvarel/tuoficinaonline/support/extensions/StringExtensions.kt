/*
 * Encodes the string's UTF-8 bytes as URL-safe Base64, which uses - and _.
 */
package com.talvarel.tuoficinaonline.support.extensions

fun String.encode64(): String {
    return String(android.util.Base64.encode(
            this.toByteArray(),
            android.util.Base64.URL_SAFE))
}
