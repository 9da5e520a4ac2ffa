/*
 * Possible outcomes when deciding whether a failed request is sent again.
 */
package app.retry;

public enum RetryType{
    RetryTypeShouldNotRetry,//不需要重试
    RetryTypeShouldRetry,//需要立即重试
    RetryTypeShouldFixedTimeSkewedAndRetry, // 需要修正时间偏差后再重试
}
