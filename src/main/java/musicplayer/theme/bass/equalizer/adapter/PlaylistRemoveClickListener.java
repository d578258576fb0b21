/*
 * Forwards a tap on a row's remove button to the adapter's listener, read at tap time. The
 * position is not checked, so RecyclerView.NO_POSITION, which is -1, can reach onRemoveClick.
 */
package musicplayer.theme.bass.equalizer.adapter;

import android.view.View;

/**
 * Sends holder.getAdapterPosition() to onRemoveClick if a listener is set.
 */
class PlaylistRemoveClickListener implements View.OnClickListener {
    final PlaylistDialogAdapter.PlaylistHolder holder;
    final PlaylistDialogAdapter adapter;

    PlaylistRemoveClickListener(PlaylistDialogAdapter.PlaylistHolder holder, PlaylistDialogAdapter adap) {
        this.holder = holder;
        adapter = adap;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener!=null) {
            adapter.listener.onRemoveClick(holder.getAdapterPosition());
        }
    }
}
