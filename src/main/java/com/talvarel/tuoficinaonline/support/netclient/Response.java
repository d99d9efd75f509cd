/*
 * Carries a status code, the open body stream and a flat header map from a completed call,
 * assembled through Builder.
 */
package com.talvarel.tuoficinaonline.support.netclient;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

public class Response {

    public final int statusCode;
    /**
     * A live body stream, not buffered text; it stays null if Builder.message is never called.
     */
    public final InputStream message;
    public final Map<String, String> headers;

    private Response(Builder builder) {
        this.statusCode = builder.statusCode;
        this.message = builder.message;
        this.headers = builder.headers;
    }

    public static class Builder {

        private final int statusCode;
        private InputStream message;
        private Map<String, String> headers;

        public Builder(int statusCode) {
            this.statusCode = statusCode;
        }

        public Builder message(InputStream message) {
            this.message = message;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Response build() {
            // An unset or null header map becomes an empty immutable map, so built Responses never
            // expose null headers.
            if (headers == null) headers = Collections.emptyMap();
            return new Response(this);
        }
    }
}
