/*
 * A single call hands data back to the HooApp that sent the event.
 */
package com.zenbefen.hoosdk.framework;

/** Answer to a HooApp's event. */
public interface HooJsCallback {
    void invoke(Object data);
}
