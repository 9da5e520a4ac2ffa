/*
 * Holds one log record as a key-to-value map, created with __time__ set to the current epoch time
 * in whole seconds; PutTime overwrites that stamp.
 */
package com.nornezo.log_service_base.model;

import java.util.HashMap;
import java.util.Map;

public class Log {

    public Map<String, Object> mContent;

    public Log() {
        this.mContent = new HashMap<String, Object>();
        mContent.put("__time__", new Long(System.currentTimeMillis() / 1000).intValue());
    }

    public void PutContent(String key, String value) {
        if (key == null || key.isEmpty()) {
            return;
        }

        // A null value is stored as an empty string, so the key is still written.
        if (value == null)
            mContent.put(key, "");
        else
            mContent.put(key, value);
    }

    public Map<String, Object> GetContent() {
        return mContent;
    }

    public void PutTime(int time) {
        mContent.put("__time__", time);
    }
}
