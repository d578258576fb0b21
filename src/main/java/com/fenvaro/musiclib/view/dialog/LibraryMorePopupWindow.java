/*
 * Drop-down menu for the library screen with up to four entries: view as, sort, scan and settings.
 * The constructor inflates and sizes the popup, wires the entries, shows scan and settings only
 * when showExtra is true, and applies the sort mode, which decides whether the sort entry is
 * visible and how tall the container is. Each tap forwards the tapped view to the listener and
 * closes the popup. toggleAt opens it just below and to the left of an anchor, or closes it if it
 * is already showing.
 */
package com.fenvaro.musiclib.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.musiclib.util.DimensionUtil;

import musicplayer.theme.bass.equalizer.R;

public class LibraryMorePopupWindow extends PopupWindow implements View.OnClickListener {

    private final String tag = "LibraryMorePopupWindow";
    private Activity activity;
    /**
     * Selects the layout in applyMode; values 0 to 7 are handled.
     */
    private int sortMode = 0;
    private boolean showExtra = false;

    private LinearLayout moreContainer;
    private View contentView;
    private RelativeLayout viewAsLayout;
    private RelativeLayout sortLayout;
    private TextView scanText;
    private TextView settingsText;

    /**
     * May be null, in which case taps only close the popup.
     */
    protected MoreItemClickListener listener;

    public LibraryMorePopupWindow(Activity activity, int sortMode, boolean showExtra) {
        super(activity);
        this.sortMode = sortMode;
        this.showExtra = showExtra;
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_library_more, null);
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        setContentView(contentView);
        // screenWidth / 3 is integer division before the cast, e.g. 1080 px gives 360 + 50 = 410
        // px.
        setWidth((int) ((screenWidth / 3) + 50));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable and outside-touchable with a background set, so a tap outside the popup closes
        // it.
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.AnimationPreview);

        viewAsLayout = contentView.findViewById(R.id.rl_view_as);
        sortLayout = contentView.findViewById(R.id.rl_sort);
        scanText = contentView.findViewById(R.id.tv_library_scan);
        settingsText = contentView.findViewById(R.id.tv_library_settings);
        moreContainer = contentView.findViewById(R.id.ll_more_popup);

        viewAsLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        scanText.setOnClickListener(this);
        settingsText.setOnClickListener(this);

        if (showExtra) {
            scanText.setVisibility(View.VISIBLE);
            settingsText.setVisibility(View.VISIBLE);
        } else {
            scanText.setVisibility(View.GONE);
            settingsText.setVisibility(View.GONE);
        }
        // Runs last because it needs the bound views and showExtra.
        applyMode(sortMode);
    }

    /**
     * The view's layout params are cast to LinearLayout.LayoutParams, so its parent must be a
     * LinearLayout.
     */
    private void setViewHeight(View view, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    // Modes 3 and 5 hide the sort entry, so the popup is shorter
    private void applyMode(int mode) {
        // Heights are in dp, converted to pixels: 205 with scan and settings or 110 without; when
        // the sort entry is hidden, 165 or 65. Any mode outside 0 to 7 matches no case and leaves
        // visibility and height unchanged.
        if (activity == null) return;
        switch (mode) {
            case 0:
                sortLayout.setVisibility(View.VISIBLE);
                if (showExtra) {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 205.0f));
                } else {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 110.0f));
                }
                break;
            case 1:
                sortLayout.setVisibility(View.VISIBLE);
                if (showExtra) {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 205.0f));
                } else {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 110.0f));
                }
                break;
            case 2:
                sortLayout.setVisibility(View.VISIBLE);
                if (showExtra) {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 205.0f));
                } else {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 110.0f));
                }
                break;
            case 3:
                sortLayout.setVisibility(View.GONE);
                if (showExtra) {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 165.0f));
                } else {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 65.0f));
                }
                break;
            case 4:
                sortLayout.setVisibility(View.VISIBLE);
                if (showExtra) {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 205.0f));
                } else {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 110.0f));
                }
                break;
            case 5:
                sortLayout.setVisibility(View.GONE);
                if (showExtra) {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 165.0f));
                } else {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 65.0f));
                }
                break;
            case 6:
                sortLayout.setVisibility(View.VISIBLE);
                if (showExtra) {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 205.0f));
                } else {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 110.0f));
                }
                break;
            case 7:
                sortLayout.setVisibility(View.VISIBLE);
                if (showExtra) {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 205.0f));
                } else {
                    setViewHeight(moreContainer, DimensionUtil.dpToPx(activity, 110.0f));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each entry passes its own view to the listener, then the popup closes whether or not a
        // listener is set.
        int id = view.getId();
        if (id == R.id.rl_view_as) {
            if (listener != null) listener.onViewAsClicked(viewAsLayout);
            dismiss();
        } else if (id == R.id.rl_sort) {
            if (listener != null) listener.onSortClicked(sortLayout);
            dismiss();
        } else if (id == R.id.tv_library_scan) {
            if (listener != null) listener.onScanClicked(scanText);
            dismiss();
        } else if (id == R.id.tv_library_settings) {
            if (listener != null) listener.onSettingsClicked(settingsText);
            dismiss();
        }
    }

    public void setListener(MoreItemClickListener callback) {
        listener = callback;
    }

    /**
     * Can be called while the popup is showing; the sort entry and container height change at
     * once.
     */
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
        applyMode(this.sortMode);
    }

    /**
     * The popup's right edge lines up with the anchor's left edge, just below it. For an anchor at
     * x 1000, y 100, 150 px tall, and a width of 410, the popup opens at (590, 250).
     */
    public void toggleAt(View anchor) {
        if (!isShowing()) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int yOffset = location[1] + anchor.getHeight();
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - getWidth(), yOffset);
        } else {
            dismiss();
        }
    }

    public interface MoreItemClickListener {
        void onViewAsClicked(RelativeLayout view);
        void onSortClicked(RelativeLayout view);
        void onScanClicked(TextView view);
        void onSettingsClicked(TextView view);
    }
}
