/*
 * Describes one sns entry by a config key, a title and a nested CustomConfig. The key and title
 * have setters, but custom_config has only a getter, so it is filled by reflection and is null
 * when absent.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class XYSnsItem implements Serializable {

    private String config_key;
    private String config_title;
    private CustomConfig custom_config;

    public String getConfig_key() {
        return config_key;
    }

    public void setConfig_key(String config_key) {
        this.config_key = config_key;
    }

    public String getConfig_title() {
        return config_title;
    }

    public void setConfig_title(String config_title) {
        this.config_title = config_title;
    }

    public CustomConfig getCustom_config() {
        return custom_config;
    }

    /** The platform's own settings (bizSeq: the cyber identity's business number). */
    public static class CustomConfig implements Serializable {
        /**
         * Read-only; with no setter, it is set only by reflection-based parsing.
         */
        private String bizSeq;

        public String getBizSeq() {
            return bizSeq;
        }
    }
}
