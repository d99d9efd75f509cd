/*
 * Wraps the user's saveUnifiedRegistry call in a tagged kommand and turns two UserException
 * reasons into CodeExceptions whose codes the new-email fragment switches on.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry.newemail

import com.talvarel.tuoficinaonline.core.user.User
import com.talvarel.tuoficinaonline.core.user.UserException
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Action
import com.dordarel.kommander.Kommand

class UnifiedRegistryNewEmailInteractor : BaseInteractor() {

    /**
     * The User call sits inside the Action, so it runs when the caller executes the kommand, not
     * when this method returns.
     */
    fun saveNewEmail(newEmail: String, unifiedRegistryId: String, oldMail: String): Kommand<Unit> {
        return kommander.makeKommand(Action {
            try {
                inject(User::class.java).saveUnifiedRegistry(
                    newEmail,
                    unifiedRegistryId,
                    oldMail
                )
            } catch (e: UserException) {
                // Map user error reasons to the codes the view understands
                when (e.reason) {
                    2 -> throw CodeException.from(
                        CODE_NOT_CONNECTED,
                        e
                    )
                    5 -> throw CodeException.from(
                        CODE_REPEATED_UNIFIED_REGISTRY_EMAIL,
                        e
                    )
                    else -> throw e
                }
            }
        }).setTag(tag)
    }

    /**
     * These codes are separate from UserException reasons: reason 2 maps to code 1 and reason 5 to
     * code 2, so the two numbering schemes must not be mixed.
     */
    companion object {
        const val CODE_NOT_CONNECTED = 1
        const val CODE_REPEATED_UNIFIED_REGISTRY_EMAIL = 2
    }
}
