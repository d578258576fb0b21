/*
 * Robolectric test of song filtering, driven from Settings through the filter, folder and detail
 * screens to the library. The test sets a 45 s minimum and scans. It then unchecks Download and
 * updates, and checks that the library keeps only Music's two songs in order.
 */
package com.fenvaro.musiclib.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.detail.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import host.media.MediaStoreHost;
import host.ui.LibraryTestBase;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.MainActivity;
import musicplayer.theme.bass.equalizer.activity.SettingActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = CooApplication.class)
public class MusicFilterTest extends LibraryTestBase {

    @Override
    protected void startHosts() throws Exception {
        // Delta, 70 s long, sits in Download, so the scan finds a second folder that can be
        // excluded.
        MediaStoreHost.writeWav(new File(Environment.getExternalStorageDirectory(), "Download"), "Delta", "Dan", "Air", 70);
    }

    @Test
    public void chosenFolderWithItsLongSongsBecomesTheLibrary() throws Exception {
        // Settings → song filtering
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        Preference filtering = ((SettingFragment) settings.getFragmentManager().findFragmentById(R.id.fl_setting)).findPreference("key_song_filtering");
        // Calls the preference's click listener directly; the filter screen it starts is captured
        // below.
        filtering.getOnPreferenceClickListener().onPreferenceClick(filtering);
        MusicFilterActivity filter = Robolectric.buildActivity(MusicFilterActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();

        // minimum length 45 s, then scan: Alpha 50 s, Charlie 60 s (Music), Delta 70 s (Download)
        ((CheckBox) filter.findViewById(R.id.cb_music)).setChecked(true);
        // The 60 preset opens the custom-length dialog; entering 45 there lets Alpha at 50 s pass.
        filter.findViewById(R.id.tv_filter_60).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_filter_time)).setText("45");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_filter_time_ok).performClick();
        filter.findViewById(R.id.btn_start_scanning).performClick();
        waitFor(() -> shadowOf(filter).peekNextStartedActivity() != null);
        Intent found = shadowOf(filter).getNextStartedActivity();
        // Three songs reach the minimum: Alpha, Charlie and Delta.
        assertEquals(3, found.getIntExtra("musicListSize", -1));

        // Music's long songs, then keep only Music and update
        MusicFilterFolderActivity folders = Robolectric.buildActivity(MusicFilterFolderActivity.class, found).setup().get();
        RecyclerView list = folders.findViewById(R.id.folder_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Folder order is not assumed: download holds the index of Download's row, and 1 -
        // download the other row.
        int download = ((TextView) row(list, 0).findViewById(R.id.tv_folder_name)).getText().equals("Download") ? 0 : 1;
        row(list, 1 - download).findViewById(R.id.iv_filter_folder_next).performClick();
        MusicFilterDetailActivity detail = Robolectric.buildActivity(MusicFilterDetailActivity.class, shadowOf(folders).getNextStartedActivity()).setup().get();
        RecyclerView songs = detail.findViewById(R.id.detail_recyclerView);
        // Music's detail lists its two songs; the folder list is then used again to uncheck
        // Download.
        waitFor(() -> songs.getAdapter().getItemCount() == 2);
        ((CheckBox) row(list, download).findViewById(R.id.cb_folder)).setChecked(false);
        folders.findViewById(R.id.btn_update).performClick();
        waitFor(() -> shadowOf(folders).peekNextStartedActivity() != null);
        // Updating ends by starting MainActivity, checked by its component's class name.
        assertEquals(MainActivity.class.getName(), shadowOf(folders).getNextStartedActivity().getComponent().getClassName());

        // the library, opened again, holds the long songs of Music only
        MainActivity library = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tracks = library.findViewById(R.id.track_recyclerView);
        // The adapter may still be null at first, so it is checked before its items are counted.
        waitFor(() -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() == 2);
        CooApplication app = CooApplication.getInstance();
        assertEquals(2, app.musicList.size());
        assertEquals("Alpha", app.musicList.get(0).getTitle());
        assertEquals("Charlie", app.musicList.get(1).getTitle());
    }
}
