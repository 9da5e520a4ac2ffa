/*
 * Holds one static flag shared across the process, false until set.
 */
package com.nornezo.log_service_base.model;

public class ParallelismConfig {

    /**
     * 是否开启监测过程也在app进程内并行启动
     */
    public static boolean isParallelism;
}
