/*
 * A Runnable that hands the flush back to its EventUploader when an executor runs it.
 */
package com.cocos.analytics.upload;

/**
 * Writes the queued events to EventDatabase.
 */
final class FlushTask implements Runnable {
    private final EventUploader uploader;

    FlushTask(EventUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        uploader.flushPendingEvents();
    }
}
