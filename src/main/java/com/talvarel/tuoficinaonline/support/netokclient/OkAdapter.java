/*
 * Translates between the app's Request/Response types and OkHttp's. Request fields map onto an
 * OkHttp Request, bodies become plain or multipart RequestBodies, and OkHttp responses become the
 * app's Response with a flat header map.
 */
package com.talvarel.tuoficinaonline.support.netokclient;

import com.talvarel.tuoficinaonline.support.netclient.Response;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

class OkAdapter {

    /**
     * A no-store directive that keeps OkHttp's cache from storing the response.
     */
    private static final CacheControl NON_CACHE = new CacheControl.Builder().noStore().build();

    static Request adaptRequest(final com.talvarel.tuoficinaonline.support.netclient.Request clientRequest) {
        Request.Builder requestBuilder = new Request.Builder()
                .url(clientRequest.url)
                .method(clientRequest.method.name(), getBody(clientRequest.body));

        if (!clientRequest.shouldCache)
            requestBuilder.cacheControl(NON_CACHE);

        for (Map.Entry<String, String> item : clientRequest.headers.entrySet()) {
            requestBuilder.addHeader(item.getKey(), item.getValue());
        }
        return requestBuilder.build();

    }

    private static RequestBody getBody(com.talvarel.tuoficinaonline.support.netclient.Request.Body body) {
        // Returns null when there is no body or neither content nor parts is set; otherwise parts
        // are used when non-null, else content.
        return body != null &&
                (body.content != null || body.parts != null) ?
                body.parts == null ?
                        adaptBody(body.contentType, body.content) :
                        adaptMultipartBody(body.contentType, body.parts)
                : null;
    }

    private static RequestBody adaptBody(String contentType, byte[] content) {
        return RequestBody.create(MediaType.parse(contentType), content);
    }

    private static RequestBody adaptMultipartBody(String contentType, com.talvarel.tuoficinaonline.support.netclient.Request.Body.Part[] parts) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        // The Body's contentType becomes the multipart type, for example "multipart/form-data";
        // each Part supplies its own headers and media type.
        multipartBuilder.setType(MediaType.parse(contentType));
        for (com.talvarel.tuoficinaonline.support.netclient.Request.Body.Part part : parts) {

            multipartBuilder.addPart(Headers.of(part.headers), adaptBody(part.contentType, part.content));
        }
        return multipartBuilder.build();
    }

    static Response adaptResponse(final okhttp3.Response okResponse) {
        // The body stream is left open and handed to the Response, so the connection stays in use
        // until the consumer closes it.
        InputStream content = okResponse.body().byteStream();
        int statusCode = okResponse.code();
        Map<String, String> headersMap = getHeadersMap(okResponse.headers());
        return new Response.Builder(statusCode)
                .message(content)
                .headers(headersMap)
                .build();
    }

    static Map<String, String> getHeadersMap(Headers headers) {
        Map<String, String> messages = new HashMap<>();
        for (String name : headers.names()) {
            // Headers.get returns the last value for a name, so repeated headers, such as two
            // Set-Cookie lines, collapse to one entry.
            messages.put(name, headers.get(name));
        }
        return messages;
    }
}
