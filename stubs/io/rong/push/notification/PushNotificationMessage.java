// Stand-in for io.rong.push.notification.PushNotificationMessage (RongCloud Push, not served): a received push.
package io.rong.push.notification;

public class PushNotificationMessage {
    public enum PushSourceType { FROM_OFFLINE_MESSAGE, FROM_ADMIN, UNKNOWN }

    private PushSourceType sourceType = PushSourceType.UNKNOWN;
    private String targetId;

    public PushSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(PushSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
