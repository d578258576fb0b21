/*
 * Delayed task of the theme picker that moves to the activity's UI thread and runs a
 * RefreshRunnable there.
 */
package musicplayer.theme.bass.equalizer.fragment;

class ThemeRefreshRunnable implements Runnable {
    final ThemeSelectFragment2 owner;

    ThemeRefreshRunnable(ThemeSelectFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getActivity().runOnUiThread(new RefreshRunnable(this));
    }
}
