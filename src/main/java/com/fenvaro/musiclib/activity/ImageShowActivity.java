/*
 * Shows every image of one MediaStore bucket in a three-column grid, newest added first. The
 * bucket id comes from the "bucketId" extra, which ImageFileActivity sets. It is read before
 * setupRecycler starts the loader, because onCreateLoader uses it as the selection argument.
 * onLoadFinished refills imagePaths in place. Tapping a cell hands that whole list and the tapped
 * position to ImageDetailActivity, and a RESULT_OK reply is forwarded to this screen's caller as
 * "key_cover_path".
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.image.ImageAdapter;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.util.ThemeResources;

import java.util.ArrayList;

import musicplayer.theme.bass.equalizer.R;

/**
 * Display all images in a folder.
 */

public class ImageShowActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, ImageAdapter.OnItemClickListener {

    private final String TAG = ImageShowActivity.class.getSimpleName();
    private ImageAdapter imageAdapter;
    private RecyclerView imageRecycler;
    private ImageView backButton;
    private String bucketId;
    /**
     * The same instance is given to ImageAdapter, refilled by each load and sent to
     * ImageDetailActivity, so a position from the grid indexes the same list there.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    private LinearLayout rootLayout;
    private RelativeLayout rootRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        bindViews();
        readBucketId();
        setupRecycler();
    }

    private void readBucketId() {
        Intent intent = getIntent();
        bucketId = intent.getStringExtra("bucketId");
    }

    private void setupRecycler() {
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new ImageAdapter(this, imagePaths);
        imageRecycler.setAdapter(imageAdapter);
        getLoaderManager().initLoader(1, null, this);
        imageAdapter.setListener(this);
    }

    private void bindViews() {
        imageRecycler = findViewById(R.id.image_recyclerView);
        backButton = findViewById(R.id.iv_show_back);
        backButton.setOnClickListener(this);
        rootLayout = findViewById(R.id.ais_root_ll);
        rootRelativeLayout = findViewById(R.id.ais_root_rl);
        SystemUiUtils.setViewBottomMargin(this, rootLayout);
        rootRelativeLayout.setBackgroundResource(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.DATA};
        // Only rows whose BUCKET_ID equals bucketId are returned, with the newest DATE_ADDED
        // first.
        return new CursorLoader(this,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.Media.BUCKET_ID + "=? ",
                new String[]{bucketId},
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Cleared first so that a repeat delivery does not append duplicates. With a null or empty
        // cursor the adapter ends up with an empty list.
        imagePaths.clear();

        String filePath;
        if (data != null && data.moveToFirst()) {
            int columnIndexImagePath = data.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int columnIndexImageTime = data.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);
            int loadIndexImagePath = data.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            do {
                String imageName = data.getString(columnIndexImagePath);
                Long imageTime = data.getLong(columnIndexImageTime);
                filePath = data.getString(loadIndexImagePath);

                // Only the DATA path is kept for each row, and the list keeps the cursor's
                // newest-first order.
                imagePaths.add(filePath);
            } while (data.moveToNext());
        }
        imageAdapter.setItems(imagePaths);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onItemClick(int position) {
        // to show big image
        Intent intent = new Intent(this, ImageDetailActivity.class);
        // ImageDetailActivity reads these two extras as its page list and its starting page.
        intent.putStringArrayListExtra("imageList", imagePaths);
        intent.putExtra("clickPosition", position);
        startActivityForResult(intent, 102);
        overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code qualifies. Unlike the back paths, this close does not override the
        // transition.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Intent intent = new Intent();
            intent.putExtra("key_cover_path", data.getStringExtra("key_cover_path"));
            setResult(Activity.RESULT_OK, intent);
            finish();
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
        if (id == R.id.iv_show_back) {
            finish();
            overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
        }
    }
}
