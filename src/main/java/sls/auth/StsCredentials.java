/*
 * Holder for an access key id, secret and security token, with no expiration, all public and
 * mutable.
 */
package sls.auth;

/**
 * STS 临时凭证：AccessKey 与 SecurityToken
 */
public class StsCredentials extends Credentials {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;

    public StsCredentials(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
