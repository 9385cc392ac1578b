package com.cocos.analytics.upload;

/**
 * Every 30 s: queues a heartbeat while heartbeats are enabled.
 */
final class HeartbeatTask implements Runnable {
    private final EventUploader uploader;

    HeartbeatTask(EventUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void run() {
        EventUploader.sendHeartbeat(uploader);
    }
}
