/*
 * Wraps the user and contract services used by the account screen as tagged Kommands, which the
 * fragment starts with kommand() and observes through completion callbacks. Only shouldShowKwh
 * reads its value directly, without a Kommand.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account;

import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Kommand;

class AccountInteractor extends BaseInteractor {

    boolean shouldShowKwh() {
        return inject(User.class).loadShowKwh();
    }

    Kommand<Void> saveShowKwh(boolean showKwh) {
        // Void Kommands return null from their bodies because a return value is required; the
        // explicit type argument fixes the result type to Void.
        return kommander.<Void>makeKommand(() -> {
            inject(User.class).saveShowKwh(showKwh);
            return null;
        }).setTag(tag);
    }

    Kommand<ContractData> loadCurrentContract() {
        return kommander.makeKommand(() -> inject(Contract.class).loadCurrentContract()).setTag(tag);
    }

    Kommand<Void> logout() {
        return kommander.<Void>makeKommand(() -> {
            inject(User.class).logout();
            return null;
        }).setTag(tag);
    }

    Kommand<Boolean> isUniqueContract() {
        return kommander.makeKommand(() -> inject(Contract.class).isUniqueContract()).setTag(tag);
    }

    Kommand<UserData> recoverUserData() {
        return kommander.makeKommand(() -> inject(User.class).loadUser()).setTag(tag);
    }
}
