/*
 * Intercepts a request; calling Chain.proceed forwards it onward and returns the downstream
 * response.
 */
package com.talvarel.tuoficinaonline.support.netokclient;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface OkInterceptor {
    Response intercept(Request request, Chain chain) throws IOException;

    interface Chain {
        Response proceed(Request request) throws IOException;
    }
}
