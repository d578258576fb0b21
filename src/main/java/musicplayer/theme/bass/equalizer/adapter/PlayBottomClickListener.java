package musicplayer.theme.bass.equalizer.adapter;

import android.view.View;

/**
 * Forwards a page tap with the icon, title and artist views, in that order.
 */
class PlayBottomClickListener implements View.OnClickListener {
    final PlayBottomAdapter adapter;

    PlayBottomClickListener(PlayBottomAdapter adap) {
        adapter = adap;
    }

    @Override
    public void onClick(View v) {
        // It reads adapter.holder at click time, so the views passed are from whichever page
        // instantiateItem built last.
        if (adapter.listener != null) {
            adapter.listener.onClick2(adapter.holder.icon, adapter.holder.title, adapter.holder.artist);
        }
    }
}
