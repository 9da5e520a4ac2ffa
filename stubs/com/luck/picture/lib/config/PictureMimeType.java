// Stand-in for PictureSelector's com.luck.picture.lib.config.PictureMimeType (not served): the kinds of media to pick.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private PictureMimeType() {}

    public static int ofAll() { return TYPE_ALL; }

    public static int ofImage() { return TYPE_IMAGE; }

    public static int ofVideo() { return TYPE_VIDEO; }

    public static int ofAudio() { return TYPE_AUDIO; }

    /** The intent type for a kind. */
    public static String toIntentType(int chooseMode) {
        switch (chooseMode) {
            case TYPE_IMAGE: return "image/*";
            case TYPE_VIDEO: return "video/*";
            case TYPE_AUDIO: return "audio/*";
            default: return "*/*";
        }
    }
}
