/*
 * Supplies the home screen's background commands built with kommander. Each lambda calls injected
 * core services and hands its result to the caller's handlers. Every command except
 * sendAdvertisingId carries the interactor tag. Loading a contract also records a consumption
 * access when accumulated curves exist, and it turns not-connected failures into the CodeException
 * that HomeActivity checks. getIsConsumptionLocked runs directly on the caller's thread.
 */
package com.talvarel.tuoficinaonline.ui.feats.home;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.contract.ContractException;
import com.talvarel.tuoficinaonline.core.notification.Notification;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.core.version.Version;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Kommand;

import java.io.IOException;
import java.util.List;

class HomeInteractor extends BaseInteractor {

  /**
   * This is the ContractException reason that means no connection, and it doubles as the
   * CodeException code that HomeActivity compares against.
   */
  final static int CODE_NOT_CONNECTED = 1;

  Kommand<ContractData> contractHasConsumption(String contractId) {
    return kommander
        .makeKommand(
            () -> {
              try {
                ContractData contractData = inject(Contract.class).getContract(contractId);
                // All four conditions must hold. A GAS contract, a contract without curves, null
                // curves or a non-accumulated set skips the save.
                Boolean hasAccumulatedConsumption = contractData.type != ContractType.GAS &&
                    contractData.hasCurves &&
                    contractData.availableCurves != null &&
                    contractData.availableCurves.accumulated;

                if(hasAccumulatedConsumption) {
                  inject(User.class).saveLastAccessConsumption();
                }

                return contractData;
              } catch (ContractException e) {
                // Only the not-connected reason is wrapped. Any other ContractException is
                // rethrown unchanged.
                if (e.reason == CODE_NOT_CONNECTED) {
                  throw CodeException.from(CODE_NOT_CONNECTED, e);
                } else {
                  throw e;
                }
              }
            })
        .setTag(tag);
  }

  Kommand<Integer> unreadNotifications() {
    return kommander
        .makeKommand(
            () -> {
              List<?> notifications =
                  inject(Notification.class)
                      .retrieveNotifications();
              // The count is the size of the whole retrieved list.
              return notifications.size();
            })
        .setTag(tag);
  }

  Kommand<Boolean> isContractUnique() {
    return kommander
        .makeKommand(
            () -> {
              // The boolean is passed through as returned, for checkContractUnique to branch on.
              return inject(Contract.class).isUniqueContract();
            })
        .setTag(tag);
  }

  Kommand<Void> sendAdvertisingId() {
    return kommander
        .makeKommand(
            () -> {
              inject(User.class)
                  .sendAdvertisingId(getPlayServicesAdvertisingId());
              return null;
            });
  }

  private String getPlayServicesAdvertisingId()
      throws GooglePlayServicesNotAvailableException,
      IOException,
      GooglePlayServicesRepairableException {
    // Asks Google Play services for the advertising id. Its declared exceptions propagate out of
    // the command.
    return AdvertisingIdClient.getAdvertisingIdInfo(inject(Context.class)).getId();
  }

  boolean getIsConsumptionLocked() {
    // Answered synchronously by the Version service, outside any command.
    return inject(Version.class).isConsumptionLocked();
  }
}
