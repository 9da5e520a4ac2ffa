/*
 * Stand-in for android-async-http's com.loopj.android.http.RequestParams (loopj 1.4.x, not served as a jar here):
 * the named values and files of a request, as a form body or a query string.
 */
package com.loopj.android.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    protected final Map<String, String> urlParams = new LinkedHashMap<>();
    protected final Map<String, File> fileParams = new LinkedHashMap<>();

    public RequestParams() {
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) throws java.io.FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new java.io.FileNotFoundException(String.valueOf(file));
        }
        fileParams.put(key, file);
    }

    public void remove(String key) {
        urlParams.remove(key);
        fileParams.remove(key);
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }

    @Override
    public String toString() {
        // Keys and values are URL-encoded here and files are left out; loopj's own toString joins
        // them as written and lists each file too.
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            if (out.length() > 0) {
                out.append('&');
            }
            try {
                out.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return out.toString();
    }
}
