/*
 * Runs the per-row menu actions of the video list: moving a video into the PIN-locked vault and
 * back, and showing a video's details and then deleting it. Each test writes an MP4 into a
 * temporary folder, registers it with the media store host, opens the video list and drives the
 * row's popup menu through VideoTestHost.choose, confirming with the dialog's positive button
 * where one is shown. Both tests move the default time zone away from UTC, and @After restores the
 * zone that was in place.
 */
package com.fenvaro.video;

import host.media.MediaStoreHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.media.video.util.AppPreferences;

import com.fenvaro.pinview.pin.PinLockView;
import com.fenvaro.video.ui.activity.PrivateVideosActivity;
import com.fenvaro.video.ui.activity.VideoActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.TimeZone;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The default time zone, kept before any test changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        // TimeZone.setDefault changes the zone for the whole JVM, so the saved zone is put back
        // after each test.
        TimeZone.setDefault(zone);
    }

    @Test
    public void rowActionMovesTheVideoIntoTheVaultAndDecryptBringsItBack() throws Exception {
        // At +5:30, the asserted durations such as "00:20" only hold if the durations are not
        // shifted by the zone offset.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // a device outside UTC
        // The PIN is stored before the vault is opened, and the keypad below enters the same
        // digits.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).root("pin_code", "1357");
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean2("is_video", true);
        File movies = folder.newFolder("Home");
        File video = VideoTestHost.writeMp4(movies, "Secret", 20000, 320, 240);
        MediaStoreHost.register(folder.getRoot());
        ActivityController<VideoActivity> home = VideoTestHost.openVideos();
        RecyclerView list = home.get().findViewById(R.id.recycler_view);
        assertTrue(VideoTestHost.waitFor(() -> "Secret".equals(VideoTestHost.titles(list))));

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_more).performClick();
        VideoTestHost.choose(R.id.action_encrypt);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once confirmed, the row leaves the list and the source file no longer exists on disk.
        assertTrue(VideoTestHost.waitFor(() -> list.getAdapter().getItemCount() == 0));
        assertFalse(video.exists());
        File vaultDir = new File(Environment.getExternalStorageDirectory(), "VPrivate/common");
        // The vault folder under external storage must now hold a non-empty ".config" file.
        assertTrue(new File(vaultDir, ".config").length() > 0);

        shadowOf(home.get()).clickMenuItem(R.id.action_encrypt_video);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        ActivityController<PrivateVideosActivity> vault = Robolectric.buildActivity(PrivateVideosActivity.class, intent).setup();
        PinLockView keypad = vault.get().findViewById(R.id.pin_view);
        // Each digit is entered by tapping the keypad child whose text matches it; every child is
        // cast to Button.
        for (char digit : "1357".toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                if (((Button) keypad.getChildAt(i)).getText().toString().equals(String.valueOf(digit))) {
                    keypad.getChildAt(i).performClick();
                }
            }
        }
        // The vault list may not exist until the PIN is accepted, so the wait checks for the view
        // before it counts its rows.
        assertTrue(VideoTestHost.waitFor(() -> vault.get().findViewById(R.id.recycler_view) != null
                && ((RecyclerView) vault.get().findViewById(R.id.recycler_view)).getChildCount() == 1));
        RecyclerView privateList = vault.get().findViewById(R.id.recycler_view);
        privateList.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_more).performClick();
        VideoTestHost.choose(R.id.action_details);
        // The 20000 ms clip shows as "00:20" in the details of the vault entry.
        assertEquals("00:20", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_details_duration)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        privateList.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_more).performClick();
        // In the vault the same menu id brings the video back: its file exists again and the vault
        // list becomes empty.
        VideoTestHost.choose(R.id.action_encrypt);
        assertTrue(VideoTestHost.waitFor(() -> video.exists() && privateList.getAdapter().getItemCount() == 0));
        vault.destroy();
        home.destroy();
    }

    @Test
    public void rowActionsShowDetailsAndDeleteTheFile() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // a device outside UTC
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean2("is_video", true);
        File video = VideoTestHost.writeMp4(folder.newFolder("Old"), "Outtake", 125000, 1920, 1080);
        MediaStoreHost.register(folder.getRoot());
        ActivityController<VideoActivity> home = VideoTestHost.openVideos();
        RecyclerView list = home.get().findViewById(R.id.recycler_view);
        assertTrue(VideoTestHost.waitFor(() -> "Outtake".equals(VideoTestHost.titles(list))));

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_more).performClick();
        VideoTestHost.choose(R.id.action_details);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Outtake", ((android.widget.TextView) details.findViewById(R.id.tv_details_name)).getText().toString());
        // The resolution is joined with the multiplication sign U+00D7.
        assertEquals("1920\u00D71080", ((android.widget.TextView) details.findViewById(R.id.tv_details_resolution)).getText().toString());
        // 125000 ms is 2 minutes 5 seconds, shown as "02:05".
        assertEquals("02:05", ((android.widget.TextView) details.findViewById(R.id.tv_details_duration)).getText().toString());
        // The location shown is the folder that holds the file, not the file's own path.
        assertEquals(video.getParent(), ((android.widget.TextView) details.findViewById(R.id.tv_details_location)).getText().toString());
        details.dismiss();

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_more).performClick();
        VideoTestHost.choose(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete is confirmed, the row leaves the list and the file is removed from
        // disk.
        assertTrue(VideoTestHost.waitFor(() -> list.getAdapter().getItemCount() == 0));
        assertFalse(video.exists());
        home.destroy();
    }
}
