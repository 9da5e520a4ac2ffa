package com.nornezo.log_service_base.iface;

/**
 * Callback that receives the device's public IP as one string.
 */
public interface IPInterface {

    /**
     * 当前设备所在的公网IP
     * @param ip
     */
    void onResult(String ip);
}
