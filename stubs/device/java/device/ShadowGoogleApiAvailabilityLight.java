// Stand-in for the device's Google Play services, as seen by Play services' light availability check (the one
// AdvertisingIdClient makes): it answers from whether the services' package is installed on the device
// (Device.install() installs it). Registered for the launcher and the tests in robolectric.properties.
package device;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailabilityLight.class)
public class ShadowGoogleApiAvailabilityLight {

    @Implementation
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        try {
            // minApkVersion is ignored here, while the library reports
            // SERVICE_VERSION_UPDATE_REQUIRED for an installed version older than it.
            context.getPackageManager().getPackageInfo(GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
