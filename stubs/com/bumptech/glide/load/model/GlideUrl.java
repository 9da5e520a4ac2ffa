// Stand-in for com.bumptech.glide.load.model.GlideUrl: an address with the headers to send.
package com.bumptech.glide.load.model;

import java.util.Collections;
import java.util.Map;

public class GlideUrl {
    private final String url;
    private final Headers headers;

    public GlideUrl(String url) {
        // Sends no headers here; Glide's default headers add a User-Agent.
        this(url, Collections::emptyMap);
    }

    public GlideUrl(String url, Headers headers) {
        this.url = url;
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers.getHeaders();
    }

    public String toStringUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
