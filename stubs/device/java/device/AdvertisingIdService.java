// Stand-in for the device's Google Play services advertising-id service (the one that Play services'
// AdvertisingIdClient binds to with the action com.google.android.gms.ads.identifier.service.START), which
// Robolectric's device does not have. Device.install() registers it for that binding.
package device;

import android.os.Binder;
import android.os.Parcel;

import java.util.UUID;

/**
 * Answers the client's calls over the service's binder interface: 1 = the advertising id,
 * 2 = whether ad tracking is limited. The id is made when the device is set up.
 */
final class AdvertisingIdService extends Binder {

    static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int GET_ID = 1;
    private static final int IS_LIMIT_AD_TRACKING_ENABLED = 2;

    final String advertisingId = UUID.randomUUID().toString();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case GET_ID:
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeString(advertisingId);
                return true;
            case IS_LIMIT_AD_TRACKING_ENABLED:
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                // Ad tracking is always reported as not limited here, while Play services on a
                // device answers from the user's setting.
                reply.writeInt(0);
                return true;
            default:
                return false;
        }
    }
}
