/*
 * Adds the text-area settings to UpdateParams; both are boxed, so an absent key stays null.
 */
package com.syvonix.lib.applet.model;

/** UpdateParams of a text area: its autoHeight and confirm bar, null when unchanged. */
public class UpdateTextAreaParams extends UpdateParams {

    private Boolean autoHeight;
    private Boolean showConfirmBar;

    public Boolean getAutoHeight() {
        return autoHeight;
    }

    public Boolean getShowConfirmBar() {
        return showConfirmBar;
    }
}
