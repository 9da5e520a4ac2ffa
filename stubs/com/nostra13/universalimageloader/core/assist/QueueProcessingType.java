/*
 * Stand-in for Universal-Image-Loader's QueueProcessingType: the order queued image tasks run in.
 */
package com.nostra13.universalimageloader.core.assist;

public enum QueueProcessingType {
    FIFO, LIFO
}
