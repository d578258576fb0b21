/*
 * Forwards a long press on a color circle to the adapter's pick listener, passing the circle view
 * and the holder's position read at press time.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.view.View;

class ColorLongClickListener implements View.OnLongClickListener {
    final ThemeSelectFragment2.ColorAdapter adapter;
    final ThemeSelectFragment2.ColorAdapter.ColorViewHolder holder;

    ColorLongClickListener(ThemeSelectFragment2.ColorAdapter adapter, ThemeSelectFragment2.ColorAdapter.ColorViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        int pos = holder.getAdapterPosition();
        adapter.listener.onColorLongClick(holder.circleView, pos);
        // Reports the long press as not consumed.
        return false;
    }
}
