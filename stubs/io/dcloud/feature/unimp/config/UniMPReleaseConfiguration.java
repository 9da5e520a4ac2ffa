// Stand-in for DCloud uni-MP's io.dcloud.feature.unimp.config.UniMPReleaseConfiguration.
package io.dcloud.feature.unimp.config;

public class UniMPReleaseConfiguration {
    public String wgtPath;
    public String password;
}
