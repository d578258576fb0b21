/*
 * Lists the device's image folders so that one image can be picked. A CursorLoader over MediaStore
 * external images, sorted newest taken first, feeds onLoadFinished. There collectFolders groups
 * the rows by bucket id into FileInfo entries held in folders, the list ImageFileAdapter was built
 * with. Tapping a folder opens ImageShowActivity with its bucket id under request 102. A RESULT_OK
 * reply carrying data is passed back to this screen's caller as "key_cover_path", and the screen
 * closes.
 */
package com.fenvaro.musiclib.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.image.ImageFileAdapter;
import com.fenvaro.musiclib.model.entity.FileInfo;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.util.ThemeResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import musicplayer.theme.bass.equalizer.R;

/**
 * Displays all image folders in the mobile phone.
 */

public class ImageFileActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, ImageFileAdapter.OnItemClickListener {

    private final String TAG = ImageFileActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private ImageView backButton;
    private ImageFileAdapter folderAdapter;
    /**
     * Given to ImageFileAdapter at construction and again through setItems after each load.
     * collectFolders refills it in place.
     */
    private List<FileInfo> folders = new ArrayList<>();
    /**
     * Maps each bucket id to its FileInfo while rows are grouped, and is rebuilt on each load.
     */
    private HashMap<String, FileInfo> folderMap = new HashMap<>();

    private LinearLayout rootLayout;
    private RelativeLayout rootRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_file);
        bindViews();
        setupRecycler();
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        folderAdapter = new ImageFileAdapter(this, folders);
        recyclerView.setAdapter(folderAdapter);
        // Uses loader id 1 with no arguments. Rows arrive in onLoadFinished once the query
        // completes.
        getLoaderManager().initLoader(1, null, this);
        folderAdapter.setListener(this);
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.aif_root_ll);
        rootRelativeLayout = findViewById(R.id.aif_root_rl);
        recyclerView = findViewById(R.id.file_recycleView);
        backButton = findViewById(R.id.iv_file_back);
        backButton.setOnClickListener(this);
        SystemUiUtils.setViewBottomMargin(this, rootLayout);
        // colorPosition must be a valid index into themeSelectors, or this lookup throws.
        rootRelativeLayout.setBackgroundResource(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID};
        return new CursorLoader(this,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " desc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        collectFolders(data);
        folderAdapter.setItems(folders);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onItemClick(int position) {
        // The FileInfo title holds the bucket id set in collectFolders, not the folder's display
        // name. The bucket id is the value ImageShowActivity filters on.
        String imageBucketID = folders.get(position).getTitle();
        Intent intent = new Intent(ImageFileActivity.this, ImageShowActivity.class);
        intent.putExtra("bucketId", imageBucketID);
        startActivityForResult(intent, 102);
        overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code qualifies. A cancelled or data-less reply leaves this list open.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Intent intent = new Intent();
            intent.putExtra("key_cover_path", data.getStringExtra("key_cover_path"));
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_file_back) {
            finish();
            overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
        }
    }

    /**
     * Rebuilds folders from the cursor, one FileInfo per bucket id. Rows come sorted by DATE_TAKEN
     * descending, so the first row of each bucket sets its folder name and makes its file path the
     * newest image. Every row, that first one included, adds 1 to trackLength. Example: rows in
     * buckets A, B, A give two folders, with A counting 2 and B counting 1.
     */
    private void collectFolders(Cursor cursor) {
        folders.clear();
        folderMap.clear();
        // A null cursor leaves both collections empty, so the adapter is given an empty list.
        if (cursor == null)
            return;
        if (cursor.moveToFirst()) {
            int columnIndexImageData = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            int columnIndexImageFolderName = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int columnIndexImageFolderId = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
            do {
                String imagePath = cursor.getString(columnIndexImageData);
                String imageFolderName = cursor.getString(columnIndexImageFolderName);
                String imageFolderId = cursor.getString(columnIndexImageFolderId);

                FileInfo folder = folderMap.get(imageFolderId);

                // add new folder
                if (folder == null) {
                    folder = new FileInfo();
                    folderMap.put(imageFolderId, folder);

                    folder.fileName = imageFolderName;
                    folder.setFilePath(imagePath);

                    folder.setTitle(imageFolderId);
                }

                folder.trackLength += 1;
            } while (cursor.moveToNext());
        }

        // Folders come out in HashMap iteration order, which need not follow the newest-first
        // order of the query.
        for (Map.Entry<String, FileInfo> entry : folderMap.entrySet()) {
            folders.add(entry.getValue());
        }
    }
}
