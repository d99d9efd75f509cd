/*
 * Builds GET, POST and PATCH requests from AppConstants.BASE_URL plus fixed user paths and sends
 * them through NetClientHandlerRequester. JSON replies are mapped into domain data by
 * JsonProcessor with a Transformer lambda, and request bodies are small Net objects serialized by
 * one shared Gson. Every call goes through userRequestContentResponse or
 * userRequestNoContentResponse, which pass true and DEFAULT_NO_RETRY to the requester. Both
 * rethrow failures as the UserException built by tryObtainNetUserException.
 */
package com.talvarel.tuoficinaonline.core.user

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.talvarel.tuoficinaonline.AppConstants
import com.talvarel.tuoficinaonline.core.internal.ErrorUtils
import com.talvarel.tuoficinaonline.core.internal.support.netclient.JsonProcessor
import com.talvarel.tuoficinaonline.core.internal.support.netclient.Transformer
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester
import com.talvarel.tuoficinaonline.domain.model.AesCbcEncryptResultData
import com.talvarel.tuoficinaonline.domain.model.UnifiedRegistryData
import com.talvarel.tuoficinaonline.domain.model.UserData
import com.talvarel.tuoficinaonline.support.netclient.NetClientException
import com.talvarel.tuoficinaonline.support.netclient.Request
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor

/**
 * Facade over the user endpoints. Every NetClientException is turned into a UserException whose
 * reason comes from the error code in the body first and from the parsed status second.
 */
internal class UserService(private val netClientHandlerRequester: NetClientHandlerRequester) {

    /**
     * The fingerprint flags and the stored credentials are local only: they are not sent, and are
     * put back into the user the server returns.
     */
    @Throws(UserException::class)
    fun getUser(
        showRegistryFingerprint: Boolean,
        isEnabledFingerPrint: Boolean,
        credentials: AesCbcEncryptResultData?
    ): UserData = userRequestContentResponse(
        get(USER_ENDPOINT),
        JsonProcessor.process<UserNet, Any, UserData>(
            UserNet::class.java,
            null,
            Transformer<UserNet, UserData> { net ->
                // Null texts become "", since the id is used as a preferences key suffix.
                UserData(
                    net.id.orEmpty(),
                    net.customerId ?: 0L,
                    net.username.orEmpty(),
                    net.email.orEmpty(),
                    net.name.orEmpty(),
                    net.surname.orEmpty(),
                    credentials,
                    isEnabledFingerPrint,
                    showRegistryFingerprint,
                    net.companyName.orEmpty(),
                    net.pendingEmailConfirmation ?: false,
                    net.mobile.orEmpty(),
                    net.phone.orEmpty()
                )
            },
            null
        )
    )

    @Throws(UserException::class)
    fun resendConfirmEmail(email: String) {
        // The address goes in a JSON body, and the caller gets back either success or a
        // UserException.
        userRequestNoContentResponse(post(CONFIRM_EMAIL_ENDPOINT, MailUpdateNet(email)))
    }

    /**
     * The server decides; a missing answer counts as not valid.
     */
    @Throws(UserException::class)
    fun isUserValidToShowPoll(customerId: String): Boolean = userRequestContentResponse(
        get(String.format(POLL_ENDPOINT, customerId)),
        JsonProcessor.process<PollNet, Any, Boolean>(
            PollNet::class.java,
            null,
            Transformer<PollNet, Boolean> { net -> net.showPoll ?: false },
            null
        )
    )

    /**
     * A missing active key reads as false, while id and email are passed on as read and may be
     * null.
     */
    @Throws(UserException::class)
    fun getUnifiedRegistry(): UnifiedRegistryData = userRequestContentResponse(
        get(UNIFIED_REGISTRY_ENDPOINT),
        JsonProcessor.process<UnifiedRegistryNet, Any, UnifiedRegistryData>(
            UnifiedRegistryNet::class.java,
            null,
            Transformer<UnifiedRegistryNet, UnifiedRegistryData> { net -> UnifiedRegistryData(net.active ?: false, net.id, net.email) },
            null
        )
    )

    /**
     * The arguments are what the unified-registry screens pass: the new e-mail, the registry id
     * and the e-mail being replaced.
     */
    @Throws(UserException::class)
    fun saveUnifiedRegistry(newEmail: String, globalId: String, oldEmail: String) {
        // All three values always go in one POST body on the same path that getUnifiedRegistry
        // reads.
        userRequestNoContentResponse(
            post(UNIFIED_REGISTRY_ENDPOINT, UnifiedRegistryUpdateNet(newEmail, globalId, oldEmail))
        )
    }

    @Throws(UserException::class)
    fun sendAdvertisingId(customerId: Long, advertisingId: String) {
        // The body carries the customer id as a number and the advertising id as text, under the
        // snake_case keys of AdvertisingIdNet.
        userRequestNoContentResponse(post(ADVERTISING_ID_ENDPOINT, AdvertisingIdNet(customerId, advertisingId)))
    }

    /**
     * The arguments are what the profile screen passes: e-mail, mobile and landline phone.
     */
    @Throws(UserException::class)
    fun updateUser(userId: String, email: String, mobile: String, phone: String) {
        // Sent as a PATCH on the same path that getUser reads. The body always carries all four
        // values, and none of them is optional.
        userRequestNoContentResponse(
            request(USER_ENDPOINT, Request.Method.PATCH, UserUpdateNet(userId, email, mobile, phone))
        )
    }

    @Throws(UserException::class)
    fun changePassword(currentPassword: String, newPassword: String) {
        // Both passwords go in the JSON body, and a wrong current password comes back as
        // REASON_WRONG_CURRENT_PASSWORD through the error-code check.
        userRequestNoContentResponse(post(PASSWORD_ENDPOINT, PasswordUpdateNet(currentPassword, newPassword)))
    }

    @Throws(UserException::class)
    private fun <T> userRequestContentResponse(request: Request, processor: ResponseProcessor<T>): T =
        try {
            // Only NetClientException is converted; any other exception from the requester passes
            // through unchanged.
            netClientHandlerRequester.netClientRequestContentResponse(request, processor, true, DEFAULT_NO_RETRY)
        } catch (e: NetClientException) {
            throw tryObtainNetUserException(e)
        }

    @Throws(UserException::class)
    private fun userRequestNoContentResponse(request: Request) {
        try {
            netClientHandlerRequester.netClientRequestNoContentResponse(request, true, DEFAULT_NO_RETRY)
        } catch (e: NetClientException) {
            throw tryObtainNetUserException(e)
        }
    }

    /**
     * The error code in the body wins over the status; an unknown code and status give a
     * UserException without a reason.
     */
    private fun tryObtainNetUserException(e: NetClientException): UserException {
        // The code read from errorMessage is compared as text with the constants below. For
        // example, former_client gives REASON_FORMER_CLIENT even when the status is -5.
        val reason = when (ErrorUtils.getError(e.errorMessage)) {
            WRONG_CURRENT_PASSWORD -> UserException.REASON_WRONG_CURRENT_PASSWORD
            FORMER_CLIENT -> UserException.REASON_FORMER_CLIENT
            REPEATED_UNIFIED_REGISTRY_EMAIL -> UserException.REASON_REPEATED_UNIFIED_REGISTRY_EMAIL
            else -> when (e.statusErrorCode) {
                // -5: not connected, -4: bad request, as mapped by the net error parser
                -5 -> UserException.REASON_NOT_CONNECTED
                -4 -> UserException.REASON_BAD_REQUEST
                else -> null
            }
        }
        // Both branches hand the original exception to UserException.of, so only the reason
        // differs between them.
        return if (reason != null) UserException.of(e, reason) else UserException.of(e)
    }

    /**
     * A GET carries no body, so unlike request it sets no content type.
     */
    private fun get(endpoint: String): Request =
        Request.Builder(AppConstants.BASE_URL + endpoint)
            .method(Request.Method.GET)
            .build()

    private fun post(endpoint: String, body: Any): Request = request(endpoint, Request.Method.POST, body)

    /**
     * The body is Gson JSON encoded with Kotlin's toByteArray, which uses UTF-8, and is sent under
     * the JSON content type.
     */
    private fun request(endpoint: String, method: Request.Method, body: Any): Request =
        Request.Builder(AppConstants.BASE_URL + endpoint)
            .method(method)
            .body(Request.Body.from(CONTENT_TYPE_JSON, GSON.toJson(body).toByteArray()))
            .build()

    /**
     * Every field is nullable with a null default, so a missing key stays null, and getUser then
     * turns it into "", 0 or false.
     */
    private data class UserNet(
        @SerializedName("id") val id: String? = null,
        @SerializedName("customer_id") val customerId: Long? = null,
        @SerializedName("username") val username: String? = null,
        @SerializedName("email") val email: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("surname") val surname: String? = null,
        @SerializedName("company_name") val companyName: String? = null,
        @SerializedName("pending_email_confirmation") val pendingEmailConfirmation: Boolean? = null,
        @SerializedName("mobile") val mobile: String? = null,
        @SerializedName("phone") val phone: String? = null
    )

    /**
     * The flag is nullable, so a missing key can be mapped to false by isUserValidToShowPoll.
     */
    private data class PollNet(
        @SerializedName("show_poll") val showPoll: Boolean? = null
    )

    private data class AdvertisingIdNet(
        @SerializedName("customer_id") val customerId: Long,
        @SerializedName("advertising_id") val advertisingId: String
    )

    /**
     * Keys are snake_case, so userId goes out as user_id.
     */
    private data class UserUpdateNet(
        @SerializedName("user_id") val userId: String,
        @SerializedName("email") val email: String,
        @SerializedName("mobile") val mobile: String,
        @SerializedName("phone") val phone: String
    )

    companion object {
        /**
         * Passed as the retry argument to every request in this service.
         */
        private const val DEFAULT_NO_RETRY = 1
        private const val CONTENT_TYPE_JSON = "application/json"

        private const val USER_ENDPOINT = "/user"
        private const val CONFIRM_EMAIL_ENDPOINT = "/user/confirm-email"
        // The customer id is filled in with String.format, so "123" gives /user/poll?customer=123.
        private const val POLL_ENDPOINT = "/user/poll?customer=%s"
        private const val UNIFIED_REGISTRY_ENDPOINT = "/user/unified-registry"
        private const val ADVERTISING_ID_ENDPOINT = "/user/advertising-id"
        private const val PASSWORD_ENDPOINT = "/user/password"

        // These codes are compared exactly, including case, with what ErrorUtils returns.
        private const val WRONG_CURRENT_PASSWORD = "wrong_current_password"
        private const val FORMER_CLIENT = "former_client"
        private const val REPEATED_UNIFIED_REGISTRY_EMAIL = "repeated_unified_registry_email"

        // One Gson with default settings serves every body, so @SerializedName keys are used and
        // null fields are left out.
        private val GSON = Gson()
    }
}
