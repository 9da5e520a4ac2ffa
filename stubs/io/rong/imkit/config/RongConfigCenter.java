// Stand-in for io.rong.imkit.config.RongConfigCenter (RongCloud IMKit, not served): the kit's feature config.
package io.rong.imkit.config;

import io.rong.imkit.GlideKitImageEngine;

public class RongConfigCenter {
    private static final FeatureConfig FEATURE_CONFIG = new FeatureConfig();

    public static FeatureConfig featureConfig() {
        return FEATURE_CONFIG;
    }

    public static class FeatureConfig {
        private GlideKitImageEngine kitImageEngine = new GlideKitImageEngine();

        public void setKitImageEngine(GlideKitImageEngine engine) {
            kitImageEngine = engine;
        }

        public GlideKitImageEngine getKitImageEngine() {
            return kitImageEngine;
        }
    }
}
