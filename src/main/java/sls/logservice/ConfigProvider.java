/*
 * Keeps one shared map from tag to LogStatisticConfig and looks configs up by tag. A missing entry
 * is passed to CodecUtils.checkNotNull with the tag in its message.
 */
package sls.logservice;

import com.nornezo.log_service_base.model.LogStatisticConfig;

import java.util.HashMap;
import java.util.Map;

import sls.utils.CodecUtils;

public class ConfigProvider {

    public Map<String, LogStatisticConfig> configs;

    /**
     * The shared instance read by getConfig; configs must be put into its map before any tag is
     * looked up.
     */
    public static ConfigProvider instance = new ConfigProvider();

    public ConfigProvider(){
        configs=new HashMap<>();
    }



    public static LogStatisticConfig getConfig(String tag){
        LogStatisticConfig config=instance.configs.get(tag);
        CodecUtils.checkNotNull(config,"ConfigProvider , can not find tag :"+tag);
      return   config;
    }

}
