/*
 * Shows a popup of sort choices beside a view. The constructor inflates the eight options, sizes
 * the window to a third of the display width plus 50 pixels, makes it focusable and closable by an
 * outside touch, and hides options according to the type passed in. Tapping an option calls the
 * matching SortListener method with the tapped text view and then dismisses the popup. showAtView
 * toggles between showing and dismissing.
 */
package com.fenvaro.musiclib.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvaro.musiclib.util.SystemUiUtils;

import musicplayer.theme.bass.equalizer.R;

public class SortPopupWindow extends PopupWindow implements View.OnClickListener {
    private View contentView;

    private TextView azText;
    private TextView zaText;
    private TextView yearText;
    private TextView artistText;
    private TextView albumText;
    private TextView durationText;
    private TextView trackNumberText;
    private TextView albumNumberText;

    private int sortType = 0;

    protected SortListener listener;

    public SortPopupWindow(Activity context, int type) {
        super(context);
        this.sortType = type;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.popup_sort, null);

        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(contentView);
        // For example, a 1080-pixel-wide display gives 1080 / 3 + 50 = 410 pixels; the integer
        // division drops any remainder.
        setWidth(w / 3 + 50);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        // A fully transparent colour, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);


        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);
        azText = (TextView) contentView.findViewById(R.id.tv_sort_az);
        zaText = (TextView) contentView.findViewById(R.id.tv_sort_za);
        yearText = (TextView) contentView.findViewById(R.id.tv_sort_year);
        artistText = (TextView) contentView.findViewById(R.id.tv_sort_artist);
        albumText = (TextView) contentView.findViewById(R.id.tv_sort_album);
        durationText = (TextView) contentView.findViewById(R.id.tv_sort_duration);
        trackNumberText = (TextView) contentView.findViewById(R.id.tv_sort_track_number);
        albumNumberText = (TextView) contentView.findViewById(R.id.tv_sort_album_number);

        azText.setOnClickListener(this);
        zaText.setOnClickListener(this);
        yearText.setOnClickListener(this);
        artistText.setOnClickListener(this);
        albumText.setOnClickListener(this);
        durationText.setOnClickListener(this);
        trackNumberText.setOnClickListener(this);
        albumNumberText.setOnClickListener(this);

        // Runs once, right after every option view has been found, so the visibility it leaves
        // stays for the popup's life.
        applySortType(type);

    }

    /**
     * This method only hides options and never shows them, so anything not named keeps the
     * visibility from the layout. Type 0 hides only the track-number and album-number options.
     * Types 1, 4, 5 and 6 leave only A–Z and Z–A. Type 2 also keeps year and artist unless
     * SystemUiUtils.isAndroid10 returns true. Type 3 hides all eight, and any other type hides
     * none.
     */
    private void applySortType(int type) {
        switch (type) {
            case 0:
                trackNumberText.setVisibility(View.GONE);
                albumNumberText.setVisibility(View.GONE);
                trackNumberText.setVisibility(View.GONE);
                albumNumberText.setVisibility(View.GONE);
                break;
            case 1:
                yearText.setVisibility(View.GONE);
                artistText.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                albumText.setVisibility(View.GONE);
                trackNumberText.setVisibility(View.GONE);
                albumNumberText.setVisibility(View.GONE);
                break;
            case 2:
                durationText.setVisibility(View.GONE);
                albumText.setVisibility(View.GONE);
                trackNumberText.setVisibility(View.GONE);
                albumNumberText.setVisibility(View.GONE);
                if (SystemUiUtils.isAndroid10()) {
                    yearText.setVisibility(View.GONE);
                    artistText.setVisibility(View.GONE);
                }
                break;
            case 3:
                azText.setVisibility(View.GONE);
                zaText.setVisibility(View.GONE);
                yearText.setVisibility(View.GONE);
                artistText.setVisibility(View.GONE);
                albumText.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                trackNumberText.setVisibility(View.GONE);
                albumNumberText.setVisibility(View.GONE);
                break;
            case 4:
                yearText.setVisibility(View.GONE);
                artistText.setVisibility(View.GONE);
                albumText.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                trackNumberText.setVisibility(View.GONE);
                albumNumberText.setVisibility(View.GONE);
                break;
            case 5:
                yearText.setVisibility(View.GONE);
                artistText.setVisibility(View.GONE);
                albumText.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                trackNumberText.setVisibility(View.GONE);
                albumNumberText.setVisibility(View.GONE);
                break;
            case 6:
                yearText.setVisibility(View.GONE);
                artistText.setVisibility(View.GONE);
                albumText.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                trackNumberText.setVisibility(View.GONE);
                albumNumberText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each branch calls at most one listener method, and it dismisses the popup whether or not a
     * listener is set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sort_az) {
            if (listener != null) {
                listener.onAzSort(azText);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_sort_za) {
            if (listener != null) {
                listener.onZaSort(zaText);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_sort_year) {
            if (listener != null) {
                listener.onYearSort(yearText);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_sort_artist) {
            if (listener != null) {
                listener.onArtistSort(artistText);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_sort_album) {
            if (listener != null) {
                listener.onAlbumSort(albumText);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_sort_duration) {
            if (listener != null) {
                listener.onDurationSort(durationText);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_sort_track_number) {
            if (listener != null) {
                listener.onTrackNumberSort(trackNumberText);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_sort_album_number) {
            if (listener != null) {
                listener.onAlbumNumberSort(albumNumberText);
            }
            dismiss();
        }
    }


    public interface SortListener {
        void onAzSort(TextView textView);

        void onZaSort(TextView textView);

        void onYearSort(TextView textView);

        void onArtistSort(TextView textView);

        void onAlbumSort(TextView textView);

        void onDurationSort(TextView textView);

        void onTrackNumberSort(TextView textView);

        void onAlbumNumberSort(TextView textView);
    }

    public void setListener(SortListener listener) {
        this.listener = listener;
    }

    /**
     * 显示popupWindow
     * 位于view左下方
     *
     * @param parent 参照的视图
     */
    public void showAtView(View parent) {
        // A call while the popup is showing dismisses it instead, so one button can toggle it. The
        // top-left corner goes to the parent's left minus the popup width and to the parent's
        // bottom edge. With the parent at (700, 200), a height of 96 and a popup 410 wide, that
        // gives x = 290 and y = 296.
        if (!this.isShowing()) {
            int[] position = new int[2];
            parent.getLocationOnScreen(position);
            int y = position[1] + parent.getHeight();
            this.showAtLocation(parent, Gravity.NO_GRAVITY, position[0] - getWidth(), y);

        } else {
            this.dismiss();
        }
    }

}
