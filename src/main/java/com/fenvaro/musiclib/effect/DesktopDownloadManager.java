/*
 * Shows one DownLoadLyricsView for a given Music as a floating window over other apps, centred
 * horizontally and a third of the way down the screen, and removes it on request. The view and
 * layout params are static, so every instance shares one window. showLyrics does nothing while a
 * view is shown, and the music argument is then ignored. hideLyrics clears both, so the next show
 * builds them again.
 */
package com.fenvaro.musiclib.effect;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.view.DownLoadLyricsView;

//桌面提醒匹配歌词
public class DesktopDownloadManager {

    private final String tag = "DesktopDownloadManager";
    private static DownLoadLyricsView lyricsView;
    private WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;

    /**
     * 显示DownLoadLyricsView
     */
    public void showLyrics(Context context,Music music) {

        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (lyricsView == null) {
            lyricsView = new DownLoadLyricsView(context,music);

            if (layoutParams == null) {

                layoutParams = new WindowManager.LayoutParams();
                // API 26 and later require TYPE_APPLICATION_OVERLAY for windows over other apps,
                // while older releases use TYPE_SYSTEM_ALERT; both need the draw-over-other-apps
                // permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }

                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // For example, on a screen 1800 px tall the window's top edge sits 600 px down.
                layoutParams.y = screenHeight / 3;
            }
            lyricsView.setLayoutParams(layoutParams);
            windowManager.addView(lyricsView, layoutParams);

        }
    }

    /**
     * 从界面中移移除
     */
    public void hideLyrics(Context context) {

        if (lyricsView != null) {
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            windowManager.removeView(lyricsView);
            lyricsView = null;
            layoutParams = null;
        }
    }


}
