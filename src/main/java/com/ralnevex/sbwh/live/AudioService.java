/*
 * Runs as a service that holds a shared static LibVLC instance and reacts to playback control
 * broadcasts and LibVLC events. onCreate gets the LibVLC instance, registers an
 * AudioControlReceiver for the custom VLC audio actions plus headset-plug, becoming-noisy and
 * sleep intents, and adds an AudioEventHandler to the EventHandler singleton. onDestroy undoes
 * each step: it stops the player, unregisters the receiver and removes the handler. The receiver
 * and handler both get this service at construction, so they can reach its state.
 */
package com.ralnevex.sbwh.live;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.Util;

/***
 * Description： 用于后台播放音频
 */
public class AudioService extends Service {
    static String TAG = "AudioService";

    /**
     * Public and static, so other classes reach the same player without binding to the service.
     */
    public static LibVLC libVlc;
    String mediaUrl = "http://stream.tvstation.example/vod_download/2014-10-13/16738/16738.flv";


    /**
     * Static, so it outlives any one service instance, and onCreate resets it to -1 each time the
     * service starts.
     */
    static int lastState = -1;

    EventHandler eventHandler;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        lastState = -1;
        try {
            // If LibVLC fails to initialise, libVlc stays null, so onDestroy only calls stop on
            // it when it is set.
            libVlc = Util.getLibVlcInstance();
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
        IntentFilter serviceFilter = new IntentFilter();
        // With the highest priority, this receiver is offered ordered broadcasts for these actions
        // before lower-priority receivers.
        serviceFilter.setPriority(Integer.MAX_VALUE);
        serviceFilter.addAction("com.vlc.audio.action.backward");
        serviceFilter.addAction("com.vlc.audio.action.playpause");
        serviceFilter.addAction("com.vlc.audio.action.play");
        serviceFilter.addAction("com.vlc.audio.action.pause");
        serviceFilter.addAction("com.vlc.audio.action.stop");
        serviceFilter.addAction("com.vlc.audio.action.forward");
        serviceFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        serviceFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        serviceFilter.addAction("org.videolan.vlc.SleepIntent");
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(receiver, serviceFilter);

        eventHandler = EventHandler.getInstance();
        // The same handler object must be passed to removeHandler in onDestroy, which is why it is
        // kept in a final field.
        eventHandler.addHandler(handler);

        Log.e(TAG, "OnCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (libVlc != null) {
            libVlc.stop();
        }
        unregisterReceiver(receiver);

        eventHandler.removeHandler(handler);
        Log.e(TAG, "ondestroy");
    }

    /**
     * Field initialisers run when the service object is constructed, so receiver and handler are
     * already set when onCreate registers them.
     */
    private BroadcastReceiver receiver = new AudioControlReceiver(this);

    /**
     * 监听播放器播放状态返回
     */
    private final Handler handler = new AudioEventHandler(this);

}
