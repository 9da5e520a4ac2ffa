/*
 * Wraps Android TextToSpeech: the constructor starts the engine, its init callback sets normal
 * pitch and rate and selects Simplified Chinese, and playTTSText queues or replaces speech until
 * stopTTS releases the engine.
 */
package com.zenbefen.android.library.baidunavigator;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.baidu.navisdk.util.common.LogUtil;

import java.util.Locale;

public class TTSManager {
    private TextToSpeech textToSpeech;
    private boolean isSupport = false;

    public TTSManager(Context mContext) {
        initTTS(mContext);
    }

    /**
     * preempt true uses QUEUE_FLUSH, which drops pending speech; false appends with QUEUE_ADD.
     */
    public void playTTSText(String text, boolean preempt) {
        if (textToSpeech != null) {
            textToSpeech.speak(text, preempt ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, null);
        } else {
            LogUtil.d("TTSManager", "please init textToSpeech first");
        }
    }

    private void initTTS(final Context mContext) {
        // textToSpeech is assigned before onInit runs, and the callback relies on this when it
        // configures the engine.
        textToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {

                    textToSpeech.setPitch(1.0f);// 设置音调，值越大声音越尖（女生），值越小则变成男声,1.0是常规
                    textToSpeech.setSpeechRate(1.0f);// 设置语速
                    // isSupport ends up true unless the language data is missing or unsupported.
                    int result = textToSpeech.setLanguage(Locale.SIMPLIFIED_CHINESE);
                    // setLanguage设置语言
                    isSupport = result != TextToSpeech.LANG_MISSING_DATA
                            && result != TextToSpeech.LANG_NOT_SUPPORTED;
                    Log.i("zhh_tts", "zh-CN支持否》--》" + isSupport);
                } else {
                    Toast.makeText(mContext, "数据丢失或不支持", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * After shutdown the engine is released, so this instance cannot speak again.
     */
    public void stopTTS() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

}
