/*
 * Process-wide User-Agent string, set once by buildPostRequest and reused afterwards.
 */
package app.network;

/**
 * 缓存请求的 userAgent
 *
 */
public class UserAgentHolder{
    public static String userAgent;
}
