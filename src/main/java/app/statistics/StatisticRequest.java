/*
 * Log request that keeps its config, copies project, logstore and endpoint from it, and adds a tag
 * and whether it came from cache.
 */
package app.statistics;

import com.nornezo.log_service_base.model.LogStatisticConfig;

import sls.logservice.LogRequest;

/**
 * 请求信息采集的request
 */

public class StatisticRequest extends LogRequest{

    public String project;

    public String logStore;

    public String endpoint;

    public String tag;
    /**
     * 是否是缓存的请求
     */
    public boolean fromCache;

    public LogStatisticConfig config;

    public StatisticRequest(LogStatisticConfig config,String tag,boolean fromCache) {
        super();
        init(config,tag,fromCache);
    }

    /**
     * Final, so the constructor's call can't be overridden; a null config throws
     * NullPointerException, and the copied names don't follow later changes to the config.
     */
    public final void init(LogStatisticConfig config,String tag,boolean fromCache){
        this.config = config;
        this.project = config.getProject();
        this.logStore = config.getLogStore();
        this.endpoint = config.getEndpoint();
        this.tag = tag;
        this.fromCache = fromCache;
    }


}
