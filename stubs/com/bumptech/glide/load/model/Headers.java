// Stand-in for com.bumptech.glide.load.model.Headers.
package com.bumptech.glide.load.model;

import java.util.Map;

/**
 * Has no DEFAULT or NONE constants here, unlike Glide's Headers.
 */
public interface Headers {
    Map<String, String> getHeaders();
}
