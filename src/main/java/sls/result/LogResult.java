/*
 * Base for service replies: a request id and an HTTP status, null and 0 until filled.
 */
package sls.result;

/**
 * 日志服务应答的基类
 */
public class LogResult {
    public String requestId;
    public int statusCode;
}
