/*
 * Click handler for one row of the visualizer popup menu, acting on the item type at the position
 * captured when the row was bound. Type 12 closes the popup and opens ImageFileActivity with
 * request code 102, whose result VisualizerFragment.onActivityResult passes to the change
 * listener. Type 13 asks that listener to change color, and type 122 clears the image path.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.content.Intent;
import android.view.View;

import com.fenvaro.musiclib.activity.ImageFileActivity;
import com.fenvaro.visualizerlib.manager.VisualizerConfig;

class PopupItemClickListener implements View.OnClickListener {
    final VisualizerFragment.PopupMenuAdapter adapter;
    final int position;

    PopupItemClickListener(VisualizerFragment.PopupMenuAdapter adapter, int position){
      this.adapter = adapter;
      this.position = position;
    }
    @Override
    public void onClick(View v) {
        if(adapter.items.get(position).getType() == 12){
            if(adapter.fragment.popupWindow != null) adapter.fragment.popupWindow.dismiss();
            Intent intent = new Intent(adapter.fragment.getActivity(), ImageFileActivity.class);
            adapter.fragment.startActivityForResult(intent,102);
        }else if(adapter.items.get(position).getType() == 13){
            if(adapter.fragment.popupWindow != null) adapter.fragment.popupWindow.dismiss();
            // Each branch skips the listener call when no change listener is registered; any other
            // type does nothing.
            if(VisualizerConfig.getInstance().getChangeListener() != null)
                VisualizerConfig.getInstance().getChangeListener().changeColor();
        }else if(adapter.items.get(position).getType() == 122){
            if(adapter.fragment.popupWindow != null) adapter.fragment.popupWindow.dismiss();
            if(VisualizerConfig.getInstance().getChangeListener() != null)
                VisualizerConfig.getInstance().getChangeListener().changeImagePath(null);
        }
    }
}
