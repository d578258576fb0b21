/*
 * Dialog listing duration choices from two parallel resource arrays, labels in week_time and
 * values in week_time_value. The list opens with the row matching the application's
 * lastAddedDuration selected. Tapping a row stores that row's value in selectedValue. The last row
 * instead opens a CustomTimeDialog, whose confirm goes through CustomTimeForwarder straight to
 * this dialog's listener. OK reports selectedValue to the listener and dismisses; cancel only
 * dismisses.
 */
package com.fenvaro.musiclib.c;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.WeekModeAdapter;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.ThemeResources;
import com.fenvaro.musiclib.view.dialog.TransparentDialog;
import com.fenvaro.musiclib.view.recycler.views.RecyclerViewBugLayoutManager;

import musicplayer.theme.bass.equalizer.R;

public class WeekEditDialog extends TransparentDialog implements WeekModeAdapter.WeekSelectListener ,View.OnClickListener{
    private final String tag = "WeekEditDialog";

    private Context context;
    private LayoutInflater inflater;
    private View dialogView;

    private RecyclerView weekList;//模式列表
    private Button cancelButton;//取消按钮
    private Button okButton;//确定按钮
    private LinearLayout rootLayout;

    /**
     * Same length and order as timeValues; the last entry is the custom row, whose value is never
     * parsed.
     */
    private String[] timeLabels;//列表内容
    private String[] timeValues;//列表分钟时间
    private WeekModeAdapter adapter;//适配器
    private int selectedIndex = 0;//当前选择位置
    private boolean applyTheme = false;

    /**
     * Starts as lastAddedDuration and is replaced only when a non-custom row is tapped, so OK with
     * no tap reports the stored value.
     */
    private int selectedValue = 0;//当前选择分钟

    /**
     * Package-private so CustomTimeForwarder can call it directly.
     */
    WeekSelectListener listener;

    public WeekEditDialog(Context context, boolean applyTheme) {
        super(context);

        this.context = context;
        this.applyTheme = applyTheme;

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogView = inflater.inflate(R.layout.dialog_weekends_choose, null);
        setContentView(dialogView);

        showWithAnimation(dialogView);

        bindViews();

        setupContent();
    }

    /**
     * Loads timeValues itself because setupContent calls this before assigning that array. A value
     * found in the array returns its index; a value not found returns the last, custom row. For
     * example, a stored 45 absent from the array selects the custom row.
     */
    private int indexOfValue(int value) {
        if (timeValues == null) {
            timeValues = context.getResources().getStringArray(R.array.week_time_value);
        }
        String valueStr = String.valueOf(value);
        // 0 maps to row 0 without checking what the array holds there.
        if (value == 0) {
            return 0;
        } else {
            for (int i = 0; i < timeValues.length; i++) {
                if (valueStr.equals(timeValues[i])) {
                    return i;
                }
            }
            return timeValues.length - 1;
        }
    }

    private void setupContent() {

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Width is the display width scaled by CooApplication.overlayAlpha.
        lp.width = (int) (d.widthPixels * CooApplication.overlayAlpha);
        dialogWindow.setAttributes(lp);

        timeLabels = context.getResources().getStringArray(R.array.week_time);
        weekList.setLayoutManager(new RecyclerViewBugLayoutManager(context));
        adapter = new WeekModeAdapter(context, timeLabels);
        adapter.setWeekSelectListener(this);
        weekList.setAdapter(adapter);
        selectedValue = CooApplication.getInstance().lastAddedDuration;
        adapter.setSelectedIndex(indexOfValue(selectedValue));

        // Already loaded by indexOfValue, so this reads the same array again.
        timeValues = context.getResources().getStringArray(R.array.week_time_value);


        if (applyTheme) {
            int le = ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition];
            rootLayout.setBackgroundResource(le);
        }

    }

    /**
     * View
     */
    private void bindViews() {
        weekList = (RecyclerView) dialogView.findViewById(R.id.week_recyclerView);
        cancelButton = (Button) dialogView.findViewById(R.id.btn_week_cancel);
        okButton = (Button) dialogView.findViewById(R.id.btn_week_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        rootLayout = (LinearLayout) dialogView.findViewById(R.id.ll_week);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_week_cancel) {
            //取消
            dismiss();
        } else if (view.getId() == R.id.btn_week_ok) {
            //确定
            if (listener != null) {
                // Sends the value, not the row index.
                listener.onWeekSelected(selectedValue);
            }
            dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setListener(WeekSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Adapter callback carrying a row index; a failed parse keeps the previous selectedValue, and
     * the tapped row is highlighted either way.
     */
    @Override
    public void onWeekSelected(int index) {
        selectedIndex = index;
        if (index == timeLabels.length - 1) {
            // The custom time dialog always gets the theme background, whatever this dialog's
            // applyTheme is.
            CustomTimeDialog customTimeDialog = new CustomTimeDialog(context, true);
            customTimeDialog.setListener(new CustomTimeForwarder(this, customTimeDialog));
            customTimeDialog.show();
        } else {
            try {
                // A value string such as "30" becomes 30.
                selectedValue = Integer.parseInt(timeValues[index]);
            } catch (Throwable e) {
                Logger.debug("", "Error##" + e.getMessage());
            }
        }
        adapter.setSelectedIndex(index);
    }

    /**
     * Receives a duration value, unlike the adapter callback of the same name, which receives a
     * row index.
     */
    public interface WeekSelectListener {
        public void onWeekSelected(int time);
    }
}
