// Stand-in for com.bumptech.glide.load.model.LazyHeaders.
package com.bumptech.glide.load.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LazyHeaders implements Headers {
    private final Map<String, String> headers;

    LazyHeaders(Map<String, String> headers) {
        this.headers = Collections.unmodifiableMap(headers);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    public static final class Builder {
        private final Map<String, String> headers = new LinkedHashMap<>();

        /**
         * Replaces any earlier value for the key here; Glide's addHeader keeps both values, joined
         * with commas.
         */
        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder setHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public LazyHeaders build() {
            return new LazyHeaders(headers);
        }
    }
}
