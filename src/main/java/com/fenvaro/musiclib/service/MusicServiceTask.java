/*
 * Wraps the service's showNotification call in a Runnable and does nothing else.
 */
package com.fenvaro.musiclib.service;

class MusicServiceTask implements Runnable {
    private final MusicService service;

    MusicServiceTask(MusicService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.showNotification();
    }
}
