// Stand-in for Getui's com.igexin.sdk.message.FeedbackCmdMessage (Getui push SDK, not served): the result of a
// feedback (receipt) the app sent (action 10006).
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {
    private String taskId;
    private String actionId;
    private String result;
    private long timeStamp;

    public FeedbackCmdMessage() { super(10006); }

    public String getTaskId() { return taskId; }
    public String getActionId() { return actionId; }
    public String getResult() { return result; }
    public long getTimeStamp() { return timeStamp; }
}
