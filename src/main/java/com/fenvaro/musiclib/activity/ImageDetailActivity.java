/*
 * Full-screen pager over the image paths received in "imageList", opened at "clickPosition".
 * onCreate binds the views, reads the intent and then builds the pager, since the adapter needs
 * both the paths and the pager view. The back button closes without a result. The OK button
 * returns the path at currentPosition as "key_cover_path" with RESULT_OK, which ImageShowActivity
 * forwards to its own caller.
 */
package com.fenvaro.musiclib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.adapter.image.ZoomImagePagerAdapter;
import com.fenvaro.musiclib.util.SystemUiUtils;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

/**
 * Display the detail information of the image.
 */

public class ImageDetailActivity extends Activity implements View.OnClickListener {

    private final String TAG = ImageDetailActivity.class.getSimpleName();

    private List<String> imagePaths = new ArrayList<>();
    private int clickPosition = 0;
    private ImageView okButton;
    private ImageView backButton;
    private ViewPager viewPager;
    private ZoomImagePagerAdapter imageAdapter;
    /**
     * Package-private, unlike the other fields, and handed along with this activity to
     * ImageDetailPageListener. onClick uses it to choose which path to return.
     */
    int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUiUtils.setStatusBarColor2(this, R.color.black);
        setContentView(R.layout.activity_image_detail);
        bindViews();
        readIntent();
        setupPager();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // A missing extra makes this null, replacing the empty list the field started with.
        imagePaths = intent.getStringArrayListExtra("imageList");
        clickPosition = intent.getIntExtra("clickPosition", 0);
        currentPosition = clickPosition;
    }

    private void setupPager() {
        imageAdapter = new ZoomImagePagerAdapter(this, imagePaths);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(clickPosition);
        viewPager.setOnPageChangeListener(new ImageDetailPageListener(this));
    }

    private void bindViews() {
        viewPager = findViewById(R.id.view_pager);
        backButton = findViewById(R.id.iv_detail_back);
        backButton.setOnClickListener(this);
        okButton = findViewById(R.id.iv_detail_ok);
        okButton.setOnClickListener(this);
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
        if (id == R.id.iv_detail_back) {
            finish();
            overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
        } else if (id == R.id.iv_detail_ok) {
            Intent intent = new Intent();
            // The returned path is the page at currentPosition, which equals clickPosition until
            // something changes it.
            intent.putExtra("key_cover_path", imagePaths.get(currentPosition));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
