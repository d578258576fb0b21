/*
 * Robolectric tests of picking a song cover from the device's pictures, reached from the play
 * screen's more dialog. The first test walks the folder list, picture grid and detail pager, hands
 * each screen's result back to the screen that opened it, and checks the stored path, the single
 * thumbnail written and the play screen's circle cover. The second checks that the folder list
 * survives a recreate. Both run with CompletingMediaScanner as a shadow.
 */
package com.fenvaro.musiclib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.DimensionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import host.media.CompletingMediaScanner;
import host.ui.LibraryTestBase;
import host.ui.PlayScreen;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.PlayActivity;
import musicplayer.theme.bass.equalizer.dialog.HomeMoreFragmentDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompletingMediaScanner.class)
public class GalleryCoverTest {

    @Test
    public void galleryPictureBecomesTheSongsCover() throws Exception {
        // Two small pictures in one folder, so the folder list should show one row with a count of
        // 2.
        File root = Environment.getExternalStorageDirectory();
        File covers = new File(root, "Covers");
        covers.mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(covers, "a.png"));
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(covers, "b.jpg"));
        PlayScreen.startService();
        // The song the service is playing is the one whose id keys the saved cover.
        Music song = CooApplication.getInstance().currentMusic();

        // play screen: more → artwork → from the gallery
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        play.findViewById(R.id.iv_main_more).performClick();
        // Idling the main looper lets the dialog fragment be shown before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        HomeMoreFragmentDialog more = (HomeMoreFragmentDialog) play.getSupportFragmentManager().findFragmentByTag("HomeMoreFragmentDialog");
        more.getView().findViewById(R.id.rb_home_more_artwork).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cover_local).performClick();

        // the folders with pictures, then the folder's pictures, then the picture and its OK
        ShadowActivity.IntentForResult toFolders = shadowOf(play).getNextStartedActivityForResult();
        ImageFileActivity folders = Robolectric.buildActivity(ImageFileActivity.class, toFolders.intent).setup().get();
        RecyclerView folderList = folders.findViewById(R.id.file_recycleView);
        LibraryTestBase.waitFor(() -> folderList.getAdapter().getItemCount() == 1);
        assertEquals("Covers", ((TextView) LibraryTestBase.row(folderList, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2", ((TextView) LibraryTestBase.row(folderList, 0).findViewById(R.id.tv_count)).getText().toString());
        LibraryTestBase.row(folderList, 0).findViewById(R.id.ll_file).performClick();

        ShadowActivity.IntentForResult toPictures = shadowOf(folders).getNextStartedActivityForResult();
        ImageShowActivity pictures = Robolectric.buildActivity(ImageShowActivity.class, toPictures.intent).setup().get();
        RecyclerView grid = pictures.findViewById(R.id.image_recyclerView);
        LibraryTestBase.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        LibraryTestBase.row(grid, 1).findViewById(R.id.iv_show_icon).performClick();

        ShadowActivity.IntentForResult toDetail = shadowOf(pictures).getNextStartedActivityForResult();
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, toDetail.intent).setup().get();
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // Waits until the pager's first two pages hold drawables, so both pictures are loaded
        // before OK is tapped.
        LibraryTestBase.waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        detail.findViewById(R.id.iv_detail_ok).performClick();

        // the pick goes back up each screen to the play screen's dialog
        shadowOf(pictures).receiveResult(toDetail.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(folders).receiveResult(toPictures.intent, Activity.RESULT_OK, shadowOf(pictures).getResultIntent());
        shadowOf(play).receiveResult(toFolders.intent, Activity.RESULT_OK, shadowOf(folders).getResultIntent());

        // The picked path must lie inside Covers and be stored with the song id as key.
        String picked = shadowOf(detail).getResultIntent().getStringExtra("key_cover_path");
        assertTrue(picked, picked.startsWith(covers.getPath()));
        assertEquals(picked, PreferenceUtils.getPreference(play, String.valueOf(song.getId()), ""));
        // Exactly one non-empty thumbnail is expected in musicPlayer9 under external storage.
        File[] thumbnails = new File(root, "musicPlayer9").listFiles();
        assertEquals(1, thumbnails.length);
        assertTrue(thumbnails[0].length() > 0);

        // once scanned, the thumbnail is the song's cover on the play screen: the empty disk gives way to the 150 dp circle cut from it
        assertEquals(thumbnails[0].getPath(), PreferenceUtils.getPreference(play, "cover_thumbnail_" + song.getId(), ""));
        ImageView cover = play.findViewById(R.id.circleImageView);
        // The cover is ready once its drawable is a bitmap as wide as 150 dp in pixels;
        // DimensionUtil does the conversion, so the check follows the test screen's density.
        LibraryTestBase.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == DimensionUtil.dpToPx(play, 150));
    }

    @Test
    public void pictureFoldersStayListedWhenTheScreenTurns() throws Exception {
        // One picture is enough for Covers to be the single listed folder.
        File covers = new File(Environment.getExternalStorageDirectory(), "Covers");
        covers.mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(covers, "a.png"));
        PlayScreen.startService();

        // play screen: more → artwork → from the gallery
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        play.findViewById(R.id.iv_main_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HomeMoreFragmentDialog more = (HomeMoreFragmentDialog) play.getSupportFragmentManager().findFragmentByTag("HomeMoreFragmentDialog");
        more.getView().findViewById(R.id.rb_home_more_artwork).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cover_local).performClick();

        // Keeps the controller, not just the activity, so the screen can be recreated later.
        ActivityController<ImageFileActivity> folders = Robolectric.buildActivity(ImageFileActivity.class,
                shadowOf(play).getNextStartedActivityForResult().intent).setup();
        RecyclerView folderList = folders.get().findViewById(R.id.file_recycleView);
        LibraryTestBase.waitFor(() -> folderList.getAdapter().getItemCount() == 1);

        // turning the screen builds the screen again over the loader's kept cursor
        folders.recreate();
        // The list is looked up again after recreate because a new activity with new views
        // replaces the old one.
        RecyclerView turnedList = folders.get().findViewById(R.id.file_recycleView);
        LibraryTestBase.waitFor(() -> turnedList.getAdapter().getItemCount() == 1);
        assertEquals("Covers", ((TextView) LibraryTestBase.row(turnedList, 0).findViewById(R.id.tv_title)).getText().toString());
    }
}
