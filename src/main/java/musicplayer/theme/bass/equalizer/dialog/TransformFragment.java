/*
 * Shows a dialog with a vertical list of 17 placeholder transform entries and receives selections
 * from the adapter through its own listener callback. onCreateView must bind the RecyclerView
 * before setupList runs. setupList must run before any selection, because it also fetches the
 * application instance that onTransformSelected writes to. onStart then styles the window once the
 * dialog exists.
 */
package musicplayer.theme.bass.equalizer.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.ThemeStyles;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.adapter.TransformAdapter;
import musicplayer.theme.bass.equalizer.widget.WidgetSettings;

/**
 * Dialog listing transform entries. A selection stores its index in app.pageEffectPosition and in the
 * preference the screens read it back from, marks that entry visible, sends a TRANSFORM_CHANGE
 * broadcast, then calls dismiss().
 */
public class TransformFragment extends DialogFragment implements TransformAdapter.TransformListener {
    private CooApplication app;
    private RecyclerView recyclerView;
    private TransformAdapter adapter;
    /**
     * onTransformSelected uses the id it receives as an index into this list, so the id must fall
     * in 0–16 or get() throws.
     */
    private List<WidgetSettings> effects = new ArrayList<>();

    private void setupList() {
        app = CooApplication.getInstance();
        // Each entry gets only a label ending in its index; for example, entry 5 ends in "5". No
        // other property is set here.
        for (int i = 0; i < 17; i++) {
            WidgetSettings settings = new WidgetSettings();
            settings.setLabel("效果---" + i);
            effects.add(settings);
        }
        //线性布局初始化
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TransformAdapter(getActivity(), effects);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_transform_fragment, container, false);
        bindViews(view);
        setupList();
        return view;
    }

    @Override
    public void onTransformSelected(int id) {
        app.pageEffectPosition = id;
        // The key string must match wherever the position is read back, or the stored index is
        // never found.
        PreferenceUtils.putPreference(getActivity(), "key_view_pager_effect_position", id);
        effects.get(id).setVisible(true);
        // setTransforms passes the same list object back to the adapter, so the list can redraw
        // with the new visible flag.
        adapter.setTransforms(effects);
        // pageEffectPosition is assigned before the broadcast goes out, so anything reacting to it
        // already sees the new value.
        getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TRANSFORM_CHANGE"));
        dismiss();
    }

    // Transparent, centered, full-width dialog window
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams wlp = window.getAttributes();
        // wlp and lp are the same object returned by getAttributes, so this animation takes effect
        // through the setAttributes call below.
        wlp.windowAnimations = ThemeStyles.getBottomToTopStyle();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT width with WRAP_CONTENT height spans the screen width, while the height
        // follows the list's measured content.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
