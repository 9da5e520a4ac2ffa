/*
 * Holder for a temporary key: access key id and secret, security token and expiration, all public
 * and mutable, set once by the constructor.
 */
package sls.auth;

public class SessionCredentials extends Credentials {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public long expiration;

    public SessionCredentials(String accessKeyId, String accessKeySecret, String securityToken, long expiration) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }
}
