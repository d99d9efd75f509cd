/*
 * OkInterceptor that repeats a request while responses are unsuccessful and the supplied Retry
 * policy agrees. It records, per status code, how many retries have been made so far.
 */
package com.talvarel.tuoficinaonline.support.netokclient;

import android.util.SparseIntArray;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class OkRetryInterceptor implements OkInterceptor {

    private final Retry retry;

    private OkRetryInterceptor(Retry retry) {
        this.retry = retry;
    }

    public static OkRetryInterceptor of(Retry retry) {
        if (retry == null)
            throw new IllegalArgumentException("Illegal null Retry");
        return new OkRetryInterceptor(retry);
    }

    @Override
    public Response intercept(Request request, OkInterceptor.Chain chain) throws IOException {
        Response response;
        Retries retries = null;
        while (true) {
            response = chain.proceed(request);
            if (response.isSuccessful()) return response;
            // Created on the first failure only, so a successful first attempt allocates nothing.
            if (retries == null) retries = new Retries();
            // The policy sees the counts before this failure is recorded: on a first 503,
            // from(503) is 0, and after one retry of 503 it is 1. Returning false hands the failed
            // response back still open.
            if (!retry.onRetry(response, retries)) break;
            retries.addRetry(response.code());
            // Closes the failed response before the next attempt so its connection is released.
            response.close();
        }
        return response;
    }


    private class Retries implements Retry.Retries {

        private SparseIntArray codes;

        private Retries() {
            this.codes = new SparseIntArray(3);
        }

        public int from(int code) {
            return codes.get(code);
        }

        public int total() {
            return codes.size();
        }

        private void addRetry(int code) {
            int currentRetries = codes.get(code);
            codes.put(code, ++currentRetries);
        }
    }

    interface Retry {
        boolean onRetry(Response response, Retries retries);

        interface Retries {
            int from(int code);

            int total();
        }
    }
}
