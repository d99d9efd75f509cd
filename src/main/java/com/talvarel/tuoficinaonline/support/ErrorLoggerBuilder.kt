/*
 * Builds ErrorLoggerData records for network, parsing and push failures. For network errors,
 * headers and JSON body fields whose keys are in the clear lists are dropped before logging, so
 * those values never reach the record. Body parsing turns each top-level JSON field into a string
 * entry, and malformed JSON yields no params.
 */
package com.talvarel.tuoficinaonline.support

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.talvarel.tuoficinaonline.domain.model.ErrorLoggerData
import com.talvarel.tuoficinaonline.support.netclient.NetClientException
import com.talvarel.tuoficinaonline.support.netclient.Request

/**
 * Keys are matched exactly and case-sensitively, so a header sent as "x-smart-token" is kept.
 */
private val clearHeaders = arrayOf("X-Smart-Token")
private val clearParams = arrayOf(
    "username",
    "password",
    "email",
    "iban",
    "currentPassword",
    "user_id",
    "mobile",
    "phone"
)

/**
 * params stays unset when the request has no body; the response code and text come from the
 * exception.
 */
fun buildErrorNet(request: Request, e: NetClientException): ErrorLoggerData {
    val data = ErrorLoggerData().apply {
        url = request.url
        method = request.method.name
        headers = request.headers.cleanMap(clearHeaders)
        request.body?.let { body ->
            params = body.getParams().cleanMap(clearParams)
        }
        responseCode = e.statusErrorCode
        responseBody = e.errorMessage
    }

    return data
}

/**
 * Missing classes are logged as empty names, and a null exception as an empty message.
 */
fun <T, S> buildErrorParse(
    body: String,
    tData: Class<T>?,
    tMeta: Class<S>?,
    e: Exception?
): ErrorLoggerData {
    val data = ErrorLoggerData().apply {
        this.body = body
        dataClass = tData?.simpleName ?: ""
        metaClass = tMeta?.simpleName ?: ""
        message = if (e == null) "" else e.message
    }

    return data
}

/**
 * The caller's text goes into message and the exception's message into body.
 */
fun buildErrorPush(message: String, e: Exception): ErrorLoggerData {
    val data = ErrorLoggerData().apply {
        this.message = message
        this.body = e.message
    }

    return data
}

/**
 * Primitives keep their plain text, and objects or arrays keep their JSON text, so
 * {"email":"a","page":1,"x":[2]} gives email=a, page=1, x=[2] before cleaning.
 */
private fun Request.Body.getParams(): Map<String, String> {
    val result = hashMapOf<String, String>()
    try {
        (JsonParser().parse(content.toString(Charsets.UTF_8)) as JsonObject).entrySet()
            .forEach { element ->
                result[element.key] =
                    if (element.value.isJsonPrimitive) element.value.asString else element.value.toString()
            }
    } catch (exc: JsonSyntaxException) {
    }
    return result
}

/**
 * Copies entries into a LinkedHashMap so the input order survives filtering.
 */
private fun Map<String, String>.cleanMap(toClear: Array<String>): Map<String, String> {
    val result = LinkedHashMap<String, String>()
    forEach { entry -> if (!toClear.contains(entry.key)) result[entry.key] = entry.value }
    return result
}
