/*
 * Click handler for one color dot: it reads the holder's position at click time and forwards the
 * holder's colorView and that position to the adapter's listener.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.view.View;

class ThemeDotClickListener implements View.OnClickListener {
    final ThemeSelectActivity.ColorAdapter adapter;
    final ThemeSelectActivity.ColorAdapter.ColorViewHolder holder;

    ThemeDotClickListener(ThemeSelectActivity.ColorAdapter adapter, ThemeSelectActivity.ColorAdapter.ColorViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Read on each click, not at bind time, so a moved row reports its current index; it can
        // be RecyclerView.NO_POSITION (-1) during a pending layout and is passed on unchanged.
        int position = holder.getAdapterPosition();
        adapter.listener.onColorClick(holder.colorView, position);
    }
}
