/*
 * Forwards a tap on a color circle to the adapter's pick listener, passing the circle view and the
 * holder's position.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.view.View;

class ColorClickListener implements View.OnClickListener {
    final ThemeSelectFragment2.ColorAdapter adapter;
    final ThemeSelectFragment2.ColorAdapter.ColorViewHolder holder;

    ColorClickListener(ThemeSelectFragment2.ColorAdapter adapter, ThemeSelectFragment2.ColorAdapter.ColorViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Read when the tap happens, not when the row was bound, so it follows later moves of the
        // row.
        int pos = holder.getAdapterPosition();
        adapter.listener.onColorClick(holder.circleView, pos);
    }
}
