// Stand-in for the video player core's cover base (the published core is not available): a view
// stacked over the video that hears player events, reads and writes the shared ControllerEvents
// store, asks the player to pause/resume/seek/retry and sends commands to the host screen.
package lib.video.player;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseControllerView {
    private final Context context;
    private View view;
    private VideoPlayer player;

    public BaseControllerView(Context context) {
        this.context = context;
    }

    protected abstract View createView(Context context);

    void attach(VideoPlayer player) {
        this.player = player;
        if (view == null) {
            view = createView(context);
            onInit();
        }
    }

    public void onInit() {
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        if (view == null) {
            view = createView(context);
            onInit();
        }
        return view;
    }

    public View findView(int id) {
        return getView().findViewById(id);
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    public ControllerEvents getEvents() {
        return player.getEvents();
    }

    public void setViewVisibility(int visibility) {
        getView().setVisibility(visibility);
    }

    /** Sends a command (1001 close, 1003 playlist, ...) to the host screen. */
    public void sendEvent(int code, Bundle bundle) {
        player.dispatchUiEvent(code, bundle);
    }

    /** Hands an event to the cover added under key. */
    public void notifyCover(String key, int code, Bundle bundle) {
        BaseControllerView cover = player.getCover(key);
        if (cover != null) {
            cover.handleEvent(code, bundle);
        }
    }

    public Bundle handleEvent(int code, Bundle bundle) {
        return null;
    }

    public void pausePlayback(Bundle bundle) {
        player.pause();
    }

    public void startPlayback(Bundle bundle) {
        player.resume();
    }

    /** Starts the current source again, at current_position if given. */
    public void retry(Bundle bundle) {
        MediaSource source = player.getDataSource();
        if (source != null) {
            player.setDataSource(source);
            player.start(bundle == null ? 0 : bundle.getInt("current_position"));
        }
    }

    public void seekTo(Bundle bundle) {
        player.seekTo(bundle == null ? 0 : bundle.getInt("key_int"));
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDetach() {
    }

    public void onReset() {
    }

    public void onShow() {
        setViewVisibility(View.VISIBLE);
    }

    public void onHide() {
        setViewVisibility(View.GONE);
    }

    public void onPlayerEvent(int code, Bundle bundle) {
    }

    public void onPlayerInfo(int code, Bundle bundle) {
    }

    public void onPlayerError(int code, Bundle bundle) {
    }

    public void onBufferChanged(int position, int duration, int bufferPercentage) {
    }

    public void onDataChanged(String key, Object value) {
    }

    public int getPriority() {
        return priorityFor(0);
    }

    protected int priorityFor(int level) {
        return level;
    }

    public int getViewType() {
        return viewTypeFor(0);
    }

    protected int viewTypeFor(int type) {
        return type;
    }
}
