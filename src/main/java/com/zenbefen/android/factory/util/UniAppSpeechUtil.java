/*
 * Wraps one TextToSpeech engine in a lazily created singleton. speechPlay parses the input and
 * speaks it, and the control methods move status between the three constants. Pausing stops the
 * engine but keeps text, so resuming speaks that text again from its start. speechDestroy shuts
 * the engine down and clears the singleton, so the next getInstance builds a new engine.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.zenbefen.android.util.LogUtil;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Reads text aloud for the uni mini-programs ({"text": ...}) with the system speech engine.
 * speechStatus: 0 idle, 1 playing, 2 paused; resuming reads the paused text again.
 */
public class UniAppSpeechUtil {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;

    private static UniAppSpeechUtil instance;
    private TextToSpeech tts;
    private boolean ready;
    private String text;
    private int status = STATUS_IDLE;

    public static synchronized UniAppSpeechUtil getInstance(Context context) {
        if (instance == null) {
            // Built on the application context, so the singleton does not hold an Activity.
            instance = new UniAppSpeechUtil(context.getApplicationContext());
        }
        return instance;
    }

    private UniAppSpeechUtil(Context context) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int code) {
                // Initialisation reports back asynchronously, and ready stays false until then.
                // The language is set only on success.
                ready = code == TextToSpeech.SUCCESS;
                if (ready) {
                    tts.setLanguage(Locale.CHINA);
                }
            }
        });
    }

    public int speechStatus() {
        return status;
    }

    public void speechPlay(String jsonStr) {
        try {
            // JSON without "text" gives "", so nothing is spoken. Input that is not JSON is spoken
            // as it is.
            text = new JSONObject(jsonStr).optString("text");
        } catch (Exception e) {
            text = jsonStr;
        }
        speak();
    }

    private void speak() {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!ready) {
            LogUtil.e("uniapp", "speech engine not ready");
        }
        // QUEUE_FLUSH drops anything still queued, so a new play replaces the current speech
        // instead of following it.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "uni_speech");
        status = STATUS_PLAYING;
    }

    public void speechPause() {
        // Only the playing state can pause; in any other state the call does nothing.
        if (status == STATUS_PLAYING) {
            tts.stop();
            status = STATUS_PAUSED;
        }
    }

    public void speechResume() {
        if (status == STATUS_PAUSED) {
            speak();
        }
    }

    public void speechStop() {
        tts.stop();
        status = STATUS_IDLE;
    }

    public void speechDestroy() {
        speechStop();
        tts.shutdown();
        instance = null;
    }
}
