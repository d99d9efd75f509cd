/*
 * Starts other apps through implicit intents: a PDF viewer chooser, a phone call or a fallback
 * dialog, Play Store pages and browser URLs. openBrowser starts an activity only when one resolves
 * the intent, so browser calls do nothing otherwise. The Play Store methods fall back to the web
 * URL when no market handler exists.
 */
package com.talvarel.tuoficinaonline.support.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.extensions.StringExtensionsKt;
import com.talvarel.tuoficinaonline.support.ui.dialog.DialogPresenterKt;

import java.util.List;

public class ExternalIntentUtils {

    /**
     * The read grant lets the chosen viewer open the URI. NEW_TASK on the chooser allows starting
     * from a non-activity context. A failure to start goes to the caller, as the throws clause
     * declares.
     */
    public static void viewPdfFromFile(Context context, Uri uri) throws ActivityNotFoundException {
        final String mimeType = "application/pdf";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intentChooser = Intent.createChooser(intent, context.getString(R.string.open_invoice));
        intentChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentChooser);
    }

    /**
     * With telephony the call is placed directly, and the tracking event is sent only after
     * startActivity returns. Without telephony, or with no handler, a dialog shows the number
     * instead.
     */
    @SuppressLint("MissingPermission")
    public static void callContactPhone(Activity activity, Tracker tracker) {
        String phoneNumber = activity.getString(R.string.contact_phone_number);

        try {
            if (HardwareFeaturesKt.hasHardwareFeature(PackageManager.FEATURE_TELEPHONY)) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                activity.startActivity(intent);
                tracker.sendEventTracking("Interaccion", "Llamada", "");
            } else {
                DialogPresenterKt.showTelephoneDialog(activity, phoneNumber);
            }
        } catch (ActivityNotFoundException activityException) {
            DialogPresenterKt.showTelephoneDialog(activity, phoneNumber);
        }
    }


    public static void navigateWebNewClient(Context context) {
        String url = context.getString(R.string.new_client_url);
        openBrowser(context, url);
    }

    public static void navigateToLink(Context context, String link) {
        openBrowser(context, link);
    }

    public static void openPlayStore(Context context) {
        try {
            // Every ".dev" and ".pre" is removed from the package name, so build variants open the
            // release listing; for example "a.b.dev" becomes "a.b".
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName().replace(".dev", "").replace(".pre", ""));
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            openBrowser(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName().replace(".dev", "").replace(".pre", ""));
        }
    }

    /**
     * Same market-then-web fallback, but for a fixed package id.
     */
    public static void openVividPlayStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + "com.repsol.vivit")));
        } catch (android.content.ActivityNotFoundException anfe) {
            openBrowser(context, "https://play.google.com/store/apps/details?id=" + "com.repsol.vivit");
        }
    }

    /**
     * Builds a JSON object with keys name, document and productCode. It then Base64-encodes it
     * with encode64 and substitutes the result as the format argument of the URL resource.
     */
    public static void navigateWebNewMlAppRegister(Context context, String name, String identityNumber, String productId) {
        String params_json = "{\"name\":\"" + name
                + "\",\"document\":\"" + identityNumber
                + "\",\"productCode\":\"" + productId + "\"}";
        String encoded64 = StringExtensionsKt.encode64(params_json);
        String url = context.getResources().getString(R.string.new_ml_app_banner_link_url, encoded64);
        openBrowser(context, url);
    }

    /**
     * Checks with MATCH_DEFAULT_ONLY that some activity handles the URL. If none does, nothing
     * happens and no error is raised.
     */
    private static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        int flag = PackageManager.MATCH_DEFAULT_ONLY;
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, flag);
        if (list.size() > 0) {
            context.startActivity(intent);
        }
    }


}
