/*
 * Null-tolerant list and date helpers that return null or empty results instead of throwing.
 */
package com.talvarel.tuoficinaonline.support

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun List<*>?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()

fun <T> List<T>?.getLast(): T? = if (this == null || this.isEmpty()) null else last()

fun <T> List<T>?.getFirst(): T? = if (this == null || this.isEmpty()) null else first()

/**
 * Parses with the default locale, and returns null for null input or text that does not match the
 * template.
 */
fun String?.getDate(template: String): Date? {
    if (this == null) return null
    return try {
        SimpleDateFormat(template, Locale.getDefault()).parse(this)
    } catch (e: ParseException) {
        null
    }
}

@JvmName("formatDateOf")
fun formatDate(date: Date?, dateFormat: String): String = date.formatDate(dateFormat)

/**
 * Formats with the default locale, and a null date gives an empty string.
 */
fun Date?.formatDate(dateFormat: String): String {
    if (this != null) {
        val formatter = SimpleDateFormat(dateFormat, Locale.getDefault())
        return formatter.format(this) ?: ""
    }
    return ""
}
