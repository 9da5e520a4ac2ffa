// Stand-in for Tencent X5 (TBS) TbsListener (X5 is not served; a plain stand-in: no X5 core is ever installed, so X5 runs
// on the system WebView as it does on a device without the core).
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int stateCode);

    void onInstallFinish(int stateCode);

    void onDownloadProgress(int progress);
}
