/*
 * Forwards a tap on a bottom-bar page to the adapter's ItemClickListener with that page's icon,
 * title and artist views. The views come from the holder passed in, not from the adapter's shared
 * holder field.
 */
package musicplayer.theme.bass.equalizer.adapter;

import android.view.View;

class PlayBottomClickListener implements View.OnClickListener {
    final PlayBottomAdapter adapter;
    final PlayBottomAdapter.PlayBottomHolder holder;

    PlayBottomClickListener(PlayBottomAdapter adap, PlayBottomAdapter.PlayBottomHolder holder) {
        adapter = adap;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onClick2(holder.icon, holder.title, holder.artist);
        }
    }
}
