/*
 * Implements NetClient on top of OkHttp. OkAdapter translates each request, and the call runs
 * synchronously on the calling thread. The result is either adapted back into a Response or, for
 * non-2xx statuses and I/O errors, turned into a NetClientException. The nested Builder collects
 * timeouts, logging, custom OkInterceptors, certificate paths and pins, then assembles one
 * OkHttpClient with a disk cache in the app's cache directory.
 */
package com.talvarel.tuoficinaonline.support.netokclient;

import android.content.Context;
import android.util.Pair;

import com.talvarel.tuoficinaonline.support.netclient.NetClient;
import com.talvarel.tuoficinaonline.support.netclient.NetClientException;
import com.talvarel.tuoficinaonline.support.netclient.Request;
import com.talvarel.tuoficinaonline.support.netclient.Response;
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetOkClient implements NetClient {

    /**
     * Subfolder of the app's cache directory that holds OkHttp's HTTP response cache.
     */
    private static final String DF_CACHE_DIR = "IGZ_OK_NET";
    private static final long DF_CACHE_SIZE = 5L * 1024L * 1024L; // 5Mb

    private final OkHttpClient httpClient;

    private NetOkClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public void netRequest(Request request) throws NetClientException {
        // No processor reads the body, so its stream is closed here to free the connection.
        try {
            // Reaching close() means the status was 2xx. An IOException while closing is swallowed
            // because the call itself already succeeded.
            rawNetRequest(request).message.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public <T> T netRequest(Request request, ResponseProcessor<T> processor) throws NetClientException {
        // The processor receives the open body stream and nothing here closes it, so that is left
        // to the processor; exceptions it throws propagate unchanged.
        return processor.process(rawNetRequest(request));
    }

    private Response rawNetRequest(Request request) throws NetClientException {
        try {
            okhttp3.Request okRequest = OkAdapter.adaptRequest(request);
            // execute() is synchronous and blocks the calling thread until the response headers
            // arrive.
            okhttp3.Response response = httpClient
                    .newCall(okRequest)
                    .execute();
            // isSuccessful means a code from 200 to 299. Any other code is thrown with the whole
            // error body read into a string and the headers flattened to one value per name.
            if (!response.isSuccessful()) {
                ResponseBody errorBody = response.body();
                Map<String, String> headersMap = OkAdapter.getHeadersMap(response.headers());
                throw NetClientException.of(response.code(), errorBody.string(), headersMap);
            } else {
                return OkAdapter.adaptResponse(response);
            }
        } catch (IOException ex) {
            // Covers connection failures and errors while reading the error body. The
            // NetClientException thrown above is not an IOException and passes straight through.
            // The text uses the IOException's cause, not its message.
            throw NetClientException.of(ex, "Bad connection err: " + ex.getCause());
        }
    }

    /**
     * Collects client settings; nothing touches OkHttp until build(). Each build() makes a fresh
     * OkHttpClient with its own Cache instance over the same directory.
     */
    public static final class Builder {

        private final Context context;
        private final List<OkInterceptor> interceptors;
        private final List<Pair<String, String>> pinning; // hostname, fingerprint
        private final List<String> certs;
        private int readTimeout;
        private int connectionTimeout;
        private int writeTimeout;
        private HttpLoggingInterceptor.Level logLevel;

        public Builder(Context context) {
            // -1 means unset, so buildClient leaves OkHttp's default timeout in place.
            this.connectionTimeout = -1;
            this.readTimeout = -1;
            this.writeTimeout = -1;
            this.context = context.getApplicationContext();
            this.interceptors = new ArrayList<>();
            this.pinning = new ArrayList<>();
            this.certs = new ArrayList<>();
        }

        private static Cache getCache(Context context) {
            File cacheFolder = new File(context.getCacheDir(), DF_CACHE_DIR);
            return new Cache(cacheFolder, DF_CACHE_SIZE);
        }

        /**
         * Milliseconds; 0 is passed through to OkHttp, where it means no timeout.
         */
        public Builder connectionTimeout(int timeout) {
            this.connectionTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Builder writeTimeout(int timeout) {
            this.writeTimeout = timeout;
            return this;
        }

        public Builder logLevel(HttpLoggingInterceptor.Level logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder addInterceptor(OkInterceptor interceptor) {
            if (interceptor == null)
                throw new IllegalArgumentException("Null OkInterceptor non allowed");
            this.interceptors.add(interceptor);
            return this;
        }

        /**
         * Each string is handed to SslFactory.sslFromCert as a path. Adding any entry replaces the
         * default TLS socket factory and trust manager.
         */
        public Builder appendSslCert(String device) {
            this.certs.add(device);
            return this;
        }

        /**
         * A pair with a null host or fingerprint is skipped silently rather than rejected, unlike
         * a null interceptor.
         */
        public Builder appendPinning(String host, String fingerprint) {
            if (host != null && fingerprint != null)
                this.pinning.add(new Pair<>(host, fingerprint));
            return this;
        }

        public NetOkClient build() {
            OkHttpClient httpClient = buildClient();
            return new NetOkClient(httpClient);
        }

        private OkHttpClient buildClient() {
            OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder();

            // The cache is always installed; individual requests opt out through
            // Request.shouldCache in OkAdapter.
            okClientBuilder.cache(getCache(context));

            if (connectionTimeout > -1)
                okClientBuilder.connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS);

            if (readTimeout > -1)
                okClientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);

            if (writeTimeout > -1)
                okClientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);

            // It is added before the custom interceptors, so it logs the request before they
            // change it and the response after they have handled it.
            if (logLevel != null)
                okClientBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(logLevel));

            appendInterceptors(okClientBuilder, interceptors);
            appendCerts(okClientBuilder, certs);

            // With no pins added, the pinner is empty and pins nothing.
            okClientBuilder.certificatePinner(buildPinning());
            return okClientBuilder.build();
        }

        private void appendInterceptors(OkHttpClient.Builder okClientBuilder, List<OkInterceptor> interceptors) {
            for (final OkInterceptor okInterceptor : interceptors) {
                // Adapts each OkInterceptor to OkHttp's Interceptor. The anonymous Chain forwards
                // proceed to OkHttp's chain, so the interceptors run in the order they were added.
                okClientBuilder.addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        return okInterceptor.intercept(chain.request(), new OkInterceptor.Chain() {
                            @Override
                            public okhttp3.Response proceed(okhttp3.Request request) throws IOException {
                                return chain.proceed(request);
                            }
                        });
                    }
                });
            }
        }

        private void appendCerts(OkHttpClient.Builder okClientBuilder, List<String> paths) {
            if (!paths.isEmpty()) {
                SslFactory.Bundle bundle = SslFactory.sslFromCert(context, paths);
                okClientBuilder.sslSocketFactory(bundle.sslSocketFactory, bundle.trustManager);
            }
        }

        private CertificatePinner buildPinning() {
            CertificatePinner pinning;
            CertificatePinner.Builder certificatePinnerBuilder = new CertificatePinner.Builder();
            for (Pair<String, String> item : this.pinning) {
                certificatePinnerBuilder.add(item.first, item.second);
            }
            pinning = certificatePinnerBuilder.build();
            return pinning;
        }
    }
}
