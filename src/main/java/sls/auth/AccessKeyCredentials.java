/*
 * Plain holder for a long-lived access key id and secret, both public and mutable.
 */
package sls.auth;

public class AccessKeyCredentials extends Credentials {
    public String accessKeyId;
    public String accessKeySecret;

    public AccessKeyCredentials(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
