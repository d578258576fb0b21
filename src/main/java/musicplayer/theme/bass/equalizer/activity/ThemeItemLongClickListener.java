/*
 * Forwards a long click on a color item to the adapter's listener, along with the holder's color
 * view and its current adapter position.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.view.View;

/**
 * 颜色项长点击监听器。
 */
class ThemeItemLongClickListener implements View.OnLongClickListener {

    final ThemeSelectActivity.ColorAdapter adapter;
    final ThemeSelectActivity.ColorAdapter.ColorViewHolder holder;

    ThemeItemLongClickListener(ThemeSelectActivity.ColorAdapter adapter, ThemeSelectActivity.ColorAdapter.ColorViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = holder.getAdapterPosition();
        adapter.listener.onColorLongClick(holder.colorView, position);
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
