/*
 * Hosts a native OpenGL visualizer in a fragment and lets the user step through presets or open a
 * settings popup. The current preset is the index held in the shared VisualizerConfig.
 * createIntent turns the preset name at that index into intent extras, and createVisualizer or
 * reloadVisualizer build the visualizer from them, loading it at once or through a worker.
 * onCreateView reads the starting index from the arguments. Taps step presets or open the popup,
 * and permission and image-pick results lead back to a reload or to the config listener.
 */
package com.fenvaro.visualizerlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import com.fenvaro.visualizerlib.interfaces.Listeners;
import com.fenvaro.visualizerlib.interfaces.Playable;
import com.fenvaro.visualizerlib.interfaces.VisualizerController;
import com.fenvaro.visualizerlib.a.MainHandler;
import com.fenvaro.visualizerlib.core.VisualizerConfig;
import com.fenvaro.visualizerlib.a.VisualizerWorker;
import com.fenvaro.visualizerlib.model.Item;
import com.fenvaro.visualizerlib.ui.ToastUtils;
import com.fenvaro.visualizerlib.util.Constants;
import com.fenvaro.visualizerlib.utils.DebugLog;
import com.fenvaro.visualizerlib.utils.DisplayUtils;
import com.fenvaro.visualizerlib.util.ImagePickerUtils;
import com.fenvaro.visualizerlib.util.PermissionUtils;
import com.fenvaro.visualizerlib.view.VisualizerPopupMenu;

import musicplayer.theme.bass.equalizer.R;

import java.util.List;

public class VisualizerFragment extends Fragment implements Listeners.StateListener, Handler.Callback, Playable, View.OnClickListener {
    /**
     * The visualizer is also a View: it is added to rootLayout and has to be removed from it
     * before release during a reload.
     */
    private VisualizerController visualizer;
    /**
     * True once onActivityPause has been sent, so onHidden pauses a visualizer at most once; it is
     * reset to false whenever a new visualizer is resumed.
     */
    private boolean paused;
    private RelativeLayout rootLayout;
    /**
     * Set only for visualizers that need audio data; it is stopped before its reference is
     * cleared.
     */
    private VisualizerWorker visualizerLoader;
    /**
     * reloading is true while no reload is running; reloadVisualizer clears it on entry and sets
     * it again at the end, so a nested call returns at once.
     */
    private boolean loaded = false, reloading = true;

    private ImageView moreButton;
    private View clickView;

    /**
     * Attaches the current visualizer view. The more button is raised above it and shown only when
     * the config is enabled and has at least one menu item; otherwise it is hidden.
     */
    private void refreshViews() {
        if (visualizer != null)
            rootLayout.addView((View) visualizer);
        if (VisualizerConfig.getInstance().isEnabled() && VisualizerConfig.getInstance().getItems(getActivity()).size() > 0) {
            moreButton.bringToFront();
            moreButton.setVisibility(View.VISIBLE);
        } else
            moreButton.setVisibility(View.GONE);

    }

    /**
     * When a worker exists, only the worker is stopped. Otherwise the visualizer is cancelled and
     * released, and then onHidden pauses it if needed and drops the reference.
     */
    private void releaseVisualizer() {
        if (visualizerLoader != null) {
            visualizerLoader.stop();
            visualizerLoader = null;
        } else if (visualizer != null) {
            visualizer.cancelLoading();
            visualizer.release();
            onHidden();
        }
    }

    /**
     * Registers this fragment as the config listener, then asks for the permission coded 1002; a
     * grant leads to a reload in onRequestPermissionsResult.
     */
    private void initVisualizer() {
        VisualizerConfig.getInstance().init(getActivity().getApplication());
        VisualizerConfig.getInstance().setListener(VisualizerFragment.this);
        MainHandler.getInstance();
        ToastUtils.init(getActivity(), DisplayUtils.getScreenSize(getActivity()), DisplayUtils.getScreenSize(getActivity()));
        ToastUtils.setEnabled(true);
        ToastUtils.show();
        PermissionUtils.requestPermission(this, 1002);
    }

    private void createVisualizer() {
        boolean isStatic;
        // The shared preset index selects the intent; an index outside presets throws.
        Intent intent = createIntent(VisualizerConfig.getInstance().index);
        String className = null;
        if (intent != null)
            className = intent.getStringExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME");
        // A class name outside the checked prefix stops creation and keeps the current visualizer.
        // A missing name, as for PARTICE_VR or any unmatched preset, still goes ahead.
        if (className != null && !className.startsWith("br.com.carlosrafaelgn.fplay")) {
            return;
        }
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        visualizer = new OpenGLVisualizerJni(getActivity(), true, intent);
        visualizerLoader = null;
        if (visualizer != null) {
            paused = false;
            visualizer.onActivityResume();
            // a visualizer that needs no audio data is loaded directly
            isStatic = visualizer.requiredDataType() == 0;
            if (isStatic) {
                visualizer.load();
            } else {
                visualizerLoader = new VisualizerWorker(visualizer, this);
            }
        }
    }

    /**
     * Wraps around: with 8 presets, index 7 becomes 0, and any other index grows by one. The new
     * index is stored in the config and then reloaded.
     */
    public void showNextVisualizer() {
        if (VisualizerConfig.getInstance().index == VisualizerConfig.getInstance().presets.length - 1)
            VisualizerConfig.getInstance().index = 0;
        else
            VisualizerConfig.getInstance().index++;
        reloadVisualizer(VisualizerConfig.getInstance().index);
    }

    /**
     * Index 0 wraps to the last preset (7 of 8); any other index goes down by one.
     */
    public void showPreviousVisualizer() {
        if (VisualizerConfig.getInstance().index == 0)
            VisualizerConfig.getInstance().index = VisualizerConfig.getInstance().presets.length - 1;
        else
            VisualizerConfig.getInstance().index--;
        reloadVisualizer(VisualizerConfig.getInstance().index);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        // initVisualizer runs after the superclass call.
        super.c(savedInstanceState);
        initVisualizer();
    }

    @Override
    public void setSpeed(int speed) {
        reloadVisualizer(speed);
    }

    @Override
    public void ka() {
        super.ka();
    }

    @Override
    public void ma() {
        // Releases the visualizer or its worker before the superclass call.
        releaseVisualizer();
        super.ma();
    }

    /**
     * The argument is used as an index into presets. The method returns early while another reload
     * is running or when the fragment has no activity. The old view is removed and released and
     * the old worker stopped; a failure there is only logged, so a new visualizer is still built.
     * The new one is then loaded directly or handed to a worker, added to rootLayout, and the more
     * button is shown or hidden by the same rule as refreshViews.
     */
    public void reloadVisualizer(int speed) {
        if (!reloading) return;
        if (getActivity() == null) return;
        reloading = false;
        try {
            if (visualizer != null) {
                rootLayout.removeView((View) visualizer);
                visualizer.release();
                visualizer = null;
            }
            if (visualizerLoader != null) {
                // The old worker is stopped before its reference is dropped.
                visualizerLoader.stop();
                visualizerLoader = null;
            }
        } catch (Throwable e) {
            DebugLog.log("release异常##" + e.getMessage());
        }
        Intent intent = createIntent(speed);
        visualizer = new OpenGLVisualizerJni(getActivity(), true, intent);
        boolean isStatic = visualizer != null && visualizer.requiredDataType() == 0;
        visualizerLoader = null;
        if (visualizer != null) {
            paused = false;
            visualizer.onActivityResume();
            if (isStatic) {
                visualizer.load();
            } else {
                visualizerLoader = new VisualizerWorker(visualizer, this);
            }
        }//end if
        if (visualizer != null)
            rootLayout.addView((View) visualizer);
        if (VisualizerConfig.getInstance().isEnabled() && VisualizerConfig.getInstance().getItems(getActivity()).size() > 0) {
            moreButton.bringToFront();
            moreButton.setVisibility(View.VISIBLE);
        } else
            moreButton.setVisibility(View.GONE);
        // Reopens the guard so the next call can reload.
        reloading = true;
    }

    /**
     * The popup that is open, if any; showMenu dismisses it before building a new one.
     */
    VisualizerPopupMenu popupMenu;

    /**
     * Any open menu is dismissed first, so only one is shown. The new menu wraps its content,
     * takes focus and is shown against v with offsets 0 and 20.
     */
    public void showMenu(View v) {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_list_visualizer_menu, null);
        setupPopupList(contentView);
        VisualizerPopupMenu.Builder builder = new VisualizerPopupMenu.Builder(getActivity());
        builder.setContentView(contentView);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        builder.setSize(width, height);
        builder.setFocusable(true);
        popupMenu = builder.build();
        popupMenu.show(v, 0, 20);
    }

    @Override
    public void onHidden() {
        if (visualizer != null) {
            if (!paused) {
                paused = true;
                visualizer.onActivityPause();
            }
            visualizer.releaseView();
            visualizer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the more button opens the menu. A tap on the click area moves to the next
        // preset only when nextOnClick is set.
        if (v == moreButton) {
            showMenu(v);
        } else if (v == clickView) {
            if (VisualizerConfig.getInstance().nextOnClick)
                nextVisualizer();
        }
    }

    @Override
    public void previousVisualizer() {
        showPreviousVisualizer();
    }

    @Override
    public void pa() {
        super.pa();
    }

    @Override
    public void nextVisualizer() {
        showNextVisualizer();
    }

    @Override
    public void ra() {
        super.ra();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are bound and both click targets registered before the visualizer is built,
        // because refreshViews needs rootLayout and moreButton.
        View root = inflater.inflate(R.layout.fragment_layout_visualizer, container, false);
        rootLayout = (RelativeLayout) root.findViewById(R.id.flv_visualizer_root);
        moreButton = (ImageView) root.findViewById(R.id.flv_visualizer_more_iv);
        clickView = root.findViewById(R.id.flv_visualizer_click_view);
        moreButton.setOnClickListener(this);
        clickView.setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument index, 0 when the key is missing, overwrites the shared index that
            // createIntent reads next.
            VisualizerConfig.getInstance().index = bundle.getInt(Constants.fragmentIndexKey, 0);
            DebugLog.log("Fragment中拿到数据为：" + VisualizerConfig.getInstance().index);
        }
        createVisualizer();
        refreshViews();
        return root;
    }

    private void setupPopupList(View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Each menu gets a new adapter built from the config's current items.
        PopMenuAdapter adapter = new PopMenuAdapter(getActivity(), VisualizerConfig.getInstance().getItems(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each mapped preset names OpenGLVisualizerJni, and all of them except NORMAL also set a type
     * number. PARTICE_VR and any unmatched name give an empty intent, and a null preset name
     * throws in the switch.
     */
    private Intent createIntent(int position) {
        Intent intent = new Intent();
        switch (VisualizerConfig.getInstance().presets[position]) {
            case "SPIN":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 2);
                break;
            case "PARTICLE":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 3);
                break;
            case "LIQUID":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 1);
                break;
            case "NORMAL":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
            case "COLOR_WAVES":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 8);
                break;
            case "PARTICE_IMMERSIVE":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 4);
                break;
            case "LIQUIE_POWER_SAVER":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 7);
                break;
            case "SPECTRUM2":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 6);
                break;
            case "PARTICE_VR":
            default:
                break;
        }
        return intent;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so no message is treated as handled here.
        return false;
    }

    @Override
    public void onShown() {
    }


    /**
     * Lists the menu items in the popup; a tap on a row goes to a FragmentMenuClickListener bound
     * to that row's position.
     */
    public class PopMenuAdapter extends RecyclerView.Adapter {
        List<Item> items;
        private Context context;

        public PopMenuAdapter(Context context, List<Item> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //设置布局view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fragment_pop_menu, null);
            return new PopMenuViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty instead of throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PopMenuViewHolder menuHolder = (PopMenuViewHolder) holder;
            menuHolder.title.setText(items.get(position).getLabel());
            menuHolder.container.setOnClickListener(new FragmentMenuClickListener(this, position));
        }

        public class PopMenuViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            RelativeLayout container;

            public PopMenuViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.list_pop_tv);
                container = (RelativeLayout) itemView.findViewById(R.id.list_pop_rl);
            }
        }//end class
    }//end class

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant of 1002 reloads the current preset. For 10012, an image grant opens the picker
        // with code 10011, which is the code onActivityResult checks.
        if (requestCode == 1002) {
            if (PermissionUtils.hasPermission(getActivity())) {
                DebugLog.log("Fragment权限请求成功");
                reloadVisualizer(VisualizerConfig.getInstance().index);
            }
        } else if (requestCode == 10012) {
            if (PermissionUtils.hasImagePermission(getActivity()))
                ImagePickerUtils.pickImage(VisualizerFragment.this, 10011);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with code 10011 is handled. If the result carries no direct URI,
        // ImagePickerUtils derives one from the intent, and that URI, which may still be null, is
        // passed to the listener.
        if (requestCode == 10011 && Activity.RESULT_OK == resultCode) {
            Uri uri = data.getData();
            if (uri == null) {
                uri = ImagePickerUtils.getImageUri(getActivity(), data);
            }
            DebugLog.log("Fragment返回图片URI为：" + uri);
            if (VisualizerConfig.getInstance().getListener() != null)
                VisualizerConfig.getInstance().getListener().changeImageUri(uri);
        }
    }
}
