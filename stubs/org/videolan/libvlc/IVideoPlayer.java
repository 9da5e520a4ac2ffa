/*
 * Stand-in for libvlc-android's org.videolan.libvlc.IVideoPlayer: the screen LibVLC tells the video's
 * size to.
 */
package org.videolan.libvlc;

public interface IVideoPlayer {
    void setSurfaceSize(int width, int height, int sarNum, int sarDen, int displayWidth, int displayHeight);
}
