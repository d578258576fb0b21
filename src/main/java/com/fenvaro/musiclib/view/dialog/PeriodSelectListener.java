/*
 * Saves the period chosen in a WeekEditDialog on the application through setLastAddedDuration.
 * When the parent still has a context, it broadcasts an update action. The parent dialog is then
 * dismissed in both cases.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.Intent;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.c.WeekEditDialog;
import com.fenvaro.musiclib.util.Logger;

/**
 * 最新添加库设置周期选择回调
 */
class PeriodSelectListener implements WeekEditDialog.WeekSelectListener {
    final PlaylistMoreDialog dialog;

    PeriodSelectListener(PlaylistMoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onWeekSelected(int week) {
        CooApplication.getInstance().setLastAddedDuration(week);
        if (null != dialog.context) {
            Logger.debug("", "##TEST## 选择的周期为：" + week);
            dialog.context.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.update_last_added"));
        }
        dialog.dismiss();
    }
}
