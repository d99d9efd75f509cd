// Stand-in for the parts of a real device that Robolectric lacks and the app uses: installs them.
package device;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public final class Device {

    private static final String ADVERTISING_ID_SERVICE = "com.google.android.gms.ads.identifier.service.START";

    private static AdvertisingIdService advertisingIdService;

    private Device() {
    }

    public static void install() {
        installPackage(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE);
        installPackage(GoogleApiAvailability.GOOGLE_PLAY_STORE_PACKAGE);
        // Play services' advertising-id service, for the binding that AdvertisingIdClient makes.
        advertisingIdService = new AdvertisingIdService();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ADVERTISING_ID_SERVICE).setPackage(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE),
                new ComponentName(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, ADVERTISING_ID_SERVICE),
                advertisingIdService);
    }

    /** The advertising id that the device's Play services give out. */
    public static String advertisingId() {
        return advertisingIdService.advertisingId;
    }

    private static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
