/*
 * Offers three lyric actions for one song and ends every tap by calling hideLyrics on a
 * DesktopDownloadManager. Clear replaces the song's local lyric file with an empty one, passes it
 * to LocalLyricProvider, sends a broadcast and shows a toast. Online opens a browser search for
 * the title, and local opens AllLyricActivity with the song id.
 */
package com.fenvaro.musiclib.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.musiclib.activity.AllLyricActivity;
import com.fenvaro.musiclib.effect.DesktopDownloadManager;
import com.fenvaro.musiclib.lyric.localLyric.LocalLyricProvider;
import com.fenvaro.musiclib.model.Music;

import common.ui.toast.util.ToastUtils;

import java.io.File;
import java.io.IOException;

import musicplayer.theme.bass.equalizer.R;

/**
 * Desktop lyrics download
 */
public class DownLoadLyricsView extends LinearLayout implements View.OnClickListener {
    private TextView clearButton;
    private TextView onlineButton;
    private TextView localButton;
    private ImageView closeButton;
    private DesktopDownloadManager helper;
    private Music music;
    private Context context;

    public DownLoadLyricsView(Context context,Music music) {
        super(context);
        this.context=context;
        this.music=music;
        // Inflation must come before initViews, which looks the buttons up by id.
        LayoutInflater.from(context).inflate(R.layout.view_download_lyrics,this );
        initViews();
        initHelper();
    }

    private void clearLyrics(){
        // Without a song there is no path to build, so nothing happens.
        if (music==null) return;
        // The file is named after the song title, inside the provider's lyric folder, with the lrb
        // extension.
        final String lyricPath = LocalLyricProvider.lrcDirPath + music.getTitle() + ".lrb";
        final File lrbFile = new File(lyricPath);
        // Deleting and recreating the file at the same path leaves an empty file. A failing
        // createNewFile is printed and ends the clear.
        if (lrbFile.exists()) {
            lrbFile.delete();
        }
        final File desLrcFile = new File(lyricPath);
        try {
            desLrcFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The file name after the last slash, the path and the song title are passed to
        // LocalLyricProvider.
        final String title = desLrcFile.getAbsolutePath().substring(desLrcFile.getAbsolutePath().lastIndexOf('/') + 1);
        LocalLyricProvider.loadAndCopyLyrics(context,title.replace(".lrc", ""), lyricPath, music.getTitle());
        context.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.REPLACE_LYRIC"));
        ToastUtils.show(Toast.makeText(getContext(),context.getString(R.string.clear_success), Toast.LENGTH_SHORT));
    }

    private void searchOnline(){
        if(music == null)
            return;
        if(music != null) {
            // Any exception while starting the view intent, such as having no app that can open
            // it, is swallowed.
            try {
                // The title is URI-encoded so that spaces and symbols survive in the query, and
                // the lrc extension is appended to it.
                final String googleSearch = "http://www.google.cn/search?q=" + Uri.encode(music.getTitle()) + ".lrc";
                Uri uri = Uri.parse(googleSearch);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is required when an activity is started from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
            }
        }

    }

    private void initHelper(){
        helper=new DesktopDownloadManager();
    }

    private void initViews() {
        clearButton= (TextView) findViewById(R.id.tv_clear);
        onlineButton= (TextView) findViewById(R.id.tv_online);
        localButton= (TextView) findViewById(R.id.tv_local);
        closeButton= (ImageView) findViewById(R.id.iv_close);
        clearButton.setOnClickListener(this);
        onlineButton.setOnClickListener(this);
        localButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_clear:
                //清除已有 歌词
                clearLyrics();
                break;
            case R.id.tv_online:
                //开启网页搜索
                searchOnline();
                break;
            case R.id.tv_local:
                //开启歌词列表界面
                if (context!=null&&music!=null){
                    Intent intent=new Intent(context, AllLyricActivity.class);
                    // The activity receives the song by its id under the musicId key.
                    intent.putExtra("musicId",music.getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;

        }
        // This runs after every click, so the close icon, which has no case, only hides the
        // lyrics.
        if (helper!=null){
            helper.hideLyrics(getContext());
        }
    }
}
