/*
 * Robolectric tests of the main screen. Each test starts a fresh MainActivity with storage and
 * audio permissions granted, drives one control (the bottom navigation, a drawer item, the sleep
 * timer, the mini-player button, a search shortcut or back), then checks the outcome: the page
 * shown, a stored preference, the activity started, the last broadcast sent, or a dialog. The main
 * looper is idled after each action so that work the screen posted has run before the assertions.
 */
package musicplayer.theme.bass.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.detail.LibraryFragment;
import com.fenvaro.musiclib.detail.SearchFragmentDialog;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.video.ui.activity.VideoActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    /**
     * Permissions are granted before setupActivity, so they are already held while the activity
     * goes through create, start and resume.
     */
    @Before
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * performIdentifierAction runs the same handler as tapping the drawer item, without opening
     * the drawer.
     */
    private void drawerItem(int id) {
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void libraryTabsFollowTheBottomNavigation() {
        LibraryFragment library = (LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        ViewPager pages = library.getView().findViewById(R.id.my_fragment_viewPager);

        ((BottomNavigationView) activity.findViewById(R.id.main_bottom_nav)).setSelectedItemId(R.id.bottom_nav_album);
        shadowOf(Looper.getMainLooper()).idle();

        // The album item maps to page index 2, and the choice is also stored under
        // key_current_pager.
        assertEquals(2, pages.getCurrentItem());
        assertEquals(2, PreferenceUtils.getPreference(activity, "key_current_pager", 0));
    }

    @Test
    public void drawerOpensSettingsTheThemeScreenAndVideos() {
        drawerItem(R.id.settings);
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // screen the item just chosen started.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        drawerItem(R.id.slide_theme);
        assertEquals(ThemeSelectSlideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        drawerItem(R.id.slide_video);
        assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // recommended apps: the app wall, declared so that a device can start it
        drawerItem(R.id.app_recommend);
        // A non-null resolution means the manifest declares an activity matching the started
        // intent.
        assertNotNull(activity.getPackageManager().resolveActivity(shadowOf(activity).getNextStartedActivity(), 0));
    }

    @Test
    public void sleepTimerCountsDownInTheDrawerAndPausesAtTheEnd() {
        drawerItem(R.id.slide_sleep_timer);
        Dialog timer = ShadowDialog.getLatestDialog();
        RecyclerView rows = timer.findViewById(R.id.sleep_recyclerView);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick(); // "10 minutes"
        timer.findViewById(R.id.btn_sleep_ok).performClick();

        // idleFor moves the looper's clock forward. Five minutes into the ten-minute timer, the
        // drawer's countdown should read five minutes and some seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        TextView left = activity.findViewById(R.id.tv_slide_time);
        assertTrue(left.getText().toString().startsWith("5:"));

        // Eleven minutes in total passes the ten-minute mark, so the timer has fired. Its pause
        // broadcast is the last one sent, and the countdown text is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("musicplayer.theme.bass.equalizer.action.PAUSE", sent.get(sent.size() - 1).getAction());
        assertEquals("", left.getText().toString());
    }

    @Test
    public void removeAdsStaysOfferedWhileUnpaid() {
        drawerItem(R.id.slide_remove_ads);

        // With no purchase made, the item stays in the menu and the remove_ads flag keeps its
        // false default.
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        assertTrue(navigation.getMenu().findItem(R.id.slide_remove_ads).isVisible());
        assertEquals(false, PreferenceUtils.getPreference(activity, "remove_ads", false));
    }

    @Test
    public void miniPlayerButtonTogglesPlayback() {
        activity.findViewById(R.id.iv_playBtn).performClick();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY", sent.get(sent.size() - 1).getAction());
        // the bar sits at the screen's bottom and the list that reaches under it does not show through
        View bar = activity.findViewById(R.id.am_bottom_ll);
        // The bar's bottom edge equals its parent's height, so it is flush with the bottom of the
        // screen.
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());
        assertEquals(PixelFormat.OPAQUE, activity.findViewById(R.id.main_bottom_control_rl).getBackground().getOpacity());
    }

    @Test
    public void searchShortcutOpensSearchOnTheRunningScreen() {
        Intent shortcut = new Intent("musicplayer.theme.bass.equalizer.search_songs");
        shortcut.setClassName(activity, MainActivity.class.getName());

        // The shortcut is delivered to the running activity through onNewIntent instead of
        // starting a new one, and the search dialog is then looked up by its tag.
        activity.onNewIntent(shortcut);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SearchFragmentDialog") instanceof SearchFragmentDialog);
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back alone only shows the exit dialog. Only its positive button finishes the activity.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertFalse(activity.isFinishing());

        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
