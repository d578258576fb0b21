/*
 * Offers three lyric actions in a dialog for one song, each wired to a row of dialog_lyric_search.
 * onCreate inflates the layout, sets the click handlers and then calls applyStyle, which sets the
 * width and background. show and dismiss each tell the optional TransitionHelper.Listener once the
 * super call has run. A listener set after show still receives the later onStopped.
 */
package com.fenvaro.musiclib.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.activity.AllLyricActivity;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.util.ThemeResources;

import musicplayer.theme.bass.equalizer.R;

/**
 * Lyric actions for one song: clear its lyric file (after a prompt), search the web for it, or
 * pick a local .lrc file for it.
 */
public class LyricSearchDialog extends TransparentDialog implements View.OnClickListener {

    Context context;
    Music music;
    TransitionHelper.Listener lyricListener;
    private final boolean useImageBg;
    private final LayoutInflater inflater;
    private View rootView;
    private LinearLayout container;

    /**
     * When useImageBg is true, the background is the theme selector for the current colorPosition,
     * otherwise the dialog colour.
     */
    public LyricSearchDialog(Context context, Music music, boolean useImageBg) {
        // Only stores its arguments. The views are not built until onCreate, so container is null
        // until then.
        super(context);
        this.context = context;
        this.music = music;
        this.useImageBg = useImageBg;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(TransitionHelper.Listener listener) {
        this.lyricListener = listener;
    }

    /**
     * Must run after container is found in onCreate. The window width is the screen width times
     * CooApplication.overlayAlpha; for example, 1080 px and a factor of 0.85 give 918 px.
     */
    private void applyStyle() {
        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        params.width = (int) (dm.widthPixels * CooApplication.overlayAlpha);
        window.setAttributes(params);
        if (useImageBg) {
            // The colorPosition index must be within themeSelectors, or the array access throws.
            container.setBackgroundResource(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);
        } else {
            container.setBackgroundColor(context.getResources().getColor(R.color.library_dialog_bg));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_lyric_clear) {
            // Clearing waits for the user's confirmation. The callback gets both this dialog and
            // the prompt, so it can act on either once the user answers.
            PromptDialog prompt = new PromptDialog(context, true, context.getString(R.string.tip),
                    context.getString(R.string.lyrics_clear_tip));
            prompt.setListener(new LyricSaveCallback(this, prompt));
            prompt.show();
        } else if (id == R.id.tv_lyric_online) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.google.cn/search?q=" + Uri.encode(music.getTitle()) + ".lrc"));
            // NEW_TASK is set because the Context may not be an Activity, and starting an activity
            // from a non-Activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app can open the link, the exception is dropped and the dialog still closes.
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
            dismiss();
        } else if (id == R.id.tv_lyric_local) {
            Intent intent = new Intent(context, AllLyricActivity.class);
            // The chosen song reaches AllLyricActivity only through the "musicId" extra.
            intent.putExtra("musicId", music.getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        if (lyricListener != null) {
            lyricListener.onStarted();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (lyricListener != null) {
            lyricListener.onStopped();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_lyric_search, null);
        setContentView(rootView);
        // The entry animation starts on the root before the child views are looked up. applyStyle
        // is left until last because it needs both the window and container.
        showWithAnimation(rootView);
        container = rootView.findViewById(R.id.ll_lyric_search);
        rootView.findViewById(R.id.tv_lyric_clear).setOnClickListener(this);
        rootView.findViewById(R.id.tv_lyric_online).setOnClickListener(this);
        rootView.findViewById(R.id.tv_lyric_local).setOnClickListener(this);
        applyStyle();
    }
}
