/*
 * When run, it posts a new ThemeBarHideTask to the activity's UI thread through runOnUiThread, so
 * the adapter refresh happens there.
 */
package musicplayer.theme.bass.equalizer.activity;

class ThemeBarHidePoster implements Runnable {
    final ThemeSelectActivity activity;

    ThemeBarHidePoster(ThemeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ThemeBarHideTask(this));
    }
}
