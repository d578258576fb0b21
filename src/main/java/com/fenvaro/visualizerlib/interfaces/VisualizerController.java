package com.fenvaro.visualizerlib.interfaces;

/**
 * Contract between a host and a visualizer. load, release and releaseView pair up as each method's
 * comment describes, and processFrame may arrive while unloaded.
 */
public interface VisualizerController {
/**
     * Forces the visualizer to release resources it may be consuming such as a SurfaceTexture or
     * SurfaceView.
     * <p>
     * When this method returns, the visualizer should be offscreen and have no dangling references.
     * This is called when the visualizer is closed, ie. when the activity is being closed or during the transition when
     * the visualizer may be comming onscreen.  Or, if the visualizer is being closed because this
     * class being switched to a different subclass.
     * <p>
     * The visualizer may be released when it is not onscreen.  In this case, {@link #load()}
     * may be called to perform any late-initialization that is is necessary to re-populating
     * resources used by this visualizer.
     */
    void release();

    /**
     * Forces the visualizer to release resources it may be consuming such as a SurfaceTexture or
     * SurfaceView.
     * <p>
     * Unlike {@link #release()}, the view is being temporarily released so one will call {@link
     * #load()} subsequently to reallocate the view.  The rest of the visualizer can stay in memory
     * in order to support a quick transition when {@link #load()} is called.
     * <p>
     * Any subclass of this one that hold classes that contain any variable holding a WeakReference
     * to a VisualizerController should override {@link #releaseView()} to clear those references.
     * For example, if the subclass has an inner class containing a background thread that might
     * send back messages to an activity, then that inner class should set a WeakReference to that
     * activity.
     * <p>
     * When the on-screen target returns it will call {@link #load()}.
     */
    void releaseView();

    /**
     * Predicate for whether the visualizer will be permitted
     */
    boolean isFullscreen();

    /**
     * Returns the dimensions of the view required by this visualizer.
     *
     * @return an object, defined by the visualizer, that mush includes a String label, and must
     * also implement <code>int getWidth()</code> and <code>int getHeight()</code> methods.
     */
    Object getDesiredSize(int surfaceWidth, int surfaceHeight);

    /**
     * The type of data required by this visualizer, options are non-compliant visualizer,
     * partial frame data, and full frame data.
     */
    int requiredDataType();

    /**
     * Called into a visualizer when controllers are hidden.  Is not permitted unless this method
     * returns true.
     */
    boolean requiresHiddenControls();

    /**
     * The orientation this visualizer needs. How the int is encoded is left to each
     * implementation.
     */
    int requiredOrientation();

    /**
     * Frequency and waveform data. This method is called for all visualizers even if they are not
     * currently loaded so it MUST handle the case when the visualizer is not loaded.
     *
     * @param setType      Constant indicating which set of data is being sent
     * @param goalWaveData storage for target values
     */
    void processFrame(boolean setType, byte[] goalWaveData);

    /**
     * A click forwarded to the visualizer. No position or view is passed with it.
     */
    void onClick();

    /**
     * Called when the visualizer needs to be initialized.  This is called the first time a
     * visualizer becomes visible, or to re-initialize a visualizer when an activity gets recreated.
     * This would occur when the view is available. This call returns immediately and the real
     * initialization proceeds async on a background thread.
     */
    void load();

    /**
     * Called to cancel asynchronous loading in progress. This method is a no-op if not loading or
     * loading has already been canceled
     */
    void cancelLoading();

    /**
     * Host activity lifecycle hooks. A paused visualizer may still receive processFrame, so it
     * must tolerate frames at any time.
     */
    void onActivityPause();

    /**
     * The counterpart of onActivityPause. The host calls it when its activity comes back to the
     * foreground.
     */
    void onActivityResume();

    /**
     * Hooks into default onActivityResult implementation allowing the visualizer to receive request
     * data.
     */
    void onActivityResult(int requestCode, int resultCode, Object data);

    /**
     * Hooks into default onCreateContextMenu implementation allowing the visualizer to add new menus to the
     * context.
     */
    void onCreateContextMenu(Object menu);

    /**
     * Client needs to restore some state after a screen/keyboard configuration change.
     */
    void configurationChanged(boolean isPortrait);

    /**
     * Called when a permission request has been completed
     */
    void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults);
}
