/*
 * Keeps a single selected name on the file list adapter from check changes. Checking a button
 * stores its String tag as selectedName. Unchecking clears it only if that tag is still the one
 * selected. Every change refreshes the list.
 */
package com.fenvaro.musiclib.view.dialog;

import android.widget.CompoundButton;

class TagCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final StorageBrowserDialog.FileListAdapter listener;

    TagCheckedListener(StorageBrowserDialog.FileListAdapter adapter) {
        this.listener = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String tag = (String) buttonView.getTag();
        if (isChecked) {
            this.listener.selectedName = tag;
        } else if (this.listener.selectedName != null && this.listener.selectedName.equals(tag)) {
            this.listener.selectedName = null;
        }

        this.listener.notifyDataSetChanged();
    }
}
