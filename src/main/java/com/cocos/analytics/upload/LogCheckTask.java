package com.cocos.analytics.upload;

/**
 * Every 60 s: flushes, then starts an upload when records wait.
 */
final class LogCheckTask implements Runnable {
    private final EventUploader uploader;

    LogCheckTask(EventUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        EventUploader.checkAndUploadLog(uploader);
    }
}
