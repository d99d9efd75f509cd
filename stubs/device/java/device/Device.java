// Stand-in for the parts of a real device that Robolectric lacks and the app uses: installs them.
package device;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.security.Security;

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
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A web browser, for the links the app opens only when something can show them.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, web);
        // A new device: its key store holds no keys.
        AndroidKeyStore.KEYS.clear();
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStore());
    }

    /** Gives the device a fingerprint sensor with one enrolled finger and a secure lock screen. */
    public static void enrolFingerprint() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    }

    /** The advertising id that the device's Play services give out. */
    public static String advertisingId() {
        return advertisingIdService.advertisingId;
    }

    private static void installPackage(String packageName) {
        // The package gets only its name: version code 0, with no signatures or application info
        // as a real install would have.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
