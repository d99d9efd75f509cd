/*
 * Runs a fingerprint scan that is bound to a javax.crypto.Cipher taken from the app's Cipher
 * dependency, and reports the outcome to an AuthListener. Both isAuth and startAuth use
 * checkedPermissions as their gate. startAuth generates a key, builds the helper cipher from the
 * mode and IV, and then hands it to initAuth, which starts the scan. The cancellationSignal field
 * is shared by initAuth and cancelAuth. Each start replaces it, and cancelAuth stops whichever
 * scan was started last.
 */
package com.talvarel.tuoficinaonline.support.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.talvarel.tuoficinaonline.core.deps.Cipher;
import com.talvarel.tuoficinaonline.core.deps.CipherException;

public class FingerPrintAuth {
    /**
     * Used for every manager lookup and permission check, so it must stay valid for as long as
     * scans can run.
     */
    private Context context;
    private final Cipher cipher;
    private CancellationSignal cancellationSignal;

    public FingerPrintAuth(Context context, Cipher cipher) {
        this.context = context;
        this.cipher = cipher;
    }

    public boolean isAuth() {
        return checkedPermissions(context);
    }

    /**
     * When checkedPermissions fails, this returns without calling the listener, so callers should
     * check isAuth first if they need feedback. A CipherException from generateKey is wrapped with
     * no reason (Integer.MIN_VALUE). A FingerPrintAuthException from getCipher is not caught here,
     * so it passes through with its reason kept.
     */
    public void startAuth(int mode, byte[] iv, final AuthListener authListener) throws FingerPrintAuthException {
        try {
            FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);

            if (checkedPermissions(context)) {
                cipher.generateKey();
                javax.crypto.Cipher helperCipher = getCipher(mode, iv);
                initAuth(fingerprintManager, helperCipher, authListener);
            }
        } catch (CipherException e) {
            throw FingerPrintAuthException.of(e);
        }

    }

    /**
     * Clearing the field makes repeated calls harmless. The callback keeps its own reference to
     * the signal, so it still sees the cancellation and does not turn the resulting error into
     * onAuthFailed.
     */
    public void cancelAuth() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void initAuth(FingerprintManagerCompat fingerprintManager, javax.crypto.Cipher helperCipher, final AuthListener authListener) {
        FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(helperCipher);
        cancellationSignal = new CancellationSignal();
        // Copied to a final local so that the callback checks the signal of its own scan, even
        // after cancelAuth clears the field or a later startAuth replaces it.
        final CancellationSignal signal = cancellationSignal;
        FingerprintManagerCompat.AuthenticationCallback authenticationCallback = new FingerprintManagerCompat.AuthenticationCallback() {
            // Errors such as lockout are reported to the listener as failures, unless cancelAuth
            // cancelled this scan; help messages are not passed to the listener.
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                super.onAuthenticationError(errMsgId, errString);
                if (!signal.isCanceled()) authListener.onAuthFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // The authenticated cipher in result is not passed on; the listener learns only
                // that the scan succeeded.
                authListener.onAuthSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                // The framework calls this for a finger it does not recognise, so one scan can
                // send several onAuthFailed calls before it succeeds or ends with an error.
                authListener.onAuthFailed();
            }
        };
        fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, authenticationCallback,null);
    }

    private javax.crypto.Cipher getCipher(int mode, byte[] iv) throws FingerPrintAuthException {
        try {
            // Mode 1 passes 1, and every other value, including 0 or negative numbers, passes 2.
            // Failures here keep the reason taken from the CipherException.
            return mode == 1 ? cipher.getCipher(1, iv) : cipher.getCipher(2, iv);
        } catch(CipherException e) { throw FingerPrintAuthException.of(e,e.getReason()); }
    }

    /**
     * The lock screen check runs only when a KeyguardManager is returned; if it is null, only
     * hardware and enrolment decide the result. Example: a device with a fingerprint sensor and
     * enrolled fingers but no secure lock screen returns false.
     */
    private Boolean checkedPermissions(Context context) {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);

        if (Build.VERSION.SDK_INT >= 16) {
            KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if(keyguard!=null && !keyguard.isKeyguardSecure()) return false;
        }

        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * onAuthFailed covers both a rejected finger and an error that does not come from
     * cancellation.
     */
    public interface AuthListener {
        void onAuthSuccess();
        void onAuthFailed();
    }

}
