/*
 * Adds the two text-area-only settings to ShowParams; autoHeight falls to false when absent.
 */
package com.syvonix.lib.applet.model;

/** ShowParams of a text area: whether it grows with its text and shows the confirm bar. */
public class ShowTextAreaParams extends ShowParams {

    private boolean autoHeight;
    /**
     * Stays true unless the page sends false.
     */
    private boolean showConfirmBar = true;

    public boolean getAutoHeight() {
        return autoHeight;
    }

    public boolean getShowConfirmBar() {
        return showConfirmBar;
    }
}
