/*
 * Click handler that runs the activity's back navigation, then replaces the exit animation so the
 * screen slides out to the right.
 */
package com.fenvaro.musiclib.activity;

import android.view.View;

import musicplayer.theme.bass.equalizer.R;

class AllLyricBackClickListener implements View.OnClickListener {
    final AllLyricActivity activity;

    AllLyricBackClickListener(AllLyricActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
        activity.overridePendingTransition(0, R.anim.slide_right_out);
    }
}
