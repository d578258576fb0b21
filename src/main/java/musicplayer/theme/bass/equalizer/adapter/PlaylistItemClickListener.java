/*
 * Forwards a tap on a playlist row to the adapter's listener, read at tap time. The position is
 * passed on unchecked, so RecyclerView.NO_POSITION, which is -1, can reach onItemClick.
 */
package musicplayer.theme.bass.equalizer.adapter;

import android.view.View;

/**
 * Sends holder.getAdapterPosition() to onItemClick if a listener is set.
 */
class PlaylistItemClickListener implements View.OnClickListener {
    final PlaylistDialogAdapter.PlaylistHolder holder;
    final PlaylistDialogAdapter adapter;

    PlaylistItemClickListener(PlaylistDialogAdapter.PlaylistHolder holder, PlaylistDialogAdapter adap) {
        this.holder = holder;
        adapter = adap;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(holder.getAdapterPosition());
        }

    }
}
