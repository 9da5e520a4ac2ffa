package com.zenbefen.android.factory.constants;

/**
 * Keys of the bundle handed to the picture picker.
 */
public class CameraConfig {
    /** Colour of the picker's confirm button. */
    public static final String camera_button_color = "camera_button_color";
    /** How many pictures may be chosen in all. */
    public static final String camera_image_max_num = "camera_image_max_num";
}
