/*
 * Declares a single hook that takes a RequestMessage and returns a RequestMessage, documented as
 * resetting the request's url.
 */
package com.nornezo.log_service_base.iface;

import com.nornezo.log_service_base.core.RequestMessage;

public interface IUrlModifyInterface {

    /**
     * 重新设置请求日志的url
     * @param requestMessage
     * @return  新的请求
     */
    RequestMessage onStartRequestPre(RequestMessage requestMessage);

}
