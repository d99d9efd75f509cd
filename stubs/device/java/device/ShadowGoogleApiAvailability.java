// Stand-in for the device's Google Play services, which Robolectric's device does not have: the app's
// GoogleApiAvailability check answers from whether the services' package is installed on the device
// (Device.install() installs it). Registered for the launcher and the tests in robolectric.properties.
package device;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            // Only the package's presence counts here, while the library also checks its version,
            // signature and whether it is enabled.
            context.getPackageManager().getPackageInfo(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
