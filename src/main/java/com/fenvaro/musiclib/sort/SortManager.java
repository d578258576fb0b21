/*
 * Process-wide holder for two sort-setting listeners. getInstance returns one lazily created
 * SortManager through a holder class, which the JVM initializes on first access without explicit
 * locking. Each setter stores one listener and replaces any earlier one.
 */
package com.fenvaro.musiclib.sort;

public class SortManager {

    public ModeListener modeListener;

    public FolderFirstListener folderFirstListener;

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which happens on the first getInstance
         * call.
         */
        private static final SortManager instance = new SortManager();
    }

    public static SortManager getInstance() {
        return InstanceHolder.instance;
    }

    public SortManager() {
    }

    public void setModeListener(ModeListener modeListener) {
        this.modeListener = modeListener;
    }

    public void setFolderFirstListener(FolderFirstListener folderFirstListener) {
        this.folderFirstListener = folderFirstListener;
    }

    public interface ModeListener {
        void onModeChanged(int mode);
    }

    public interface FolderFirstListener {
        void onFolderFirstChanged(int ascending);
    }

}
