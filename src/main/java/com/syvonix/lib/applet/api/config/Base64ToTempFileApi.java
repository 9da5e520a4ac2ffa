package com.syvonix.lib.applet.api.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.appletdir.AppletTempDirProvider;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.main.host.Host;
import com.syvonix.lib.applet.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Base64ToTempFileApi extends BaseApi {
    private final Host host;

    public Base64ToTempFileApi(Host host) {
        super(host.getActivity());
        this.host = host;
    }

    public void onCreate() {
        super.onCreate();
    }

    /**
     * Returns the text after the first "base64," marker, so a data URL such as
     * "data:image/png;base64,AAAA" yields "AAAA". Input without the marker is returned unchanged,
     * and a null input ends in the catch and yields an empty string.
     */
    public static String extractBase64Data(String base64Url) {
        try {
            String[] strings = base64Url.split("base64,");
            if (strings.length > 1) {
                return strings[1];
            }
            return base64Url;
        } catch (Exception ignore) {
            return "";
        }
    }

    /**
     * Hex-encodes the MD5 digest of the UTF-8 bytes, so 16 bytes become 32 lowercase hex digits.
     * Masking with 255 turns a negative byte such as -1 into 255 ("ff"), and values below 0x10 get
     * a leading zero, so 10 becomes "0a". Returns null if MD5 is unavailable.
     */
    private String md5(String data) {
        MessageDigest messageDigest;
        messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");

        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        byte[] byteArray = messageDigest.digest(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder md5StrBuff = new StringBuilder(byteArray.length * 2);
        for (byte b : byteArray) {
            int result = ((int) b) & 255;
            if (result < 0x10) {
                md5StrBuff.append("0");
            }
            md5StrBuff.append(Integer.toHexString(result));
        }
        return md5StrBuff.toString();
    }

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {

        String base64Data = param.optString("base64Data");
        String fileType = param.optString("fileType", "png");
        // The check ignores case, so "JPG" passes and is kept as given in the file extension. A
        // missing fileType defaults to png.
        if (!"jpg".equalsIgnoreCase(fileType) && !"png".equalsIgnoreCase(fileType)) {
            JSONObject errJson = new JSONObject();
            try {
                errJson.put("errMsg", "base64ToTempFilePath:fail" + " - fileType must be jpg or png");
            } catch (JSONException jSONException) {

            }
            callback.onFail(errJson);
            return;
        }
        String formatBase64 = extractBase64Data(base64Data);
        AppletTempDirProvider tempDirProvider = AppletTempDirProvider.createByAppConfig(getContext(), host.getAppConfig());
        // Hashing a random UUID gives each call its own 32-digit file name.
        String inputMD5 = md5(UUID.randomUUID().toString());
        String fileName = "tmp_" + inputMD5 + "." + fileType;
        File outFile = new File(tempDirProvider.getDirForWrite(), fileName);
        byte[] bytes;
        try {
            // Malformed base64 throws IllegalArgumentException, which is reported as a failure
            // without a message.
            bytes = Base64.decode(formatBase64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            callback.onFail();
            return;
        }
        try {
            outFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(outFile);
            fos.write(bytes);
            fos.close();

            // The raw bytes were written first so that BitmapFactory can decode them from the
            // file. A null result means they are not an image it can read.
            Bitmap originBitmap = BitmapFactory.decodeFile(outFile.getAbsolutePath());
            if (originBitmap == null) {
                callback.onFail();
                return;
            }
            int originBitmapWidth = originBitmap.getWidth();
            int originBitmapHeight = originBitmap.getHeight();
            if (originBitmapWidth == 0 || originBitmapHeight == 0) {
                callback.onFail();
                return;
            }
            // Crop values are clamped: negative offsets become 0, and the size is capped at what
            // remains right of and below the offset. For a 100x80 image with x=10, y=-5, no width
            // and height=200, the crop is 90x80 starting at (10,0). An offset past the edge, such
            // as x=120, makes the width -20, so cropping is skipped and the whole image is kept.
            int cropStartX = Math.max(0, param.optInt("x", 0));
            int cropStartY = Math.max(0, param.optInt("y", 0));
            int cropContentWidth = Math.min(originBitmapWidth - cropStartX, Math.max(0, param.optInt("width", originBitmapWidth - cropStartX)));
            int cropContentHeight = Math.min(originBitmapHeight - cropStartY, Math.max(0, param.optInt("height", originBitmapHeight - cropStartY)));

            try {
                if (cropContentWidth > 0 && cropContentHeight > 0) {
                    originBitmap = Bitmap.createBitmap(originBitmap, cropStartX, cropStartY, cropContentWidth, cropContentHeight);

                }
            } catch (Throwable t) {
                // Any error from createBitmap is reported with its message. A JSONException while
                // building this message falls to the outer catch.
                JSONObject errJson = new JSONObject();
                errJson.put("errMsg", "base64ToTempFilePath:fail" + " - " + t.getMessage());
                callback.onFail(errJson);
                return;
            }
            if (originBitmap == null) {
                callback.onFail();
                return;
            }
            int croppedBitmapWidth = originBitmap.getWidth();
            int croppedBitmapHeight = originBitmap.getHeight();
            if (croppedBitmapWidth == 0 || croppedBitmapHeight == 0) {
                callback.onFail();
                return;
            }
            // Scaling happens only when both destWidth and destHeight are positive. If only one is
            // given, it is ignored and the cropped size is kept.
            int destWidth = Math.max(0, param.optInt("destWidth"));
            int destHeight = Math.max(0, param.optInt("destHeight"));
            Bitmap outputBitmap = originBitmap;

            if (destWidth > 0 && destHeight > 0) {
                outputBitmap = Bitmap.createScaledBitmap(originBitmap, destWidth, destHeight, true);
            }
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
            if ("jpg".equalsIgnoreCase(fileType)) {
                compressFormat = Bitmap.CompressFormat.JPEG;
            }

            // Saves the processed bitmap through the same File object used for the raw bytes, at
            // quality 100, so the name returned below points to it.
            FileUtils.saveBitmap(outFile,
                    outputBitmap,
                    compressFormat,
                    100);
            JSONObject ret = new JSONObject();
            ret.put("errMsg", "base64ToTempFilePath:ok");
            ret.put("tempFilePath", String.format("%s%s", "finfile://", fileName));
            callback.onSuccess(ret);
        } catch (IOException | JSONException e) {
            callback.onFail();
        }

    }

    @Override
    public String[] apis() {
        return new String[]{"base64ToTempFilePath"};
    }
}
