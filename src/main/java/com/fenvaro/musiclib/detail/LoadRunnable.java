/*
 * Starts a new PlaylistLoadTask on the owning PlaylistFragment each time it is run.
 */
package com.fenvaro.musiclib.detail;

class LoadRunnable implements Runnable {

    final PlaylistFragment owner;

    LoadRunnable(PlaylistFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.new PlaylistLoadTask().execute();
    }
}
