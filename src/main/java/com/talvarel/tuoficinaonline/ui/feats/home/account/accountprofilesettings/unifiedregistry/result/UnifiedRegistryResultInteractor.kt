/*
 * Wraps the user save of a unified registry email change in a Kommand tagged with the interactor's
 * tag. It turns the no-connection failure into a CodeException carrying CODE_NOT_CONNECTED.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry.result

import com.talvarel.tuoficinaonline.core.user.User
import com.talvarel.tuoficinaonline.core.user.UserException
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Kommand

class UnifiedRegistryResultInteractor : BaseInteractor() {

  companion object {
    const val CODE_NOT_CONNECTED = 1
  }

  fun resendEmail(
    newEmail : String,
    unifiedRegistryId : String,
    oldMail : String
  ) : Kommand<Unit> = kommander.makeKommand {
    try {
      inject(User::class.java).saveUnifiedRegistry(newEmail, unifiedRegistryId, oldMail)
    } catch (e : UserException) {
      // reason 2: no connection
      if (e.reason == 2) {
        throw CodeException.from(CODE_NOT_CONNECTED, e)
      } else {
        throw e
      }
    }
  }.setTag(tag)


}
