/*
 * Background task that shows the activity's progress bar and searches for .lrc lyric files off the
 * main thread. It then hides the bar, swaps the found names into lyricNames and refreshes
 * lyricAdapter.
 */
package com.fenvaro.musiclib.activity;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import com.fenvaro.musiclib.lyric.LyricFileFinder;

import java.util.List;

class LyricLoadTask extends AsyncTask<Void, Void, List<String>> {
    final AllLyricActivity activity;

    LyricLoadTask(AllLyricActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        // Adds a fixed 500 ms delay on the worker thread before the search starts.
        SystemClock.sleep(500);
        return LyricFileFinder.findFiles(activity, new String[]{".lrc"});
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(List<String> lyricInfos) {
        super.onPostExecute(lyricInfos);
        activity.progressBar.setVisibility(View.GONE);
        // A null or empty result leaves the previous list in place rather than clearing it.
        if (lyricInfos != null && lyricInfos.size() > 0) {
            activity.lyricNames.clear();
            activity.lyricNames.addAll(lyricInfos);
            activity.lyricAdapter.notifyDataSetChanged();
        }
    }
}
