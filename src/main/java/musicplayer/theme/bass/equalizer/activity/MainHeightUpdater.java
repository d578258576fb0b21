/*
 * Stores the banner ad layout's height in the main activity's lastPosition; MainPanelCallback
 * posts it to run later.
 */
package musicplayer.theme.bass.equalizer.activity;

class MainHeightUpdater implements Runnable {
    final MainPanelCallback panel;

    MainHeightUpdater(MainPanelCallback panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.activity.lastPosition = panel.activity.bannerAdLayout.getHeight();
    }
}
