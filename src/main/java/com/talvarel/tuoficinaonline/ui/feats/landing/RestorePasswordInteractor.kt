/*
 * Runs a password restore, or a first password set during registration when isRegister is true, as
 * a Kommand from the base interactor's kommander, tagged with this interactor's tag. Known auth
 * failures become coded errors for the UI, and other auth errors are rethrown unchanged.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import com.talvarel.tuoficinaonline.core.auth.Auth
import com.talvarel.tuoficinaonline.core.auth.AuthException
import com.talvarel.tuoficinaonline.core.user.User
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Action
import com.dordarel.kommander.Kommand

class RestorePasswordInteractor : BaseInteractor() {

    fun restorePassword(password: String, isRegister: Boolean): Kommand<Unit> = kommander.makeKommand(Action {
        try {
            inject<Auth>().restorePassword(password, isRegister)
            // Reached only if restorePassword returned without throwing, so removeUser is not
            // called after a failed restore.
            inject<User>().removeUser()
        }catch (authError: AuthException){
            // Auth failure reasons 5 and 4 are reported to the UI as bad request / not connected
            when (authError.reason) {
                // The AuthException is wrapped in a new Throwable, and that wrapper is passed as
                // the cause.
                5 -> throw CodeException.from(CODE_BAD_REQUEST, Throwable(authError))
                4 -> throw CodeException.from(CODE_NOT_CONNECTED, Throwable(authError))
                else -> throw authError
            }
        }
    }).setTag(tag)
}
