package com.fenvaro.video.ui.widget;

import androidx.core.content.FileProvider;

/**
 * The FileProvider behind "<package>.video_fileprovider", through which a video is shared; its own
 * class so that it can stand in the manifest beside the player's FileProvider.
 */
public class VideoFileProvider extends FileProvider {
}
