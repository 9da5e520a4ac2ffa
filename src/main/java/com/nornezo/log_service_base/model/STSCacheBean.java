/*
 * Pairs a Log with a channel and an IP string; all three fields stay public and mutable.
 */
package com.nornezo.log_service_base.model;

public class STSCacheBean {
    public String channel;
    public Log log;
    public String ip;

    public STSCacheBean(String channel, Log log, String ip){
        this.channel = channel;
        this.log = log;
        this.ip = ip;
    }
}
