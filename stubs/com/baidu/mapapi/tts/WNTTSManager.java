/*
 * Stand-in for the Baidu map navigation SDK's com.baidu.mapapi.tts.WNTTSManager: keeps the outer speech player that walk and ride navigation would speak through.
 */
package com.baidu.mapapi.tts;

public class WNTTSManager {
    private static final WNTTSManager INSTANCE = new WNTTSManager();
    private IWNOuterTTSPlayerCallback callback;

    public static WNTTSManager getInstance() {
        return INSTANCE;
    }

    public void initTTS(IWNOuterTTSPlayerCallback callback) {
        this.callback = callback;
    }

    public IWNOuterTTSPlayerCallback getCallback() {
        return callback;
    }

    public interface IWNOuterTTSPlayerCallback {
        int playTTSText(String speech, int bPreempt, int type);

        int getTTSState();
    }
}
