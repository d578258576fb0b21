/*
 * Handles taps on a theme color dot: it cancels the pending first-install auto switch, records the
 * index in savedThemeIndex, marks only that entry of themeColors selected, redraws the color list
 * and moves the pager to the same page. Long presses do nothing.
 */
package musicplayer.theme.bass.equalizer.activity;

import musicplayer.theme.bass.equalizer.view.ThemeCircleView;

class ThemeColorSelectListener implements ThemeSelectActivity.ColorAdapter.OnColorPickListener {

    final ThemeSelectActivity activity;

    ThemeColorSelectListener(ThemeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorClick(ThemeCircleView colorView, int position) {
        // Removing the queued firstInstallRunnable stops further timed page switches, so the pager
        // stays on the user's pick.
        if (activity.isFirstInstall) {
            activity.handler.removeCallbacks(activity.firstInstallRunnable);
        }
        activity.savedThemeIndex = position;
        if (activity.themeColors.size() > 0) {
            // Exactly one entry ends selected; with position -1 or past the end, every entry is
            // cleared.
            for (int i = 0; i < activity.themeColors.size(); i++) {
                if (i != position) {
                    activity.themeColors.get(i).setSelected(false);
                } else {
                    activity.themeColors.get(i).setSelected(true);
                }
            }
        }
        // colorAdapter is used without a null check, so it must exist before any tap arrives.
        activity.colorAdapter.notifyDataSetChanged();
        if (activity.viewPager != null) {
            activity.viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onColorLongClick(ThemeCircleView colorView, int position) {

    }
}
