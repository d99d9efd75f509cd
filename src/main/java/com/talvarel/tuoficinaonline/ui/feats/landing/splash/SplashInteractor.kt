/*
 * Builds the splash screen's startup steps as Kommand objects. Each method wraps one call on an
 * injected core service in an Action, tags it with tag, and returns it unexecuted for the caller
 * to run. User and contract loading failures are translated into the CodeException codes declared
 * in the companion.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.splash

import com.talvarel.tuoficinaonline.core.auth.Auth
import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.core.contract.ContractException
import com.talvarel.tuoficinaonline.core.internal.token.Token
import com.talvarel.tuoficinaonline.core.user.User
import com.talvarel.tuoficinaonline.core.user.UserException
import com.talvarel.tuoficinaonline.core.version.Version
import com.talvarel.tuoficinaonline.domain.model.ContractData
import com.talvarel.tuoficinaonline.domain.model.VersionMessageData
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Action
import com.dordarel.kommander.Kommand

class SplashInteractor : BaseInteractor() {
    /**
     * These codes let callers tell a lost connection from a refused former client without
     * inspecting the underlying core exceptions.
     */
    companion object {
        const val CODE_NOT_CONNECTED = 1
        const val CODE_FORBIDDEN_FORMER_CLIENT = 2
    }

    fun validateAccessToken(): Kommand<Boolean> = kommander
        .makeKommand(Action { inject(Token::class.java).isAccessTokenValid() }).setTag(tag)

    fun checkUserPreviouslyLogged(): Kommand<Boolean> = kommander
        .makeKommand(Action { inject(User::class.java).isUserLogged() }).setTag(tag)

    fun retrieveInitialData(): Kommand<*> = kommander
        .makeKommand(Action<Unit> {
            try {
                inject(User::class.java).getInitialData()
            } catch (e: UserException) {
                // Only reasons 2 and 4 are translated, with the original exception kept as the
                // cause. Any other reason is rethrown unchanged; for example, reason 4 surfaces as
                // code 2.
                when (e.reason) {
                    2 -> throw CodeException.from(CODE_NOT_CONNECTED, Throwable(e))
                    4 -> throw CodeException.from(CODE_FORBIDDEN_FORMER_CLIENT, Throwable(e))
                    else -> throw e
                }
            }
        })
        .setTag(tag)

    fun loadDefaultOrUniqueContract(): Kommand<ContractData> = kommander
        .makeKommand(Action {
            try {
                inject(Contract::class.java).loadDefaultOrUniqueContract()
            } catch (e: ContractException) {
                // Reason 1 of ContractException maps to the same code as UserException reason 2,
                // and any other reason propagates as is.
                when (e.reason) {
                    1 -> throw CodeException.from(CODE_NOT_CONNECTED, Throwable(e))
                    else -> throw e
                }
            }
        })
        .setTag(tag)

    fun incrementAccessNumber(): Kommand<*> = kommander
        .makeKommand(Action { inject(User::class.java).saveAccessNumber() })
        .setTag(tag)

    fun removeData(): Kommand<*> = kommander
        .makeKommand(Action { inject(Auth::class.java).remove() }).setTag(tag)

    /**
     * Unlike the methods above, this is not wrapped in a Kommand: each read calls the Version
     * service directly and may yield null.
     */
    val versionMessageAdhoc: VersionMessageData? get() = inject(Version::class.java).getVersionMessage()
}
