/*
 * Static playback helpers with no shared state: clearSurface paints a Surface opaque black through
 * a throwaway EGL context, getRealPlayUrl turns a server URL into a playable one by passing some
 * forms through and decrypting others, getSafePlayUrl asks native code for a CDN address, and
 * verifyDecoderAvailable scans the device codec list for a decoder of one chosen format.
 */
package com.nornezo.player.util;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.view.Surface;

import com.nornezo.jni.JniUtil;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import crypto.UrlDecryptor;

import com.nornezo.util.Preconditions;

public final class MediaUtil {
    /**
     * The version values are compared with the tvid argument of getRealPlayUrl, not with type, and
     * a tvid equal to DECRYPT_VERSION1 makes the decrypted text be split.
     */
    public static final int DECRYPT_VERSION1 = 1;
    public static final int DECRYPT_VERSION2 = 2;
    /**
     * These values are matched against the type argument of getRealPlayUrl to pick a decryptor,
     * although they share numbers with the version constants.
     */
    public static final int DECRYPT_CMS = 1;
    public static final int DECRYPT_WCMS = 2;

    /**
     * Sets up a one-off 8-bit RGBA, OpenGL ES 2 context with a window surface on the given
     * Surface, clears it, swaps, then releases everything. Any exception in the sequence is caught
     * and dropped, so the method returns normally either way.
     */
    public static void clearSurface(Surface surface){
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            // 初始化 EGLDisplay
            egl.eglInitialize(dpy, null);

            // 按属性列表用 eglChooseConfig 选取配置
            int[] configSpec =
                    {
                            EGL10.EGL_RED_SIZE, 8,
                            EGL10.EGL_GREEN_SIZE, 8,
                            EGL10.EGL_BLUE_SIZE, 8,
                            EGL10.EGL_ALPHA_SIZE, 8,
                            EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                            EGL10.EGL_NONE, 0,
                            EGL10.EGL_NONE
                    };

            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            egl.eglChooseConfig(dpy, configSpec, configs, 1,
                    numConfigs);

            EGLConfig mEGLConfig = configs[0];

            int[] contextAttrs = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL14.EGL_NONE
            };

            EGLContext mEGLContext = egl.eglCreateContext(dpy, mEGLConfig, EGL10.EGL_NO_CONTEXT,
                    contextAttrs);
            // 获取一个适合 Android 平台的surface
            EGLSurface mEGLWindowSurface = egl.eglCreateWindowSurface(dpy, mEGLConfig, surface,
                    new int[]{EGL14.EGL_NONE});
            EGLSurface mEGLReadSurface = mEGLWindowSurface;
            // The window surface serves as both draw and read target, and the context must be
            // current before the GL clear calls can reach this Surface.
            egl.eglMakeCurrent(dpy, mEGLWindowSurface, mEGLReadSurface, mEGLContext);
            // 设置背景颜色
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            // 执行背景颜色的填充
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // The swap posts the cleared frame to the Surface; without it the black frame would
            // stay in the back buffer.
            egl.eglSwapBuffers(dpy, mEGLWindowSurface);
            egl.eglDestroySurface(dpy, mEGLWindowSurface);
            // Unbind before destroying the context and terminating the display, undoing the setup
            // in reverse order.
            egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            egl.eglDestroyContext(dpy, mEGLContext);
            egl.eglTerminate(dpy);
        }catch (Exception ex){
        }
    }

    public static String getRealPlayUrl(Context context, String urlFromServer, int type
            , int tvid) throws Exception {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(urlFromServer);

        if(urlFromServer.startsWith("http://") || urlFromServer.startsWith("file://")){
            return urlFromServer;
        }

        if(urlFromServer.startsWith("{") && urlFromServer.endsWith("}")){
            //vr 获取的全景地址
            return urlFromServer;
        }

        String decryptedUrl = urlFromServer;
        if(type == MediaUtil.DECRYPT_WCMS){
            decryptedUrl = JniUtil.decrypt(context, tvid, urlFromServer);
        }else if(type == MediaUtil.DECRYPT_CMS){
            decryptedUrl = UrlDecryptor.decrypt(String.valueOf(tvid), urlFromServer);
            // With tvid 1 the decrypted text is split on '|' and the second piece is kept, so
            // 'a|b|c' yields 'b'; text with no '|' gives one piece and the index throws.
            if(tvid == MediaUtil.DECRYPT_VERSION1) {
                decryptedUrl = decryptedUrl.split("\\|")[1];
            }
        }
        return decryptedUrl == null ? null : decryptedUrl.trim();
    }

    public static String getSafePlayUrl(Context context, String playUrl, String tvid, long sid
            , String k_url_pub) throws Exception {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotEmpty(playUrl);
        Preconditions.checkNotNull(tvid);
        Preconditions.checkNotNull(k_url_pub);

        // The arguments are checked first, and the CDN address itself comes from native code.
        return JniUtil.fetchCdnUrl(context, playUrl, tvid, sid, k_url_pub);
    }

    /**
     * Maps type to a MIME type (1 HEVC video, 2 AC3 audio, 3 E-AC3 audio, while 0 and other values
     * throw) and reports whether a decoder exists for it. HEVC also needs a width and height in
     * videoSize and checks that size.
     */
    public static boolean verifyDecoderAvailable(int type, int... videoSize) {
        String mimeType = null;
        boolean needCheckResolution = false;
        switch (type){
            case 0:
                throw new UnsupportedOperationException("目前不支持");
            case 1:
                needCheckResolution = true;
                mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
                if(videoSize == null || videoSize.length < 2){
                    throw new UnsupportedOperationException("必须指定视频宽高");
                }
                break;
            case 2:
                mimeType = MediaFormat.MIMETYPE_AUDIO_AC3;
                break;
            case 3:
                mimeType = MediaFormat.MIMETYPE_AUDIO_EAC3;
                break;
            default:
                throw new UnsupportedOperationException("目前不支持类型：" + type);
        }

         // Encoders and empty entries are skipped, and MIME types match case-insensitively. The
         // first decoder listing the type decides the answer, so for HEVC, 3840x2160 returns false
         // if that decoder rejects it, even when a later decoder would accept it.
         for (int i = 0, count = MediaCodecList.getCodecCount(); i < count; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            // skip encoders
            if (info.isEncoder()) {
                continue;
            }
            final String[] types = info.getSupportedTypes();
            if(types == null){
                continue;
            }

            for (final String e : types) {
                if(TextUtils.isEmpty(e)){
                    continue;
                }

                if (e.equalsIgnoreCase(mimeType)) {
                    if(needCheckResolution){
                        return info.getCapabilitiesForType(e).getVideoCapabilities().isSizeSupported(videoSize[0], videoSize[1]);
                    }else{
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
