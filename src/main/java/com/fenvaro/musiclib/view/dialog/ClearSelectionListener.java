/*
 * Negative-button handler for StorageBrowserDialog's path prompt. It clears the selected name and
 * rebinds the list, so the row unchecks and getView does not open the prompt again.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.DialogInterface;

class ClearSelectionListener implements DialogInterface.OnClickListener {
   final StorageBrowserDialog.FileListAdapter adapter;

   ClearSelectionListener(StorageBrowserDialog.FileListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // clear selection
      this.adapter.selectedName = null;
      this.adapter.notifyDataSetChanged();
   }
}
