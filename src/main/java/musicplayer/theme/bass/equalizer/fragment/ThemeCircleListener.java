/*
 * Color-picker callback that keeps ThemeSelectFragment2's selected index, circle highlights and
 * pager position in step with the tapped circle.
 */
package musicplayer.theme.bass.equalizer.fragment;

import musicplayer.theme.bass.equalizer.view.ThemeCircleView;

/**
 * Handles clicks on a theme circle: marks it as selected and moves the pager
 * to that page. Long clicks do nothing.
 */
class ThemeCircleListener implements ThemeSelectFragment2.ColorAdapter.ColorPickListener {
    final ThemeSelectFragment2 owner;

    ThemeCircleListener(ThemeSelectFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onColorClick(ThemeCircleView themeCircleView, int position) {
        // Sets selectedIndex, while pager swipes set pendingTheme instead.
        owner.selectedIndex = position;
        if (owner.colorItems.size() > 0) {
            // If position is within range, only that item ends up selected; otherwise every item
            // is cleared.
            for (int i = 0; i < owner.colorItems.size(); i++) {
                if (i != position) {
                    owner.colorItems.get(i).setSelected(false);
                } else {
                    owner.colorItems.get(i).setSelected(true);
                }
            }
        }
        owner.colorAdapter.notifyDataSetChanged();
        // Without a pager, only the circle list is updated.
        if (owner.pager != null) {
            owner.pager.setCurrentItem(position);
        }
    }

    @Override
    public void onColorLongClick(ThemeCircleView themeCircleView, int i) {
    }
}
