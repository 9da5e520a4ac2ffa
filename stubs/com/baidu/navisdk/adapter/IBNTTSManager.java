/*
 * Stand-in for the Baidu car navigation SDK's com.baidu.navisdk.adapter.IBNTTSManager: where car navigation speaks through an outer player.
 */
package com.baidu.navisdk.adapter;

public interface IBNTTSManager {
    void initTTS(IBNOuterTTSPlayerCallback callback);

    interface IBNOuterTTSPlayerCallback {
        int playTTSText(String speech, int bPreempt, String type);

        int getTTSState();

        void stopTTS();
    }
}
