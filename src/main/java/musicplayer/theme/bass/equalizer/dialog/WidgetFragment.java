/*
 * Lists four home-screen widget sizes in a full-screen grid. When one is tapped, it either asks
 * the launcher to pin that widget or opens a step-by-step guide for adding it by hand. Pinning is
 * tried only on API 26+, off Xiaomi and Meizu devices, and only where the launcher supports it.
 * Elsewhere the guide opens, except when pinning is unsupported, in which case nothing happens.
 * The guide's ViewPager is driven by three listener classes that share the package-private step,
 * stepTexts and promptImages fields.
 */
package musicplayer.theme.bass.equalizer.dialog;

import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.detail.FullScreenDialog;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.widget.nine.Widget2x2_nine;
import com.fenvaro.musiclib.widget.nine.Widget4x1_nine;
import com.fenvaro.musiclib.widget.nine.Widget4x2_nine;
import com.fenvaro.musiclib.widget.nine.Widget4x4_nine;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.MainActivity;
import musicplayer.theme.bass.equalizer.adapter.WidgetAdapter;
import musicplayer.theme.bass.equalizer.adapter.ZoomPagerAdapter;
import musicplayer.theme.bass.equalizer.widget.WidgetData;

public class WidgetFragment extends FullScreenDialog implements View.OnClickListener, WidgetAdapter.WidgetListener {
    private final String TAG = "WidgetActivity";
    private GridView gridView;
    private LinearLayout widgetLayout;
    private LinearLayout backButton;
    private ImageView widgetBg;
    private ImageView widgetCover;
    private WidgetAdapter adapter;

    /**
     * Grid positions 0–3, in the order initWidgetList adds them. As constant finals, these can
     * serve as case labels in onWidgetSelected.
     */
    private final int type2x2 = 0;
    private final int type4x1 = 1;
    private final int type4x2 = 2;
    private final int type4x4 = 3;
    private int[] widgetImages = {
            R.drawable.widget_img2x2,
            R.drawable.widget_img4x1,
            R.drawable.widget_img4x2,
            R.drawable.widget_img4x4
    };
    /**
     * Must be at least as long as widgetImages, since initWidgetList reads titles by the same
     * index.
     */
    private String[] widgetTitles = {
            "2x2 Widgets",
            "4x1 Widget",
            "4x2 Widgets",
            "4x4 Widgets"
    };
    /**
     * The guide's listeners read both arrays by step index, so entry i of stepTexts is the caption
     * for prompt image i.
     */
    int[] stepTexts = {R.string.widget_step1, R.string.widget_step2, R.string.widget_step3, R.string.widget_step4};
    int[] promptImages = {R.drawable.widget_prompt_img01, R.drawable.widget_prompt_img02, R.drawable.widget_prompt_img03, R.drawable.widget_prompt_img04};
    private Dialog addDialog;
    private List<WidgetData> widgetItems = new ArrayList<>();
    private CooApplication app;
    /**
     * Current guide page, written by PageChangeListener, PrevClickListener and NextClickListener,
     * and reset to 0 each time the guide opens.
     */
    int step = 0;

    /**
     * @return true on Xiaomi or Meizu devices
     */
    public static boolean isXiaomiOrMeizu() {
        // equalsIgnoreCase makes the match case-insensitive. On these devices, requestPinWidget
        // shows the guide instead of pinning.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private void initWidgetList() {
        app = CooApplication.getInstance();
        app.applyCoverBackground(widgetBg);
        widgetCover.setAlpha(app.coverAlpha);
        SystemUiUtils.setViewBottomMargin(getActivity(), widgetLayout);
        for (int i = 0; i < widgetImages.length; i++) {
            WidgetData widgetItem = new WidgetData();
            widgetItem.setIconId(widgetImages[i]);
            widgetItem.setName(widgetTitles[i]);
            widgetItems.add(widgetItem);
        }
        adapter = new WidgetAdapter(getActivity(), widgetItems);
        gridView.setAdapter(adapter);
        adapter.setListener(this);
    }

    // Step-by-step guide for adding a widget by hand
    private void showAddDialog() {
        addDialog = new Dialog(getActivity(), R.style.widget_theme);
        addDialog.show();
        Window window = addDialog.getWindow();
        addDialog.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.dialog_widget_add);

        WindowManager.LayoutParams lp = window.getAttributes();
        //外部背景的透明度
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone, and a
        // dimAmount of 0.5 darkens the content behind to half.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;

        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        /** Initialize */
        final int[] radioIds = {R.id.rb_widget1, R.id.rb_widget2, R.id.rb_widget3, R.id.rb_widget4};
        TextView title = addDialog.findViewById(R.id.tv_detail);
        RadioGroup radioGroup = addDialog.findViewById(R.id.rg_widget);
        ImageView leftArrow = addDialog.findViewById(R.id.iv_left);
        ImageView rightArrow = addDialog.findViewById(R.id.iv_right);
        ViewPager pager = addDialog.findViewById(R.id.view_pager);

        ZoomPagerAdapter zoomAdapter = new ZoomPagerAdapter(getActivity(), promptImages);
        pager.setAdapter(zoomAdapter);
        // The page change listener is attached only afterwards, so this jump fires no callback.
        // The title, radio button and back arrow are therefore set by hand, and step is reset
        // because it keeps its value from any earlier opening.
        pager.setCurrentItem(0);
        step = 0;
        title.setText(getString(stepTexts[0]));
        radioGroup.check(R.id.rb_widget1);
        leftArrow.setImageResource(R.drawable.widget_button01_off);

        pager.setOnPageChangeListener(new PageChangeListener(this, title, radioGroup, radioIds, leftArrow, rightArrow));
        leftArrow.setOnClickListener(new PrevClickListener(this, leftArrow, pager, rightArrow, radioGroup, radioIds, title));
        // The arrows are passed in swapped order here, so NextClickListener's end-of-guide off
        // image lands on the forward arrow.
        rightArrow.setOnClickListener(new NextClickListener(this, rightArrow, pager, leftArrow, radioGroup, radioIds, title));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The guide is a separate dialog window, so it is dismissed here rather than left on
        // screen once the fragment's view is gone. The null check covers the case where it was
        // never opened.
        if (addDialog != null) {
            addDialog.dismiss();
            addDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            dismiss();
        }
    }

    private void bindViews(@NonNull View view) {
        gridView = view.findViewById(R.id.gridView);
        widgetLayout = view.findViewById(R.id.ll_widget);
        backButton = view.findViewById(R.id.ll_back);
        backButton.setOnClickListener(this);
        widgetBg = view.findViewById(R.id.iv_widget_bg);
        widgetCover = view.findViewById(R.id.iv_widget_cover);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget, container, false);
        bindViews(view);
        initWidgetList();
        return view;
    }

    @Override
    public void onWidgetSelected(int id, int type) {
        // The id, not the type argument, picks the widget. Values 0–3 map to the four sizes, and
        // any other value does nothing. Below API 26, pinning is unavailable, so the guide opens
        // for every id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            switch (id) {
                case type2x2: {
                    requestPinWidget(Widget2x2_nine.class, Widget2x2_nine.getInstance().createRemoteViews(getActivity(), R.layout.widget_2x2_nine));
                    break;
                }

                case type4x1: {
                    requestPinWidget(Widget4x1_nine.class, Widget4x1_nine.getInstance().createRemoteViews(getActivity(), R.layout.widget_4x1_nine));
                    break;
                }

                case type4x2: {
                    requestPinWidget(Widget4x2_nine.class, Widget4x2_nine.getInstance().createRemoteViews(getActivity(), R.layout.widget_4x2_nine));
                    break;
                }

                case type4x4: {
                    requestPinWidget(Widget4x4_nine.class, Widget4x4_nine.getInstance().createRemoteViews(getActivity(), R.layout.widget_4x4_nine));
                    break;
                }
            }
        } else {
            showAddDialog();
        }
    }

    private void requestPinWidget(@NonNull Class clazz, @NonNull RemoteViews views) {
        if (!isXiaomiOrMeizu()) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getActivity());
            ComponentName myProvider = new ComponentName(getActivity(), clazz);

            // isRequestPinAppWidgetSupported is false on launchers without pinning. In that case
            // the method returns without a request or a guide.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && appWidgetManager.isRequestPinAppWidgetSupported()) {
                Intent launch = new Intent(getActivity(), MainActivity.class);

                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                // requestPinAppWidget sends this PendingIntent once the pin succeeds, which opens
                // MainActivity. Request code 0 with FLAG_UPDATE_CURRENT means repeated requests
                // reuse one PendingIntent and refresh its extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0,
                        launch, flags);
                Bundle extras = new Bundle();
                // EXTRA_APPWIDGET_PREVIEW carries the RemoteViews the launcher may show while the
                // user confirms the pin.
                extras.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, views);
                appWidgetManager.requestPinAppWidget(myProvider, extras, pendingIntent);
            }
        } else {
            showAddDialog();
        }
    }
}
