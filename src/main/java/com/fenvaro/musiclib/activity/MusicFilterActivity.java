/*
 * Scans device storage for music files longer than a chosen duration and passes the number of
 * matches to MusicFilterFolderActivity. A tap on the scan button or on the ScanView calls
 * toggleScan, which reads the duration limit and then either starts ScanTask in the background or
 * cancels it. ScanTask first asks MusicLibraryUtils how much music the library holds. It then
 * walks storage recursively through scanDirectory, which measures each candidate file with
 * MediaPlayer and posts progress to the UI thread. The counters, scannedPaths and the scanning and
 * stopped flags are shared by the UI thread and the background task, and scannedPaths is locked on
 * itself.
 */
package com.fenvaro.musiclib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;


import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.FileUtils;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.view.ScanView;
import com.fenvaro.musiclib.view.dialog.FilterTimeDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import musicplayer.theme.bass.equalizer.R;

public class MusicFilterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final String tag = "ML9_MusicFilterActivity";
    private ImageView backgroundImage, coverImage;
    private ImageView backImage;
    private ScanView scanView;
    private Button startScanButton;
    private LinearLayout scanSwitchLayout, scanningLayout;

    private ActivityHandler handler;
    private MusicLibraryUtils musicHelper;
    /**
     * Paths matched during one scan; cleared when each scan starts, and locked on itself because
     * the background walk adds to it while the UI thread may clear it.
     */
    private ArrayList<String> scannedPaths = new ArrayList<>();
    private ScanTask scanTask;
    /**
     * True while a scan is in progress; toggleScan reads it to decide whether a tap starts or
     * stops the scan.
     */
    private boolean scanning = false;
    /**
     * ScanTask resets matchedCount and filteredCount and each match increments both; matchedCount
     * is what is sent to the folder screen, and a totalMusicCount of zero skips the storage walk.
     */
    int matchedCount = 0, totalMusicCount = 0, filteredCount = 0;
    /**
     * Minimum length in milliseconds that a file must exceed to match; it starts at 60 seconds and
     * is recomputed on every toggle.
     */
    private int durationLimit = 60 * 1000;
    /**
     * Set by stopScan so that a scan which finishes with matches after a manual stop does not open
     * the result screen.
     */
    private boolean stopped = false;

    private CooApplication app;
    CheckBox musicCheckBox;
    TextView durationText;
    TextView scanningPathText, filterNumText, filterPresentText;
    SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_filter);
        initViews();
        initData();

    }

    private void initViews() {
        backgroundImage = findViewById(R.id.iv_musicFilter_bg);
        backImage = findViewById(R.id.iv_filter_back);
        backImage.setOnClickListener(this);
        durationText = findViewById(R.id.tv_filter_60);
        // Underlines the duration number, which opens FilterTimeDialog when tapped.
        durationText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        durationText.setOnClickListener(this);
        coverImage = findViewById(R.id.iv_musicFilter_cover);
        scanView = findViewById(R.id.scanView);
        scanView.setOnClickListener(this);
        // The animation runs only while a scan is active, so the view starts idle.
        scanView.stopScanAnimation();
        startScanButton = findViewById(R.id.btn_start_scanning);
        startScanButton.setOnClickListener(this);
        musicCheckBox = findViewById(R.id.cb_music);
        musicCheckBox.setOnCheckedChangeListener(this);
        scanSwitchLayout = findViewById(R.id.ll_scan_switch);
        scanningLayout = findViewById(R.id.ll_scanning);
        scanningPathText = findViewById(R.id.tv_scanning_path);
        filterNumText = findViewById(R.id.tv_filter_num);
        filterPresentText = findViewById(R.id.tv_filter_present);
        seekBar = findViewById(R.id.seek_bar);
    }

    private void initData() {
        app = CooApplication.getInstance();
        handler = new ActivityHandler(this);
        musicHelper = new MusicLibraryUtils();
        app.applyCoverBackground(backgroundImage);
        coverImage.setAlpha(app.coverAlpha);
        // Shows the stored filter duration in seconds; the string concatenation turns the int into
        // text.
        int time = CooApplication.getInstance().filterDuration;
        durationText.setText("" + time);
    }

    /**
     * Recomputes durationLimit before every toggle. With the checkbox on, it parses the seconds
     * shown in durationText, so "90" gives 90 * 1000 = 90000 ms; with it off, it uses the app's
     * filterDuration. Non-numeric text falls back to 60000 ms.
     */
    private void toggleScan() {
        try {
            if (musicCheckBox.isChecked()) {
                durationLimit = Integer.valueOf(durationText.getText().toString()) * 1000;
            } else {
                durationLimit = CooApplication.getInstance().filterDuration * 1000;
            }
        } catch (NumberFormatException e) {
            durationLimit = 60 * 1000;
        }
        filterNumText.setText(getString(R.string.scan_music_num, matchedCount));
        // The task is created on first use and kept across toggles; stopScan sets it to null only
        // when it cancels a running task.
        if (scanTask == null) {
            scanTask = new ScanTask();
        }
        if (!scanning) {
            scanning = true;
            startScan();
        } else {
            scanning = false;
            stopScan();
        }
    }


    private void startScan() {
        scanView.startScanAnimation();
        scanView.setScanSpeed(2);
        startScanButton.setText(R.string.stop_scan);
        scanSwitchLayout.setVisibility(View.GONE);
        scanningLayout.setVisibility(View.VISIBLE);
        // Cleared under the same lock the background walk uses when it adds paths.
        if (scannedPaths != null) {
            synchronized (scannedPaths) {
                scannedPaths.clear();
            }
        }
        // Cleared so that the finished task is allowed to open the result screen.
        stopped = false;
        scanTask.execute();
    }

    /**
     * Restores the idle UI and sets both flags. It cancels the task only while it is still
     * running, passing true so the worker thread is interrupted; scanDirectory also checks
     * isCancelled between files so the walk ends early.
     */
    private void stopScan() {
        startScanButton.setText(R.string.start_scan);
        scanSwitchLayout.setVisibility(View.VISIBLE);
        scanningLayout.setVisibility(View.GONE);
        scanView.stopScanAnimation();
        stopped = true;
        scanning = false;
        if (scanTask != null) {
            if (!scanTask.isCancelled() && scanTask.getStatus() == ScanTask.Status.RUNNING) {
                scanTask.cancel(true);
                scanTask = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A scan that is still running is cancelled before the screen closes.
        if (scanTask != null) {
            stopScan();
        }
        finish();
        overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
    }

    /**
     * Saves the shown duration through setFilterDuration only when the box becomes checked. Empty
     * or non-numeric text leaves value at -1, so nothing is saved; unchecking saves nothing
     * either.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            int value = -1;
            try {
                if (!TextUtils.isEmpty(durationText.getText().toString())) {
                    value = Integer.valueOf(durationText.getText().toString());
                }
            } catch (Throwable e) {
                Logger.debug("", "Error##" + e.getMessage());
            }
            if (value != -1) {
                CooApplication.getInstance().setFilterDuration(value);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_filter_back) {
            if (scanTask != null) {
                stopScan();
            }
            finish();
            overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
        } else if (id == R.id.btn_start_scanning) {
            toggleScan();
        } else if (id == R.id.scanView) {
            toggleScan();
        } else if (id == R.id.tv_filter_60) {
            // The callback is attached after show(); MusicFilterInputListener receives both this
            // activity and the dialog.
            FilterTimeDialog filterTimeDialog = new FilterTimeDialog(this);
            filterTimeDialog.show();
            filterTimeDialog.setCallback(new MusicFilterInputListener(this, filterTimeDialog));
        }
    }

    /**
     * Recursively walks a folder and reports every file of the given type that is longer than the given duration
     *
     * @param folderPath The path to the folder to scan
     * @param category   The file type to match
     * @param duration   The minimum duration in milliseconds
     * @return The collected paths, or null when the task was cancelled or the folder does not exist
     */
    @SuppressLint("StringFormatMatches")
    public ArrayList<String> scanDirectory(AsyncTask task, String folderPath, int category, int duration) {
        // Checked on entry, so every recursive call ends at once after a cancel; a cancel also
        // resets matchedCount.
        if (task.isCancelled()) {
            Logger.debug("", "##in queryFile ,the task isCanceled.");
            matchedCount = 0;
            return null;
        }
        if (folderPath != null) {
            File scanDirector = new File(folderPath);
            File[] files = scanDirector.listFiles();
            if (files != null) {
                if (!scanDirector.exists()) return null;

                for (File file : files) {
                    if (file.isDirectory()) {
                        // The return value of the nested call is not used; matches go straight
                        // into the shared scannedPaths, which the top-level call returns.
                        scanDirectory(task, file.getPath(), category, duration);
                    } else {
                        if (task.isCancelled()) {
                            Logger.debug("", "##in queryFile ,the task isCanceled.");
                            matchedCount = 0;
                            return null;
                        }
                        // Only files that FileUtils gives the requested category (ScanTask passes
                        // 2) are measured, which keeps the costly MediaPlayer probe off other
                        // files.
                        if (FileUtils.getFileType(file) == category) {
                            // The test is strictly greater: with the 60000 ms default, a file of
                            // exactly 60000 ms is skipped. Files MediaPlayer cannot open report 0
                            // and never match.
                            if (readDuration(file) > duration) {
                                matchedCount++;
                                filteredCount++;
                                synchronized (scannedPaths) {
                                    // Checked again inside the lock, so a cancel that lands
                                    // between the length probe and the add leaves the list
                                    // unchanged.
                                    if (!task.isCancelled()) {
                                        scannedPaths.add(file.getPath());
                                    }
                                }
                                // Progress updates go through runOnUiThread because this method
                                // runs on the AsyncTask worker thread.
                                runOnUiThread(new ScanProgressRunnable(this, file));
                            }
                        }
                    }
                }
            }
        }
        return scannedPaths;
    }

    /**
     * Opens the file with a throwaway MediaPlayer, prepares it synchronously and reads its length
     * in milliseconds, returning 0 on any failure. The finally block resets and releases the
     * player on every path, so no native player is left open after each file.
     */
    private long readDuration(File file) {
        long duration = 0;
        Logger.debug("", "##file.path=" + file.getAbsolutePath());
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            Logger.debug("", "##error");
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        }
        return duration;
    }

    /**
     * Handler bound to the main looper that holds the activity only through a WeakReference.
     */
    private static final class ActivityHandler extends Handler {
        private WeakReference activityRef;

        public ActivityHandler(MusicFilterActivity activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() returns null once the activity has been garbage-collected.
            MusicFilterActivity activity = (MusicFilterActivity) activityRef.get();
            switch (msg.what) {

            }
        }
    }


    /**
     * Scan the music library in the background
     */
    @SuppressLint("StaticFieldLeak")
    class ScanTask extends AsyncTask<String, String, Integer> {

        /**
         * Resets both counters and asks MusicLibraryUtils for the library's music count, returning
         * 0 without walking storage when it is zero. Otherwise it walks from FileUtils.storageRoot
         * with category 2 and durationLimit. It returns null on cancel, or else the number of
         * collected paths, so three matching files give 3.
         */
        @Override
        protected Integer doInBackground(String... params) {
            if (isCancelled()) {
                matchedCount = 0;
                filteredCount = 0;
                return null;
            }
            filteredCount = 0;
            matchedCount = 0;
            if (musicHelper != null) {
                totalMusicCount = musicHelper.getMusicCount(MusicFilterActivity.this);
                Logger.debug("", "##mAllMusicSize=" + totalMusicCount);
            }
            if (totalMusicCount == 0) return 0;

            ArrayList<String> pathList = scanDirectory(this, FileUtils.storageRoot.getPath(), 2, durationLimit);
            // Checked again because the walk can end early on a cancel, and the counters must not
            // keep partial totals.
            if (isCancelled()) {
                matchedCount = 0;
                filteredCount = 0;
                return null;
            }
            if (pathList == null) return 0;
            return pathList.size();
        }

        /**
         * A result of 0 always opens the folder screen with musicListSize 0. A positive result
         * opens it with matchedCount only when stopped is false. In both cases stopScan then
         * resets the UI for the next scan.
         */
        @Override
        protected void onPostExecute(Integer size) {
            super.onPostExecute(size);
            if (size == 0) {
                Intent intent = new Intent(MusicFilterActivity.this, MusicFilterFolderActivity.class);
                intent.putExtra("musicListSize", 0);
                startActivity(intent);
                overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
                stopScan();
                return;
            }
            if (!stopped) {
                Intent intent = new Intent(MusicFilterActivity.this, MusicFilterFolderActivity.class);
                intent.putExtra("musicListSize", matchedCount);
                startActivity(intent);
                overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
                stopScan();
            }
        }
    }

}
