// Stand-in for DCloud uni-MP's io.dcloud.feature.unimp.config.UniMPOpenConfiguration.
package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

public class UniMPOpenConfiguration {
    public JSONObject extraData = new JSONObject();
    public String redirectPath;
    public JSONObject arguments;
}
