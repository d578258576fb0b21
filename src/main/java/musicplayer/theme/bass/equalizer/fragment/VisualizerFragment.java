/*
 * Hosts one native OpenGL visualizer at a time inside visualizerRoot and picks its kind from the
 * shared VisualizerConfig singleton, whose currentIndex several methods read and write. Each build
 * runs buildIntent, which turns a type name into intent extras, then creates an
 * OpenGLVisualizerJni that is either loaded at once or handed to a VisualizerWorker.
 * showVisualizer tears down the old view and worker before building the next one. It is reached
 * from visibility changes and permission results, and from the Playable calls: pause steps back,
 * resume steps forward and setSpeed jumps to an index.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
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

import com.fenvaro.visualizerlib.a.MainHandler;
import com.fenvaro.visualizerlib.manager.VisualizerConfig;
import com.fenvaro.visualizerlib.a.VisualizerWorker;
import com.fenvaro.visualizerlib.model.Item;
import com.fenvaro.visualizerlib.interfaces.Listeners;
import com.fenvaro.visualizerlib.interfaces.Playable;
import com.fenvaro.visualizerlib.interfaces.VisualizerController;
import com.fenvaro.visualizerlib.utils.DisplayUtils;
import com.fenvaro.musiclib.util.PermissionUtils;
import com.fenvaro.visualizerlib.utils.VisualizerConstants;
import com.fenvaro.visualizerlib.ui.ToastUtils;
import com.fenvaro.visualizerlib.view.VisualizerPopup;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.util.Logger;

import java.util.List;

/**
 * Registered as the config's state listener in onCreate; as a Handler.Callback it handles no
 * messages.
 */
public class VisualizerFragment extends Fragment implements Listeners.StateListener, Handler.Callback, Playable, View.OnClickListener {
    private final String logTag = "HomeNewSoLibraryFragment";

    private VisualizerController visualizerView;
    /**
     * Set false each time a visualizer is built and true after onHidden drops it.
     */
    private boolean viewReleased;

    /**
     * Mirrors the last setUserVisibleHint value; onCreateView builds a visualizer only when it is
     * true.
     */
    private boolean userVisible;

    private RelativeLayout visualizerRoot;
    private View clickView;

    private ImageView moreButton;
    /**
     * Package-visible so PopupItemClickListener can dismiss it; showPopup dismisses any previous
     * popup first, so at most one is kept.
     */
    VisualizerPopup popupWindow;
    /**
     * Present only for visualizers whose requiredDataType is not 0, and null otherwise.
     */
    private VisualizerWorker visualizerLoader;
    /**
     * Together with isSwitching, stops showVisualizer from starting again while a switch is still
     * running.
     */
    private boolean isReady = true;

    private Uri coverUri = null;
    private boolean isSwitching = false;

    public VisualizerFragment(){

    }

    /**
     * Attaches the built view, then decides whether the more button is shown. The button is
     * brought to front after the view is added so the new view does not cover it.
     */
    private void updateVisualizerViews() {
        if (visualizerView != null) {
            visualizerRoot.addView((View) visualizerView);
        }
        if (VisualizerConfig.getInstance().isVisualizerEnabled() && VisualizerConfig.getInstance().getVisualizerItems(getActivity()).size() > 0) {
            moreButton.bringToFront();
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * When a worker exists, only the worker is stopped and cleared; the view is cancelled and
     * released directly only when there is no worker. Any exception is swallowed so onDestroyView
     * still completes.
     */
    private void releaseVisualizer() {
        try {
            if (visualizerLoader != null) {
                visualizerLoader.stop();
                visualizerLoader = null;
            } else {
                if (visualizerView != null) {
                    visualizerView.cancelLoading();
                    visualizerView.release();
                    visualizerView = null;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs in onCreate, before any visualizer is built. The result of MainHandler.getInstance() is
     * not kept, and the toast setup receives the display size for both of its size arguments.
     */
    private void initVisualizerSdk() {
        VisualizerConfig.getInstance().init(getActivity().getApplication());
        VisualizerConfig.getInstance().setStateListener(this);
        MainHandler.getInstance();
        ToastUtils.setup(getActivity(), DisplayUtils.getDisplaySize(getActivity()), DisplayUtils.getDisplaySize(getActivity()));
        ToastUtils.setDebug(true);
        ToastUtils.reset();
    }

    /**
     * Builds from currentIndex without adding the view; updateVisualizerViews attaches it
     * afterwards. If the intent names a visualizer class outside the OpenGL visualizer's package,
     * it returns at once and leaves the previous view in place.
     */
    private void createVisualizer() {
        Intent intent = buildIntent(VisualizerConfig.getInstance().currentIndex);
        if (intent != null) {
            String className = intent.getStringExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME");
            if (className != null && !className.startsWith("br.com.carlosrafaelgn.fplay")) {
                return;
            }
        }

        if (visualizerView != null) {
            visualizerView.release();
            visualizerView = null;
        }

        visualizerView = new OpenGLVisualizerJni(getActivity(), true, intent);
        // A nonzero requiredDataType hands the view to a VisualizerWorker; a zero type is loaded
        // directly after onActivityResume.
        boolean needsLoading = visualizerView != null && visualizerView.requiredDataType() != 0;

        visualizerLoader = null;

        if (visualizerView != null) {
            viewReleased = false;
            visualizerView.onActivityResume();
            if (!needsLoading) {
                visualizerView.load();
            } else {
                visualizerLoader = new VisualizerWorker(visualizerView, this);
            }
        }
    }

    /**
     * Steps forward with wraparound, so with three types index 2 goes to 0. The index is written
     * to the shared config before showVisualizer reads it.
     */
    public void nextVisualizer() {
        if (VisualizerConfig.getInstance().currentIndex == (VisualizerConfig.getInstance().visualizerTypes.length - 1)) {
            VisualizerConfig.getInstance().currentIndex = 0;
        } else {
            VisualizerConfig.getInstance().currentIndex++;
        }

        showVisualizer(VisualizerConfig.getInstance().currentIndex);
    }

    /**
     * Mirror of nextVisualizer: with three types, index 0 wraps to 2.
     */
    public void previousVisualizer() {
        if (VisualizerConfig.getInstance().currentIndex == 0) {
            VisualizerConfig.getInstance().currentIndex = VisualizerConfig.getInstance().visualizerTypes.length - 1;
        } else {
            VisualizerConfig.getInstance().currentIndex--;
        }
        showVisualizer(VisualizerConfig.getInstance().currentIndex);
    }

    /**
     * Builds a fresh popup on each call, filled with the visualizer item list and shown at the
     * given view with offsets 0 and 20.
     */
    public void showPopup(View view) {
        Logger.debugTagged("", "##showPopup");
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.pop_list_visualizer_menu, null);
        setupRecycler(root);

        VisualizerPopup.Builder  builder = new VisualizerPopup.Builder(getActivity());
        builder.setContentView(root);
        builder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setFocusable(true);

        popupWindow = builder.build();
        popupWindow.show(view, 0, 20);
    }

    /**
     * SDK setup happens here so it is done before onCreateView can build a visualizer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVisualizerSdk();
    }

    /**
     * The Playable speed is used as a visualizer index, so it must lie within visualizerTypes.
     */
    @Override
    public void setSpeed(int speed) {
        showVisualizer(speed);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debugTagged("", "##go to setUserVisibleHint" + isVisibleToUser);
        // Becoming visible rebuilds the current visualizer; becoming hidden only turns off capture
        // on the worker and leaves the view in place.
        if (isVisibleToUser) {
            userVisible = true;
            showVisualizer(VisualizerConfig.getInstance().currentIndex);
        } else {
            userVisible = false;
            if (visualizerLoader != null)
                visualizerLoader.setCaptureEnabled(false);
        }
    }

    /**
     * Releases the visualizer together with the view hierarchy that holds visualizerRoot.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseVisualizer();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Replaces the shown visualizer with the one at position, which must be a valid index into
     * visualizerTypes. Calls that arrive while a switch is running, or while no activity is
     * attached, return without change.
     */
    public void showVisualizer(int position){
            //防止频繁触发
        if (isSwitching) {
            return;
        }
        isSwitching = true;
            if (!isReady) {
                isSwitching = false;
                return;
            }
        if(getActivity() == null) {
            isSwitching = false;
            return;
        }
        // isReady is cleared only after the activity check, so the early returns leave the
        // fragment ready for the next call.
        isReady = false;
            // Teardown failures are logged and ignored so the new visualizer is still built.
            try {
                if (visualizerView != null) {
                    // The view is detached from the layout before it is released.
                    visualizerRoot.removeView((View)visualizerView);
                    visualizerView.release();
                    visualizerView = null;
                }

                if(visualizerLoader != null){
                    visualizerLoader.stop();
                    visualizerLoader = null;
                }
            }catch (Throwable t){
                Logger.debug("release异常##"+t.getMessage());
            }

            // Same build steps as createVisualizer, but without its class-name check.
            Intent intent = buildIntent(position);
            visualizerView = new OpenGLVisualizerJni(getActivity(),true,intent);
            boolean needsLoading = visualizerView != null && visualizerView.requiredDataType() != 0;

            visualizerLoader = null;

            if (visualizerView != null) {
                viewReleased = false;
                visualizerView.onActivityResume();
                if (!needsLoading) {
                    visualizerView.load();
                } else {
                    visualizerLoader = new VisualizerWorker(visualizerView, this);
                }
            }
            if(visualizerView != null) {
                visualizerRoot.addView((View)visualizerView);
            }
            // Same rule as updateVisualizerViews: the more button shows only when visualizers are
            // enabled and the item list is not empty.
            if (VisualizerConfig.getInstance().isVisualizerEnabled() && VisualizerConfig.getInstance().getVisualizerItems(getActivity()).size() > 0) {
                moreButton.bringToFront();
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
            // On the normal path both flags are restored only here, which reopens the guard for
            // the next switch.
            isReady = true;
            isSwitching = false;
    }

    @Override
    public void onShown() {

    }

    /**
     * Removes and releases the view, stops its worker and drops both references.
     */
    @Override
    public void onHidden() {
        if(visualizerView != null) {
            if (!viewReleased) {
                viewReleased = true;
            }
            visualizerRoot.removeView((View) visualizerView);
            if (visualizerLoader != null) {
                visualizerLoader.stop();
                visualizerLoader = null;
            }
            visualizerView.releaseView();
            visualizerView = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == moreButton) {
            showPopup(v);
        } else if (v == clickView) {
            // A tap on the visualizer area moves to the next type only when the config allows
            // switching.
            if (VisualizerConfig.getInstance().switchable) {
                resume();
            }
        }
    }

    /**
     * Playable pause and resume are reused as previous and next visualizer.
     */
    @Override
    public void pause() {
        previousVisualizer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void resume() {
        nextVisualizer();
    }

    /**
     * Returning false leaves every message unhandled by this fragment.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * An index in the arguments overrides the shared currentIndex, falling back to 0 when the key
     * is absent. The visualizer is built here only if the fragment is already visible; otherwise setUserVisibleHint
     * builds it on becoming visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_so_library, container, false);
        visualizerRoot = view.findViewById(R.id.flv_visualizer_root);
        moreButton = view.findViewById(R.id.flv_visualizer_more_iv);
        clickView = view.findViewById(R.id.flv_visualizer_click_view);

        moreButton.setOnClickListener(this);
        clickView.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (null != bundle) {
            VisualizerConfig.getInstance().currentIndex = bundle.getInt(VisualizerConstants.KEY_VISUALIZER_INDEX, 0);
        }
        if(userVisible) {
            createVisualizer();
            updateVisualizerViews();
        }
        return view;
    }

    /**
     * Lists the config's visualizer items vertically in the popup; each row's click goes to
     * PopupItemClickListener.
     */
    private void setupRecycler(View view) {
        RecyclerView recycler = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layout);

        RecyclerView.Adapter adapter = new PopupMenuAdapter(getActivity(), VisualizerConfig.getInstance().getVisualizerItems(getActivity()));
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Maps the type name at position to extras naming OpenGLVisualizerJni and, for most types, an
     * EXTRA_VISUALIZER_TYPE number. For example, "SPECTRUM2" gives type 6, "NORMAL" gives the
     * class name with no type, and an unknown name gives an empty intent.
     */
    private Intent buildIntent(int position){
        Intent intent = new Intent();
        switch (VisualizerConfig.getInstance().visualizerTypes[position]) {
            case "LIQUID":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 1);
                break;
            case "COLOR_WAVES":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 8);
                break;
            case "SPECTRUM2":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 6);
                break;
            case "LIQUIE_POWER_SAVER":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 7);
                break;
            case "NORMAL":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
            case "PARTICLE":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 3);
                break;
            case "PARTICE_IMMERSIVE":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 4);
                break;
            case "PARTICE_VR":
                // Without camera permission on Android 6.0 and later, the permission is requested
                // with code 1001 and an intent without extras is returned.
                // onRequestPermissionsResult shows the visualizer again once the permission is
                // granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1001);
                    break;
                }
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 5);
                break;
            case "SPIN":
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 2);
                break;
            default:
                break;
        }
        return intent;
    }
    /**
     * Adapter for the popup rows; fragment lets PopupItemClickListener reach the popup and
     * startActivityForResult.
     */
    public class PopupMenuAdapter extends RecyclerView.Adapter {
        final VisualizerFragment fragment = VisualizerFragment.this;
        List<Item> items;
        private Context context;

        public PopupMenuAdapter(Context context, List<Item> items) {
            super();
            this.items = items;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fragment_pop_menu, null);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            // A null item list shows an empty menu.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            Logger.debugTagged("","##text="+items.get(position).getLabel());
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.label.setText(items.get(position).getLabel());
            Logger.debugTagged("","##textView文本："+viewHolder.label.getText());

            // A new listener is set on each bind so it carries the row's current position.
            viewHolder.container.setOnClickListener(new PopupItemClickListener(this,position));
        }

        /**
         * Holds the row label and the clickable container the listener is attached to.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout container;
            TextView label;

            public ItemViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.list_pop_tv);
                container = itemView.findViewById(R.id.list_pop_rl);
            }
        }
    }



    /**
     * Code 1002: the current visualizer is shown again once storage permission is present.
     * Code 1001: the current visualizer is shown again once camera permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {
            if (PermissionUtils.hasStoragePermission(getActivity()))
                showVisualizer(VisualizerConfig.getInstance().currentIndex);
        } else if (requestCode == 1001) {
            // An empty grantResults, as when the request is interrupted, counts as not granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                showVisualizer(VisualizerConfig.getInstance().currentIndex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the image picker opened by popup type 12; the path under "key_cover_path" goes
        // to the change listener when one is registered.
        if(requestCode == 102 && resultCode == Activity.RESULT_OK){
            String coverPath = data.getStringExtra("key_cover_path");
            if(VisualizerConfig.getInstance().getChangeListener() != null)
                VisualizerConfig.getInstance().getChangeListener().changeImagePath(coverPath);
        }
    }
}
