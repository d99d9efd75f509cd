/*
 * Builds a TLS socket factory that accepts a certificate chain when any one of several trust
 * managers accepts it. There is one trust manager for each certificate asset file, and the
 * platform's default trust manager is added last. sslFromCert reads each asset and loads every
 * X.509 certificate in it into a fresh empty key store, which is then wrapped in a trust manager.
 * The managers are combined in CompositeX509TrustManger, which initialises a TLS SSLContext. The
 * returned Bundle pairs the resulting socket factory with that same composite trust manager, so
 * callers get matching objects.
 */
package com.talvarel.tuoficinaonline.support.netokclient;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@SuppressWarnings("WeakerAccess")
class SslFactory {

    /**
     * Checked security and I/O failures become IllegalStateException, so a missing or malformed
     * asset fails at setup time. Key managers and SecureRandom are passed as null, so the context
     * offers no client certificate and uses the default random source.
     */
    static Bundle sslFromCert(Context context, List<String> certFiles) {
        try {
            X509TrustManager[] trustManagers = generateTrustManagers(context, certFiles);
            CompositeX509TrustManger trustManager = new CompositeX509TrustManger(trustManagers);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return new Bundle(sslContext.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The array has one slot per file plus one more. Slots 0 to n-1 hold the file-based managers
     * in list order, and the last slot holds the default manager. For example, two files give
     * length 3, while an empty list gives just the default manager.
     */
    private static X509TrustManager[] generateTrustManagers(Context context, List<String> certFiles) throws GeneralSecurityException, IOException {
        AssetManager assetManager = context.getAssets();
        X509TrustManager[] trustManagers = new X509TrustManager[certFiles.size() + 1];
        for (int i = 0; i < certFiles.size(); i++) {
            InputStream caInput = null;
            try {
                caInput = assetManager.open(certFiles.get(i));
                Collection<? extends Certificate> certificates = loadCertificates(caInput);
                trustManagers[i] = trustManagerFromCertificates(certificates);
            } finally {
                if (caInput != null) {
                    caInput.close();
                }
            }
        }
        // A null key store makes the factory use the platform's default CA store, so publicly
        // issued server certificates are still accepted next to the bundled ones.
        trustManagers[certFiles.size()] = buildTrustManager(null);
        return trustManagers;
    }

    /**
     * generateCertificates reads every certificate in the stream, so one asset may hold several. A
     * file yielding none is rejected rather than becoming a manager that trusts nothing.
     */
    private static Collection<? extends Certificate> loadCertificates(InputStream inputStream)
            throws GeneralSecurityException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(inputStream);
        if (certificates.isEmpty()) {
            throw new IllegalStateException("Empty set of trusted certificates non allowed");
        }
        return certificates;
    }

    private static X509TrustManager trustManagerFromCertificates(final Collection<? extends Certificate> certificates)
            throws GeneralSecurityException {
        KeyStore keyStore = loadEmptyKeyStore();

        // Aliases are "0", "1" and so on; they stay unique because each file gets its own key
        // store.
        int i = 0;
        for (Certificate certificate : certificates) {
            keyStore.setCertificateEntry(String.valueOf(i), certificate);
            i++;
        }

        String algorithm = KeyManagerFactory.getDefaultAlgorithm();
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(algorithm);
        keyManagerFactory.init(keyStore, new char[]{});
        return buildTrustManager(keyStore);
    }

    /**
     * Loading with a null stream creates an empty store of the default type. An IOException is
     * rethrown as KeyStoreException so callers deal only with GeneralSecurityException.
     */
    private static KeyStore loadEmptyKeyStore() throws GeneralSecurityException {
        try {
            String type = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(type);
            keyStore.load(null, new char[]{});
            return keyStore;
        } catch (IOException e) {
            throw new KeyStoreException(e);
        }
    }

    /**
     * A null keyStore selects the system defaults. The factory must yield exactly one
     * X509TrustManager, otherwise IllegalStateException lists what it returned.
     */
    private static X509TrustManager buildTrustManager(KeyStore keyStore) throws GeneralSecurityException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default TrustManager: " + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }

    /**
     * Immutable pair handed to the caller; both fields refer to the composite manager built in
     * sslFromCert.
     */
    static class Bundle {

        final SSLSocketFactory sslSocketFactory;
        final X509TrustManager trustManager;

        Bundle(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
        }
    }

    /**
     * Delegates are tried in array order, and the first that accepts ends the check. If all
     * reject, a lone delegate's exception is thrown as is; otherwise the last failure is thrown
     * wrapped in a new CertificateException. The array built here always has at least one entry,
     * so the thrown exception is non-null.
     */
    private static class CompositeX509TrustManger implements X509TrustManager {

        private final X509TrustManager[] trustManagers;

        private CompositeX509TrustManger(X509TrustManager[] trustManagers) {
            this.trustManagers = trustManagers;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            CertificateException exception = null;
            for (X509TrustManager trustManager : trustManagers) {
                try {
                    trustManager.checkClientTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    exception = exception == null ? e : new CertificateException(e);
                }
            }
            throw exception;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            CertificateException exception = null;
            for (X509TrustManager trustManager : trustManagers) {
                try {
                    trustManager.checkServerTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    exception = exception == null ? e : new CertificateException(e);
                }
            }
            throw exception;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns the union of every delegate's accepted issuers, in delegate order;
            // duplicates are kept.
            List<X509Certificate> x509Certificates = new ArrayList<>();
            for (X509TrustManager trustManager : trustManagers) {
                Collections.addAll(x509Certificates, trustManager.getAcceptedIssuers());
            }
            return x509Certificates.toArray(new X509Certificate[x509Certificates.size()]);
        }
    }
}
