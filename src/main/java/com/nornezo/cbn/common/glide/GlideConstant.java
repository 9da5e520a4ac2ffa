/*
 * Network timeouts, in seconds, applied to the OkHttp client built by GlideRetrofitHelper.
 */
package com.nornezo.cbn.common.glide;

public class GlideConstant {

    /**
     * 写入超时
     */
    public static final int TIMEOUT_WRITE = 10;

    /**
     * 连接超时
     */
    public static final int TIMEOUT_CONNECTION = 60;

    /**
     * 读取超时
     */
    public static final int TIMEOUT_READ = 60;

}
