/*
 * Lets the user choose which scanned music folders make up the local music library. On creation
 * the header shows the count passed in the "musicListSize" extra, then FolderScanTask builds, off
 * the main thread, one ScanFolder for each folder holding at least one track, and its
 * onPostExecute selects every folder and refreshes the views. Row checkboxes, through
 * FolderAdapter callbacks, and the select-all box both change the selected flag on the shared
 * folders list, and every count shown is recomputed from that list. The update button runs
 * FilterMusicTask, which loads the selected folders' music into the app's music list, saves the
 * selection and launches the component named by app.getLyricArtist() in a cleared task.
 */
package com.fenvaro.musiclib.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.FolderAdapter;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.entity.ScanFolder;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import common.ui.toast.util.ToastUtils;
import musicplayer.theme.bass.equalizer.R;

public class MusicFilterFolderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FolderAdapter.FolderActionListener {

    private final String TAG = MusicFilterFolderActivity.class.getSimpleName();

    private RecyclerView folderRecyclerView;
    private TextView folderCountText;
    private ImageView backButton;
    private CheckBox allCheckBox;
    private TextView selectedText;
    private Button updateButton;
    private TextView filterText;
    private ImageView filterBackground;
    private TextView filterMusicNum;

    private TextView filterFolderSelect;
    private LinearLayout filterFolderLayout;
    private ImageView coverImage;

    private FolderScanTask scanTask;
    /**
     * Created in initData before either task runs; both tasks skip their scanning work when it is
     * null.
     */
    private MusicLibraryUtils musicScanner;
    /**
     * Shared model: filled by FolderScanTask on a background thread, handed to FolderAdapter, and
     * read by every count; each entry's selected flag is the selection state.
     */
    private List<ScanFolder> folders = new ArrayList<>();
    /**
     * Assigned in FilterMusicTask.doInBackground and read again in its onPostExecute to persist
     * the chosen paths.
     */
    private List<String> selectedPaths = new ArrayList<>();
    private List<String> folderPaths = new ArrayList<>();

    private FolderAdapter folderAdapter;

    private CooApplication app;

    /**
     * Sum of getFolderMusics sizes over all scanned folders; replaces the intent-supplied count in
     * the header once the scan finishes.
     */
    private int musicCount = 0;
    /**
     * Sum of short tracks over every scanned folder, including folders later dropped for having no
     * music; shown in filterMusicNum.
     */
    private int otherCount = 0;

    @SuppressLint("StringFormatMatches")
    private void showScanCount() {
        // Defaults to 0 when the extra is absent; this text is overwritten by musicCount after the
        // scan.
        int fileCount = getIntent().getIntExtra("musicListSize", 0);
        folderCountText.setText(getResources().getString(R.string.scan_music_num, fileCount));
    }

    /**
     * Returns 0 when folders is null; otherwise counts entries whose selected flag is set.
     */
    private int countSelectedFolders() {
        if (folders == null) return 0;
        int count = 0;
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds getFolderCount of each selected folder, e.g. selected folders holding 12 and 5 tracks
     * give 17, which the update button shows.
     */
    private int countSelectedMusic() {
        if (folders == null) return 0;
        int count = 0;
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).isSelected()) {
                count = count + folders.get(i).getFolderCount();
            }
        }
        return count;
    }

    /**
     * Must run after initViews because it writes to filterBackground, coverImage,
     * filterFolderLayout and folderRecyclerView. The scan starts before the adapter exists; both
     * share the same folders list, and the adapter is refreshed through setFolders once the scan
     * ends.
     */
    private void initData() {
        app = CooApplication.getInstance();
        app.applyCoverBackground(filterBackground);
        coverImage.setAlpha(app.coverAlpha);
        SystemUiUtils.setViewBottomMargin(this, filterFolderLayout);
        musicScanner = new MusicLibraryUtils();
        scanTask = new FolderScanTask();
        scanTask.execute();
        folderAdapter = new FolderAdapter(this, folders);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        folderRecyclerView.setAdapter(folderAdapter);
        folderAdapter.setFolderActionListener(this);
    }

    /**
     * Looks up every view and routes the back button, update button and select-all box to this
     * activity's listeners.
     */
    private void initViews() {
        folderRecyclerView = (RecyclerView) findViewById(R.id.folder_recyclerView);
        folderCountText = (TextView) findViewById(R.id.tv_folder_file_count);
        backButton = (ImageView) findViewById(R.id.iv_folder_back);
        backButton.setOnClickListener(this);
        allCheckBox = (CheckBox) findViewById(R.id.cb_folder_all);
        allCheckBox.setOnCheckedChangeListener(this);
        selectedText = (TextView) findViewById(R.id.tv_chosen);
        updateButton = (Button) findViewById(R.id.btn_update);
        filterText = (TextView) findViewById(R.id.tv_filter_text);
        filterBackground = (ImageView) findViewById(R.id.iv_music_filter_folder_bg);
        filterMusicNum = (TextView) findViewById(R.id.tv_filter_music_num);
        filterFolderSelect = (TextView) findViewById(R.id.tv_filter_folder_select);
        filterFolderLayout = (LinearLayout) findViewById(R.id.ll_music_filter_folder);
        updateButton.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.iv_music_filter_folder_cover);
    }

    @SuppressLint("StringFormatMatches")
    private void updateSelectionViews() {
        int selectFolders = countSelectedFolders();
        // Minimum track length used for filtering, read from the application and shown in
        // filterText.
        int filterTime = CooApplication.getInstance().filterDuration;
        selectedText.setText(getResources().getString(R.string.select_num, countSelectedFolders()));
        updateButton.setText(getResources().getString(R.string.update_local_music, countSelectedMusic()));
        filterText.setText(getResources().getString(R.string.filter_music_num, filterTime));
        // the padding space goes on the side facing the neighbouring text
        if (SystemUiUtils.isRtl()) {
            filterMusicNum.setText(" " + String.valueOf(otherCount));
        } else {
            filterMusicNum.setText(String.valueOf(otherCount) + " ");
        }

        // All selected, e.g. 3 of 3, shows cancel_all and checks the box; 2 of 3 shows select_all
        // and unchecks it. These setChecked calls reach onCheckedChanged, which ignores them
        // because the box is not pressed.
        if (selectFolders == folders.size()) {
            filterFolderSelect.setText(R.string.cancel_all);
            allCheckBox.setChecked(true);
        } else {
            filterFolderSelect.setText(R.string.select_all);
            allCheckBox.setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user taps act here; the programmatic setChecked calls from updateSelectionViews and
        // FolderScanTask would otherwise select or clear every folder.
        if (!buttonView.isPressed()) return;
        allCheckBox.setChecked(isChecked);
        selectAllFolders(isChecked);
        int selectFolder = countSelectedFolders();
        selectedText.setText(getResources().getString(R.string.select_num, selectFolder));
        // Pushes the changed flags to the adapter so the rows redraw.
        folderAdapter.setFolders(folders);
        if (selectFolder == folders.size()) {
            filterFolderSelect.setText(R.string.cancel_all);
        } else {
            filterFolderSelect.setText(R.string.select_all);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button uses the same exit animation as onBackPressed; each tap on update starts
        // a new FilterMusicTask.
        int i = v.getId();
        if (i == R.id.iv_folder_back) {
            finish();
            overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
        } else if (i == R.id.btn_update) {
            FilterMusicTask filterTask = new FilterMusicTask();
            filterTask.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_filter_folder);
        // initViews must come first because showScanCount and initData both write to views it
        // looks up.
        initViews();
        showScanCount();
        initData();
    }

    @Override
    public void onFolderClick(int position) {
        // Opens the detail screen for the tapped row's folder, passing its path under
        // "folderPath".
        Intent detailIntent = new Intent(this, MusicFilterDetailActivity.class);
        detailIntent.putExtra("folderPath", folders.get(position).getFolderPath());
        startActivity(detailIntent);
        overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);

    }

    private void selectAllFolders(boolean isAll) {
        if (folders == null) return;
        for (int i = 0; i < folders.size(); i++) {
            folders.get(i).setSelected(isAll);
        }
    }

    /**
     * The parameter shadows the field; returns a new list of selected folder paths in folder
     * order.
     */
    private List<String> getSelectedPaths(List<ScanFolder> folders) {
        List<String> selectedPaths = new ArrayList<>();
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).isSelected()) {
                selectedPaths.add(folders.get(i).getFolderPath());
            }
        }
        return selectedPaths;
    }

    @Override
    public void onFolderChecked(boolean isChecked, int position) {
        // position indexes the same list the adapter displays, so the flag change is seen by both.
        folders.get(position).setSelected(isChecked);
        updateSelectionViews();
    }

    class FilterMusicTask extends AsyncTask<String, String, List<Music>> {

        @Override
        protected List<Music> doInBackground(String... voids) {
            // Reads selection flags from the background thread and stores the paths for
            // onPostExecute.
            selectedPaths = getSelectedPaths(folders);
            List<Music> filterMusic = null;
            if (musicScanner != null) {
                filterMusic = musicScanner.getSortedMusics(MusicFilterFolderActivity.this, selectedPaths);
            }
            return filterMusic;
        }

        @Override
        protected void onPostExecute(List<Music> musics) {
            super.onPostExecute(musics);
            // Nothing changes when the scanner was missing or returned null, and no toast is
            // shown.
            if (musics != null && app != null) {
                if (app.musicList == null) {
                    app.musicList = new ArrayList<>();
                }
                // Contents are replaced in place, keeping the same list object held by the
                // application.
                if (app.musicList.size() > 0)
                    app.musicList.clear();
                PreferenceUtils.putPreference(MusicFilterFolderActivity.this, "key_is_filter_folder_music", true);
                app.musicList.addAll(musics);
                // The paths are saved under the same key just set to true as the filter flag.
                PreferenceUtils.saveStatusList(MusicFilterFolderActivity.this, selectedPaths, "key_is_filter_folder_music");
                try {
                    Intent intent = new Intent();
                    // The target class name comes from app.getLyricArtist(); NEW_TASK with
                    // CLEAR_TASK clears the existing activity stack before starting it.
                    intent.setComponent(new ComponentName(getApplication(), app.getLyricArtist()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    finish();
                } catch (Exception e) {
                }
                ToastUtils.show(Toast.makeText(getApplication(), getResources().getString(R.string.filter_success), Toast.LENGTH_SHORT));
            }
        }
    }

    class FolderScanTask extends AsyncTask<String, String, Integer> {

        @Override
        protected Integer doInBackground(String... voids) {

            if (musicScanner != null) {
                // Each returned path becomes one candidate ScanFolder, initially unselected.
                folderPaths = musicScanner.getMusicFolders(MusicFilterFolderActivity.this);
                if (folderPaths != null) {
                    for (int i = 0; i < folderPaths.size(); i++) {
                        File file = new File(folderPaths.get(i));
                        ScanFolder scanFolder = new ScanFolder();
                        scanFolder.setFolderPath(folderPaths.get(i));
                        scanFolder.setFolderName(file.getName());
                        scanFolder.setSelected(false);
                        List<Music> musics = musicScanner.getFolderMusics(MusicFilterFolderActivity.this, folderPaths.get(i), true);
                        List<Music> shortMusic = musicScanner.getShortMusicsInFolder(MusicFilterFolderActivity.this, folderPaths.get(i));
                        if (musics != null) {
                            musicCount += musics.size();
                        }
                        if (shortMusic != null) {
                            otherCount += shortMusic.size();
                        }
                        // A folder is kept only when getFolderMusics returns a non-empty list;
                        // folders with zero or null music are skipped even though their short
                        // tracks already counted.
                        if (musics != null) {
                            scanFolder.setFolderCount(musics.size());
                            if (musics.size() > 0) {
                                folders.add(scanFolder);
                            }
                        }
                    }
                }
            }
            // The result is not used by onPostExecute.
            return 0;
        }

        @SuppressLint("StringFormatMatches")
        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            folderAdapter.setFolders(folders);
            folderCountText.setText(getResources().getString(R.string.scan_music_num, musicCount));
            // Default state is everything selected; the box is checked before the flags are set,
            // and updateSelectionViews then recomputes all texts on the main thread.
            allCheckBox.setChecked(true);
            selectAllFolders(true);
            updateSelectionViews();
        }
    }

}
