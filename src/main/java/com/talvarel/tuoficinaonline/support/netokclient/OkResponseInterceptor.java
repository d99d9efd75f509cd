/*
 * OkInterceptor that forwards the request unchanged and lets a ResponseInterceptor inspect or
 * replace the response on its way back.
 */
package com.talvarel.tuoficinaonline.support.netokclient;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class OkResponseInterceptor implements OkInterceptor {

    private final ResponseInterceptor interceptor;

    private OkResponseInterceptor(ResponseInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public static OkResponseInterceptor of(ResponseInterceptor interceptor) {
        if (interceptor == null)
            throw new IllegalArgumentException("Illegal null RequestInterceptor");
        return new OkResponseInterceptor(interceptor);
    }

    @Override
    public Response intercept(Request request, OkInterceptor.Chain chain) throws IOException {
        // The downstream call runs first. Whatever the ResponseInterceptor returns, possibly a new
        // Response built from the old one, goes back to earlier interceptors.
        Response response = chain.proceed(request);
        return interceptor.intercept(response);
    }

    interface ResponseInterceptor {
        Response intercept(Response response);
    }
}
