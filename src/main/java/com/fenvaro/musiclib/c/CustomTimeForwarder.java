/*
 * Relays a custom time into a WeekEditDialog: confirm passes the typed value to that dialog's
 * listener and closes both dialogs, while cancel closes only the time dialog.
 */
package com.fenvaro.musiclib.c;

class CustomTimeForwarder implements CustomTimeDialog.CustomTimeListener {
    final WeekEditDialog dialog;
    final CustomTimeDialog timeDialog;

    CustomTimeForwarder(WeekEditDialog dialog, CustomTimeDialog timeDialog) {
        this.dialog = dialog;
        this.timeDialog = timeDialog;
    }

    @Override
    public void onCustomTimeCancel(int time) {
        timeDialog.dismiss();
    }

    @Override
    public void onCustomTimeConfirm(int time) {
        // Reads the package-private listener directly, bypassing the week dialog's own selected
        // value.
        if (dialog.listener != null) {
            dialog.listener.onWeekSelected(time);
        }
        timeDialog.dismiss();
        dialog.dismiss();
    }
}
