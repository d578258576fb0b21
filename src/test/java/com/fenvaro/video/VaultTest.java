/*
 * Robolectric tests of the private-video vault reached from the video screen's menu. The first
 * visit sets a pin and a recovery address, and later visits open the list only for the right pin.
 * A forgotten pin is mailed through a local GreenMail SMTP server. Each test seeds AppPreferences,
 * opens the vault with openVault, enters digits with enterPin and checks which fragment the vault
 * shows by its tag. The second visit in the first test relies on the pin stored by the first
 * visit.
 */
package com.fenvaro.video;

import host.media.MediaStoreHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.media.video.util.AppPreferences;
import app.video.list.EmailFragment;
import app.video.list.PinFragment;
import app.video.list.VideoListFragment;

import com.fenvaro.pinview.pin.PinLockView;
import com.fenvaro.video.ui.activity.PrivateVideosActivity;
import com.fenvaro.video.ui.activity.VideoActivity;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import javax.mail.internet.MimeMessage;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the vault from the video screen's menu, as a user does. */
    private ActivityController<PrivateVideosActivity> openVault() throws Exception {
        MediaStoreHost.register(folder.getRoot());
        ActivityController<VideoActivity> home = VideoTestHost.openVideos();
        // The condition never holds, so this always runs the full wait of 200 rounds (20 ms of
        // looper time plus a 20 ms sleep each) and drops the false result. It only gives the video
        // screen's background loading time before its menu is used.
        VideoTestHost.waitFor(() -> false);
        shadowOf(home.get()).clickMenuItem(R.id.action_encrypt_video);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(PrivateVideosActivity.class.getName(), intent.getComponent().getClassName());
        // The video screen is torn down before the vault is built, so only the returned vault
        // stays alive, and the caller destroys it.
        home.destroy();
        return Robolectric.buildActivity(PrivateVideosActivity.class, intent).setup();
    }

    /**
     * For each character of pin, presses every keypad child whose text equals that character. Each
     * child is cast to Button, and a character with no matching key is skipped silently. The final
     * idle runs what the presses posted to the main looper, such as the switch to the next
     * fragment.
     */
    private static void enterPin(FragmentActivity activity, String pin) {
        PinLockView keypad = activity.findViewById(R.id.pin_view);
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                Button key = (Button) keypad.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void firstVisitSetsPinAndEmailLaterVisitsNeedThePin() throws Exception {
        // An empty pin_code makes this a first visit, so the digits entered below set the pin
        // instead of checking it.
        AppPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).root("pin_code", "");
        ActivityController<PrivateVideosActivity> vault = openVault();
        enterPin(vault.get(), "2580");
        assertNotNull(vault.get().getSupportFragmentManager().findFragmentByTag(EmailFragment.TAG));
        ((EditText) vault.get().findViewById(R.id.et_mail)).setText("owner@example.com");
        ((EditText) vault.get().findViewById(R.id.et_confirm_mail)).setText("owner@example.com");
        Button ok = vault.get().findViewById(R.id.btn_confirm);
        assertTrue(ok.isEnabled());
        ok.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(vault.get().getSupportFragmentManager().findFragmentByTag(VideoListFragment.TAG));
        vault.destroy();

        vault = openVault();
        // The stored pin outlives the destroyed vault. A wrong pin leaves the list hidden, and the
        // right pin entered next on the same keypad still opens it.
        enterPin(vault.get(), "1111");
        assertNull(vault.get().getSupportFragmentManager().findFragmentByTag(VideoListFragment.TAG));
        enterPin(vault.get(), "2580");
        assertNotNull(vault.get().getSupportFragmentManager().findFragmentByTag(VideoListFragment.TAG));
        vault.destroy();
    }

    @Test
    public void forgottenPinIsMailedToTheStoredAddress() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below for mail.smtp.port.
        // Authentication is off, so the app's mail needs no login.
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        smtp.start();
        // The e-mail form keeps requesting frames; Robolectric would run them without end unless
        // frames wait for the clock.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        try {
            // These system properties point the app's mail at the local server. The finally block
            // clears them so later tests start without them.
            System.setProperty("mail.smtp.host", "127.0.0.1");
            System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
            AppPreferences preferences = AppPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
            preferences.root("pin_code", "4096");
            preferences.root("pin_email", "owner@example.com");
            // A last_send_time of 0 lies far in the past, so the first send is not held back.
            preferences.putLong2("last_send_time", 0);

            ActivityController<PrivateVideosActivity> vault = openVault();
            vault.get().findViewById(R.id.tv_forget_pin).performClick();
            // idleFor lets the posted switch to the forgotten-pin form run. That form hides the
            // confirmation field.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            assertEquals(View.GONE, vault.get().findViewById(R.id.et_confirm_mail).getVisibility());
            ((EditText) vault.get().findViewById(R.id.et_mail)).setText("owner@example.com");
            vault.get().findViewById(R.id.btn_confirm).performClick();

            // waitFor polls until exactly one mail has arrived. It must go to the stored address,
            // carry the stored pin 4096, and be followed by a non-zero last_send_time.
            assertTrue(VideoTestHost.waitFor(() -> smtp.getReceivedMessages().length == 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("owner@example.com", mail.getAllRecipients()[0].toString());
            assertTrue(mail.getContent().toString().contains("4096"));
            assertTrue(VideoTestHost.waitFor(() -> preferences.getLong("last_send_time", 0) > 0));

            // Within two minutes the button waits instead of sending again.
            vault.destroy();
            vault = openVault();
            vault.get().findViewById(R.id.tv_forget_pin).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            assertFalse(vault.get().findViewById(R.id.btn_confirm).isEnabled());
            vault.destroy();
        } finally {
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
            smtp.stop();
        }
    }
}
