// Stand-in for com.baidu.location.BDAbstractLocationListener (Baidu location SDK, not served).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    /**
     * The client here never calls this, while the real SDK reports diagnostics for failed fixes.
     */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
