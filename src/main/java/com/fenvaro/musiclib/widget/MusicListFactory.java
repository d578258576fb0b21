/*
 * Supplies the rows of a widget's collection view from the application's current music list. The
 * list is copied into musicList at construction and again on each onDataSetChanged, and getViewAt
 * builds one row per track with title, artist, formatted duration and a default icon. Each row
 * carries a fill-in intent with its position under LIST_POSITION, which the host merges into the
 * list's click template. The context passed in is cast to CooApplication, so it must be the
 * application object.
 */
package com.fenvaro.musiclib.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.Music;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class MusicListFactory implements RemoteViewsService.RemoteViewsFactory {
    private final String tag = "MyRemoteViewsFactory";

    private final Context context;
    /**
     * Public and read directly by Widget4x4List; it holds its own copy of the elements, refilled
     * from the application list.
     */
    public List<Music> musicList = new ArrayList<>();

    public MusicListFactory(Context context, Intent intent) {
        this.context = context;
        if (musicList != null) {
            CooApplication application = (CooApplication) context;
            if (application != null && application.musicList != null) {
                musicList.clear();
                musicList.addAll(application.musicList);
            }
        }
    }

    private RemoteViews buildItemView(int position) {
        Log.e("item", "pagename:" + context.getPackageName());
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x4_item);
        remoteViews.setTextViewText(R.id.titleTxt, musicList.get(position).getTitle());
        remoteViews.setTextViewText(R.id.artistTxt, musicList.get(position).getArtist());
        //音乐时间00:00
        remoteViews.setTextViewText(R.id.timeTxt, formatDuration(musicList.get(position).getDuration()));
        remoteViews.setImageViewResource(R.id.circleMusic, R.drawable.all_default_icon);
        return remoteViews;
    }

    /**
     * Turns milliseconds into m:ss with no hour part: 125000 gives 2:05, 45000 gives 0:45, and
     * 3725000 gives 62:05.
     */
    private String formatDuration(int mDuration) {
        StringBuilder sBuilder = new StringBuilder();
        int duration = mDuration / 1000;
        if (duration >= 60) {
            sBuilder.append(duration / 60);
            sBuilder.append(":");
            duration = duration % 60;
        } else {
            sBuilder.append("0" + ":");
        }

        if (duration < 10) {
            sBuilder.append("0");
            sBuilder.append(duration);
        } else {
            sBuilder.append(duration);
        }

        return sBuilder.toString();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        // When the application list is null, the previous rows are kept unchanged.
        if (musicList != null) {
            CooApplication application = (CooApplication) context;
            if (application != null && application.musicList != null) {
                musicList.clear();
                musicList.addAll(application.musicList);
            }
        }
    }


    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position < 0 || position >= musicList.size()) {
            return null;
        }

        RemoteViews rv = buildItemView(position);
        // 填充 Intent，传递点击的位置
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("LIST_POSITION", position);
        rv.setOnClickFillInIntent(R.id.rl_item_layout, fillInIntent);
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes, and hasStableIds reports false
        // to match.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
