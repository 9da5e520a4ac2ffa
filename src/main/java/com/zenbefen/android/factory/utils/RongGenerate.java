/*
 * Draws a default avatar once per user id and initial and caches it as a PNG in the cache
 * directory's avatar folder. The key, userId plus "_" plus the initial, picks both the file name
 * and the circle colour through its hash. The same user and initial therefore always map to the
 * same file and colour. Later calls with that key return the existing file without drawing again.
 */
package com.zenbefen.android.factory.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Default chat avatars: a circle in a colour chosen from the user id with the first character of
 * the name, written once to the cache folder; the file's uri is handed back.
 */
public class RongGenerate {
    private static final int SIZE = 120;
    private static final String[] COLORS = {"#e97ffb", "#00b8d4", "#82b2ff", "#f3db73", "#f0857c"};

    public static String generateDefaultAvatar(Context context, String userId, String userName) {
        // Falls back to the user id when the name is empty. When both are empty or null the name
        // is "", and the avatar has no letter.
        String name = TextUtils.isEmpty(userName) ? (userId == null ? "" : userId) : userName;
        String first = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
        // Example: id "42" with name "bob" gives key "42_B".
        String key = (userId == null ? "" : userId) + "_" + first;
        File dir = new File(context.getCacheDir(), "avatar");
        File file = new File(dir, Integer.toHexString(key.hashCode()) + ".png");
        if (!file.exists()) {
            dir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The absolute value of the hash, modulo 5, picks one of the five colours.
            paint.setColor(Color.parseColor(COLORS[Math.abs(key.hashCode()) % COLORS.length]));
            canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(SIZE / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent puts the baseline
            // where the glyph sits centred. With ascent -56 and descent 14, the baseline is 60 +
            // 21 = 81.
            canvas.drawText(first, SIZE / 2f, SIZE / 2f - (fm.ascent + fm.descent) / 2, paint);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                // A failed write only prints the trace; the uri below is returned either way.
                e.printStackTrace();
            }
        }
        return Uri.fromFile(file).toString();
    }
}
