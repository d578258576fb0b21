/*
 * On the UI thread, it clears the activity's flagShown and, if the color adapter exists, asks it
 * to rebind all of its items.
 */
package musicplayer.theme.bass.equalizer.activity;

class ThemeBarHideTask implements Runnable {
    final ThemeBarHidePoster poster;

    ThemeBarHideTask(ThemeBarHidePoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        poster.activity.flagShown = false;
        if (poster.activity.colorAdapter != null) {
            poster.activity.colorAdapter.notifyDataSetChanged();
        }
    }
}
