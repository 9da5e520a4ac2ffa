/*
 * Holds a live-pusher's settings in public fields, each with a getter. The two mode checks each
 * look for one trigger in the picture-in-picture list.
 */
package com.syvonix.lib.applet.model;

import java.util.List;

/** The live-pusher component's params. */
public class LivePusherParams {
    public String url;
    public Boolean autopush;
    public Boolean hide;
    /** When the pusher goes to a small window: "push" (another page opens), "pop" (its page goes back). */
    public List<String> pictureInPictureMode;

    public String getUrl() { return url; }

    public Boolean getAutopush() { return autopush; }

    public Boolean getHide() { return hide; }

    /**
     * A null list makes both checks false, and a list holding both entries makes both true.
     */
    public boolean isPushMode() { return pictureInPictureMode != null && pictureInPictureMode.contains("push"); }

    public boolean isPopMode() { return pictureInPictureMode != null && pictureInPictureMode.contains("pop"); }
}
