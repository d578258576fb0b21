/*
 * Reports a tap on a widget item with the position it was bound to and the icon id looked up in
 * the adapter's list at tap time, not at bind time.
 */
package musicplayer.theme.bass.equalizer.adapter;

import android.view.View;

class WidgetClickListener implements View.OnClickListener{
    final WidgetAdapter adapter;
    final int position;

    WidgetClickListener(WidgetAdapter adap, int position) {
        adapter = adap;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onWidgetSelected(position,adapter.widgets.get(position).getIconId());
        }
    }
}
