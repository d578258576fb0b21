package com.fenvaro.musiclib.activity;

import android.view.View;

import com.fenvaro.musiclib.view.dialog.StorageBrowserDialog;

class AllLyricMenuClickListener implements View.OnClickListener {
    final AllLyricActivity activity;

    AllLyricMenuClickListener(AllLyricActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Each click builds a new storage browser that reports back through the activity's
        // LyricSelectListener.
        StorageBrowserDialog browserDialog = new StorageBrowserDialog(activity, activity.new LyricSelectListener());
        browserDialog.show();
    }
}
