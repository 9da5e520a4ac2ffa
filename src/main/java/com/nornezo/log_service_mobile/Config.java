/*
 * Holds the SDK version string that LogStatistic.init logs.
 */
package com.nornezo.log_service_mobile;

/**
 * @函数: 基本配置
 **/
public class Config {

    public static final String SLS_SDK_VERSION = "1.0.5";

}
