/*
 * Keeps the read-aloud state in two static fields shared by every screen: the id being read and a
 * paused flag, set by initDataByIdView, pause and resume. Lists call isReadEqualId to find the
 * item being read, and isExitsSpeechFile looks for speech data in the app's files directory.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.util.CustomToast;

import java.io.File;

/**
 * Reading news aloud: the reader needs the offline speech data in the app's files; it keeps which
 * item is being read and whether reading is paused.
 */
public class NewsReadManager {

    private static String readingId;
    private static boolean paused;

    /** Whether the offline speech data has been downloaded. */
    public static boolean isExitsSpeechFile() {
        File dir = new File(BaseApplication.getInstance().getFilesDir(), "speech");
        String[] files = dir.list();
        // A missing folder makes list() return null and an empty one gives length 0; both count as
        // not downloaded.
        return files != null && files.length > 0;
    }

    /** Asks for the speech data; this host has no speech download, so the user is told so. */
    public static void initDownLoadSpeechDialog(FragmentManager fragmentManager) {
        CustomToast.showToast(BaseApplication.getInstance(), "语音包暂不可下载", Toast.LENGTH_SHORT);
    }

    public static boolean isReadEqualId(String id) {
        // The emptiness check stops a null id from matching a null readingId before anything has
        // been read.
        return !TextUtils.isEmpty(id) && TextUtils.equals(id, readingId);
    }

    /** Starts reading the item of a list module. */
    public static void initDataByIdView(String sign, String id, String columnId) {
        // Starting an item replaces the one being read and clears any pause.
        readingId = id;
        paused = false;
    }

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        paused = false;
    }
}
