/*
 * Runnable that, when run, shows or hides the effect on the owning TracksFragment's adapter
 * according to the flag fixed at construction, and does nothing while that adapter is null.
 */
package com.fenvaro.musiclib.detail;

 class DelayedToggleRunnable implements Runnable {
     final TracksFragment owner;
     final boolean enabled;

     DelayedToggleRunnable(TracksFragment tracksFragment, boolean enabled) {
         owner = tracksFragment;
         this.enabled = enabled;
     }

    @Override
    public void run() {
        if (owner.adapter != null) {
            owner.adapter.setEffectVisible(enabled);
        }
    }
}
