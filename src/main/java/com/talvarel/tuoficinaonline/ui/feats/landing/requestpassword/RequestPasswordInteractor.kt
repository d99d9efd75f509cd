/*
 * Builds a tagged Kommand that asks Auth to request a password for the given username and document
 * flag. When it runs, an AuthException with reason 4 becomes a CodeException with
 * CODE_NOT_CONNECTED, and reason 5 becomes one with CODE_BAD_REQUEST. Any other reason is rethrown
 * unchanged.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.requestpassword

import com.talvarel.tuoficinaonline.core.auth.Auth
import com.talvarel.tuoficinaonline.core.auth.AuthException
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Kommand

class RequestPasswordInteractor : BaseInteractor() {

  /**
   * The caller attaches completion and error handlers to the returned Kommand before calling
   * kommand() on it.
   */
  fun requestPassword(username: String, isPassportRequest: Boolean): Kommand<*> {
        return kommander
            .makeKommand {
                try {
                    inject(Auth::class.java).requestPassword(username, isPassportRequest)
                } catch (e: AuthException) {
                    // Map the auth failure reason to a screen error code
                    when (e.reason) {
                        // The original AuthException becomes the cause of a new Throwable, which
                        // the CodeException wraps.
                        4 -> throw CodeException.from(CODE_NOT_CONNECTED, Throwable(e))
                        5 -> throw CodeException.from(CODE_BAD_REQUEST, Throwable(e))
                        else -> throw e
                    }
                }
            }
            .setTag(tag)
  }
}
