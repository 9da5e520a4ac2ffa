/*
 * Live-player settings from the page: the stream source and whether playback starts by itself.
 */
package com.syvonix.lib.applet.model;

/** The live-player component's params. */
public class LivePlayerParams {
    public String src;
    public Boolean autoplay;

    public String getSrc() { return src; }

    public Boolean getAutoplay() { return autoplay; }
}
