/*
 * Reports a tap on a transform row to the adapter's TransformListener with the position fixed when
 * the row was bound. Nothing happens while no listener is set.
 */
package musicplayer.theme.bass.equalizer.adapter;

import android.view.View;

class TransformClickListener implements View.OnClickListener{
    final TransformAdapter adapter;
    final int position;

    TransformClickListener(TransformAdapter adap, int pos) {
        adapter = adap;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onTransformSelected(position);
        }
    }
}
