/*
 * Runnable that refreshes the theme color adapter reached through the outer ThemeRefreshRunnable's
 * owner, skipping a null adapter.
 */
package musicplayer.theme.bass.equalizer.fragment;

class RefreshRunnable implements Runnable {
    final ThemeRefreshRunnable owner;

    RefreshRunnable(ThemeRefreshRunnable owner) {
        this.owner = owner;
    }

    @Override 
    public void run() {
        if (this.owner.owner.colorAdapter != null) {
            this.owner.owner.colorAdapter.notifyDataSetChanged();
        }
    }
}
