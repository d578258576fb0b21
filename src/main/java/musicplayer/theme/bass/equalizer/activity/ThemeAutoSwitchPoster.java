/*
 * When run, it hands a new ThemeAutoSwitchTask, which keeps this poster for its activity
 * reference, to runOnUiThread on the activity.
 */
package musicplayer.theme.bass.equalizer.activity;

class ThemeAutoSwitchPoster implements Runnable {
    final ThemeSelectActivity activity;

    ThemeAutoSwitchPoster(ThemeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ThemeAutoSwitchTask(this));
    }
}
