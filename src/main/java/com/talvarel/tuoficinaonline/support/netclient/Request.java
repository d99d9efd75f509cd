/*
 * Immutable description of an HTTP call, assembled through Builder: URL, method, caching flag,
 * headers and an optional body. The body holds either raw bytes or multipart parts. Builder starts
 * from GET with caching on, and toBuilder copies an existing Request so a variant can be derived
 * without touching the original's headers.
 */
package com.talvarel.tuoficinaonline.support.netclient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Request {

    public final String url;
    public final Method method;
    public final boolean shouldCache;
    public final Map<String, String> headers;
    public final Body body;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.shouldCache = builder.shouldCache;
        // Wraps the builder's map without copying it, so headers added to the same Builder after
        // build() also show up in this Request.
        this.headers = Collections.unmodifiableMap(builder.headers);
        this.body = builder.body;
    }

    /**
     * The new Builder gets its own HashMap copy of the headers, while the Body object is shared by
     * reference.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    public enum Method {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD,
        OPTIONS,
        TRACE,
        PATCH,
    }

    /**
     * Holds either content or parts; each factory sets the other to null, and OkAdapter sends
     * parts whenever they are non-null.
     */
    public static class Body {

        public final String contentType;
        public final byte[] content;
        public final Part[] parts;

        private Body(String contentType, byte[] content, Part[] parts) {
            this.contentType = contentType;
            this.content = content;
            this.parts = parts;
        }

        public static Body from(String contentType, byte[] content) {
            return new Body(contentType, content, null);
        }

        public static Body from(String contentType, Part[] parts) {
            return new Body(contentType, null, parts);
        }

        public static class Part {

            /**
             * Passed to OkHttp's Headers.of, so the array alternates names and values and must
             * have an even length.
             */
            public final String[] headers;
            public final String contentType;
            public final byte[] content;

            private Part(String[] headers, String contentType, byte[] content) {
                this.headers = headers;
                this.contentType = contentType;
                this.content = content;
            }

            /**
             * bodyPartSubtype is stored as the part's contentType, which OkAdapter parses as a
             * full media type string.
             */
            public static Part from(String[] headers, String bodyPartSubtype, byte[] content) {
                return new Part(headers, bodyPartSubtype, content);
            }

        }
    }

    public static class Builder {

        private final String url;
        private Method method;
        private boolean shouldCache;
        private HashMap<String, String> headers;
        private Body body;

        private Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            this.shouldCache = request.shouldCache;
            this.headers = new HashMap<>(request.headers);
            this.body = request.body;
        }

        /**
         * Defaults: GET, caching on, no headers, no body.
         */
        public Builder(String url) {
            this.url = url;
            this.method = Method.GET;
            this.shouldCache = true;
            this.headers = new HashMap<>();
        }

        public Builder method(Method method) {
            this.method = method;
            return this;
        }

        public Builder shouldCache(boolean shouldCache) {
            this.shouldCache = shouldCache;
            return this;
        }

        public Builder addHeader(String header, String value) {
            this.headers.put(header, value);
            return this;
        }

        public Builder body(Body body) {
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
