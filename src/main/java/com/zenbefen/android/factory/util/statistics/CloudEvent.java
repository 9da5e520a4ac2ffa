/*
 * String.valueOf(CloudEvent.like) gives "like", the event text the praise code sends.
 */
package com.zenbefen.android.factory.util.statistics;

/**
 * The content events the cloud statistics count.
 */
public enum CloudEvent {
    click, like, share, comment, collect, duration
}
