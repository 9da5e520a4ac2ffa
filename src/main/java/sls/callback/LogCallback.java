/*
 * Result of one upload: success with the result, or failure with a LogException.
 */
package sls.callback;

import sls.logservice.LogException;

/**
 * 一次日志上报的结果回调
 */
public interface LogCallback<R, T> {
    void onSuccess(R request, T result);

    void onFailure(R request, LogException exception);
}
