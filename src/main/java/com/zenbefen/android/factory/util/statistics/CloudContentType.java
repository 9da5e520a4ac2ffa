/*
 * Five content kinds whose lowercase constant names read directly as text values.
 */
package com.zenbefen.android.factory.util.statistics;

/**
 * Kinds of content the cloud statistics count.
 */
public enum CloudContentType {
    content, live, vod, audio, special
}
