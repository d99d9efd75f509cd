/*
 * OkInterceptor that lets a RequestInterceptor rewrite the outgoing request before it continues
 * down the chain; the response comes back untouched.
 */
package com.talvarel.tuoficinaonline.support.netokclient;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class OkRequestInterceptor implements OkInterceptor {

    private final RequestInterceptor interceptor;

    private OkRequestInterceptor(RequestInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public static OkRequestInterceptor of(RequestInterceptor interceptor) {
        if (interceptor == null)
            throw new IllegalArgumentException("Illegal null RequestInterceptor");
        return new OkRequestInterceptor(interceptor);
    }

    @Override
    public Response intercept(Request request, OkInterceptor.Chain chain) throws IOException {
        // The rewritten request, not the original, is what later interceptors and the network see.
        return chain.proceed(interceptor.intercept(request));
    }

    interface RequestInterceptor {
        Request intercept(Request request);
    }
}
