/*
 * Wraps the post-login operations in tagged commands built by kommander, so each public method
 * except the last returns a command and not a result. Failures from the user and contract services
 * are turned into CodeException values carrying this class's own codes for selected reasons, and
 * any other reason propagates unchanged. Removing auth data and saving the access number are
 * commands too. Only the version message is fetched directly and returned at once.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import com.talvarel.tuoficinaonline.core.auth.Auth
import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.core.contract.ContractException
import com.talvarel.tuoficinaonline.core.user.User
import com.talvarel.tuoficinaonline.core.user.UserException
import com.talvarel.tuoficinaonline.core.version.Version
import com.talvarel.tuoficinaonline.domain.model.ContractData
import com.talvarel.tuoficinaonline.domain.model.VersionMessageData
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor

class PostLoginInteractor : BaseInteractor() {

    /**
     * These codes are resolved from the companion inside this class, so the package-level
     * CODE_NOT_CONNECTED in RestorePasswordFragment (value 2) does not apply here, where it is 1.
     */
    companion object {
        const val CODE_NOT_CONNECTED = 1
        const val CODE_FORBIDDEN_FORMER_CLIENT = 2
    }

    /**
     * Builds a Unit command, so success carries no data; setTag(tag) labels it with the tag from
     * BaseInteractor.
     */
    fun retrieveInitialData() = kommander.makeKommand<Unit> {
        try {
            inject<User>().getInitialData()
        } catch (e: UserException) {
            // Map user error reasons to this screen's error codes
            when (e.reason) {
                // Reason 2 becomes code 1 and reason 4 becomes code 2, with the original exception
                // kept as the cause inside a new Throwable; any other reason rethrows e itself.
                2 -> throw CodeException.from(CODE_NOT_CONNECTED, Throwable(e))
                4 -> throw CodeException.from(
                    CODE_FORBIDDEN_FORMER_CLIENT,
                    Throwable(e)
                )
                else -> throw e
            }
        }
    }.setTag(tag)


    fun loadDefaultOrUniqueContract() = kommander.makeKommand<ContractData> {
        try {
            inject<Contract>().loadDefaultOrUniqueContract()
        } catch (e: ContractException) {
            // Only contract reason 1 maps to CODE_NOT_CONNECTED, unlike the user reason 2 above,
            // so the two catch blocks are not interchangeable.
            when (e.reason) {
                1 -> throw CodeException.from(CODE_NOT_CONNECTED, Throwable(e))
                else -> throw e
            }
        }
    }.setTag(tag)

    fun removeData() = kommander.makeKommand<Unit> {
        inject<Auth>().remove()
    }.setTag(tag)

    fun incrementAccessNumber() = kommander.makeKommand<Unit> {
        inject<User>().saveAccessNumber()
    }.setTag(tag)

    /**
     * Unlike the other methods, this calls the Version service directly on the caller's thread and
     * may return null.
     */
    fun getVersionMessageAdhoc(): VersionMessageData? {
        return inject<Version>().getVersionMessage()
    }
}
