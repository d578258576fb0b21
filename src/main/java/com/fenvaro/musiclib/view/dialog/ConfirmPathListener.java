/*
 * Positive-button handler for StorageBrowserDialog's path prompt. It keeps the path shown in the
 * prompt and hands it to the owning dialog's confirmSelection, which reports the selection and
 * dismisses that dialog.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.DialogInterface;

class ConfirmPathListener implements DialogInterface.OnClickListener {
   final StorageBrowserDialog.FileListAdapter adapter;
   final String path;

   ConfirmPathListener(StorageBrowserDialog.FileListAdapter adapter, String path) {
      this.adapter = adapter;
      this.path = path;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.adapter.owner.confirmSelection(this.path);
   }
}
