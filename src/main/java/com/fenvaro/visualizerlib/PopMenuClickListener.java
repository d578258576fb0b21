/*
 * Handles a tap on one popup menu row, chosen by that row's item type in the adapter's list. For
 * types 12, 13 and 122 it first dismisses the owner's popup, then either opens the image picker
 * (asking for image permission first if it is missing), asks the configured listener to change
 * color, or clears the image by passing a null URI. Other types do nothing.
 */
package com.fenvaro.visualizerlib;

import android.view.View;

import com.fenvaro.visualizerlib.core.VisualizerConfig;
import com.fenvaro.visualizerlib.util.ImagePickerUtils;
import com.fenvaro.visualizerlib.util.PermissionUtils;

class PopMenuClickListener implements View.OnClickListener {
    final VisualizerSimpleActivity.PopMenuAdapter adapter;

    final int position;

    PopMenuClickListener(VisualizerSimpleActivity.PopMenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.items.get(position).getType() == 12) {
            if (adapter.owner.popupMenu != null)
                adapter.owner.popupMenu.dismiss();
            // Code 10012 tags the permission request and 10011 the picker request, so whatever
            // handles the results must check these same numbers.
            if (PermissionUtils.hasImagePermission(adapter.owner)) {
                ImagePickerUtils.pickImage(adapter.owner, 10011);
            } else {
                PermissionUtils.requestImagePermission(adapter.owner, 10012);
            }
        } else if (adapter.items.get(position).getType() == 13) {
            if (adapter.owner.popupMenu != null)
                adapter.owner.popupMenu.dismiss();
            if (VisualizerConfig.getInstance().getListener() != null)
                VisualizerConfig.getInstance().getListener().changeColor();
        } else if(adapter.items.get(position).getType() == 122){
            if (adapter.owner.popupMenu != null)
                adapter.owner.popupMenu.dismiss();
            if (VisualizerConfig.getInstance().getListener() != null)
                VisualizerConfig.getInstance().getListener().changeImageUri(null);
        }
    }
}
