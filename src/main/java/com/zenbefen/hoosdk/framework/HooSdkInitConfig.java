/*
 * Immutable options built through the nested Builder. The constructor is package-private, so code
 * outside this package gets an instance only from build. Defaults come from the Builder's fields:
 * capsule true, enableBackground false, and null for the OAID, the module map and the base url.
 */
package com.zenbefen.hoosdk.framework;

import com.zenbefen.hoosdk.framework.module.HooModule;

import java.util.Map;

/** Options of HooSDK.initialize. */
public class HooSdkInitConfig {
    private final String customOAID;
    private final Map<String, Class<? extends HooModule>> extendModules;
    private final boolean enableBackground;
    private final boolean capsule;
    private final String hooBaseUrl;

    /**
     * Copies the Builder's fields as they are at build time; later setter calls on the Builder do
     * not change a config already built.
     */
    HooSdkInitConfig(Builder b) {
        customOAID = b.customOAID;
        // The module map is kept by reference, so changing that map after build changes what this
        // config returns.
        extendModules = b.extendModules;
        enableBackground = b.enableBackground;
        capsule = b.capsule;
        hooBaseUrl = b.hooBaseUrl;
    }

    public String getCustomOAID() {
        return customOAID;
    }

    public Map<String, Class<? extends HooModule>> getExtendModules() {
        return extendModules;
    }

    public boolean isEnableBackground() {
        return enableBackground;
    }

    public boolean isCapsule() {
        return capsule;
    }

    public String getHooBaseUrl() {
        return hooBaseUrl;
    }

    public static class Builder {
        private String customOAID;
        private Map<String, Class<? extends HooModule>> extendModules;
        private boolean enableBackground;
        /**
         * The only option that defaults to true; it must be turned off explicitly with
         * setCapsule(false).
         */
        private boolean capsule = true;
        private String hooBaseUrl;

        public Builder setCustomOAID(String customOAID) {
            this.customOAID = customOAID;
            return this;
        }

        /**
         * Stores the map that getExtendModules later returns; passing null leaves no extra
         * modules.
         */
        public Builder setExpandModules(Map<String, Class<? extends HooModule>> modules) {
            this.extendModules = modules;
            return this;
        }

        public Builder setEnableBackground(boolean enableBackground) {
            this.enableBackground = enableBackground;
            return this;
        }

        public Builder setCapsule(boolean capsule) {
            this.capsule = capsule;
            return this;
        }

        public Builder setHooBaseUrl(String hooBaseUrl) {
            this.hooBaseUrl = hooBaseUrl;
            return this;
        }

        /**
         * Can be called repeatedly; each call gives a separate config, but they share the same
         * module map.
         */
        public HooSdkInitConfig build() {
            return new HooSdkInitConfig(this);
        }
    }
}
