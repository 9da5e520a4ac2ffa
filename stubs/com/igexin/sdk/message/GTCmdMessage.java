// Stand-in for Getui's com.igexin.sdk.message.GTCmdMessage (Getui push SDK, not served): a command result; its
// action tells which kind.
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    private int action;

    public GTCmdMessage() {}

    public GTCmdMessage(int action) { this.action = action; }

    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
}
