package sls.auth;

/**
 * 日志上报的访问凭证
 */
public abstract class Credentials {
}
