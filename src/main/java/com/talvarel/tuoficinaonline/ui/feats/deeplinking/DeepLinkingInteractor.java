/*
 * Wraps three core operations, deep-link lookup, contract check and token save, in Kommands tagged
 * with the shared tag. They run only when the caller invokes kommand(), and each dependency is
 * injected inside the lambda at run time.
 */
package com.talvarel.tuoficinaonline.ui.feats.deeplinking;

import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.deeplinking.DeepLinking;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.domain.model.DeepLinkingData;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Kommand;

class DeepLinkingInteractor extends BaseInteractor {

  Kommand<DeepLinkingData> getDeepLinking(String url) {
    return kommander.makeKommand(() -> inject(DeepLinking.class).getDeepLinking(url))
        .setTag(tag);
  }

  Kommand<Boolean> isContractUnique() {
    return kommander.makeKommand(() -> {
      Contract contract = inject(Contract.class);
      // True when the contract layer returns a default or unique contract, false when it returns
      // null.
      return contract.loadDefaultOrUniqueContract() != null;
    })
    .setTag(tag);
  }

  Kommand<Void> saveRestorePasswordToken(String restoreToken) {
    return kommander.<Void>makeKommand(() -> {
      // Logs out before storing the token, so the reset flow starts with no session; null is
      // returned because the type is Void.
      inject(User.class).logout();
      inject(Auth.class).saveRestoreToken(restoreToken);
      return null;
    })
    .setTag(tag);
  }

}
