/*
 * Checks the four "nine" home-screen widget sizes against a playback host: each placed widget must
 * show the current song once playback starts, and its buttons must move playback. The widgets are
 * created before host.start(), so they are already placed when the first updates go out. The
 * shadow named in the config forwards provider-wide updates to the widget ids placed for that
 * provider.
 */
package com.fenvaro.musiclib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.fenvaro.musiclib.widget.nine.Widget2x2_nine;
import com.fenvaro.musiclib.widget.nine.Widget4x1_nine;
import com.fenvaro.musiclib.widget.nine.Widget4x2_nine;
import com.fenvaro.musiclib.widget.nine.Widget4x4_nine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
public class WidgetsTest {

    /**
     * Finds the view by id and reads its text; a missing id or a view that is not a TextView makes
     * the test throw.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void nineWidgetsFollowTheSongAndTheirButtonsDriveIt() throws Exception {
        PlaybackHost host = new PlaybackHost();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        int w4x1 = widgets.createWidget(Widget4x1_nine.class, R.layout.widget_4x1_nine);
        int w2x2 = widgets.createWidget(Widget2x2_nine.class, R.layout.widget_2x2_nine);
        int w4x2 = widgets.createWidget(Widget4x2_nine.class, R.layout.widget_4x2_nine);
        int w4x4 = widgets.createWidget(Widget4x4_nine.class, R.layout.widget_4x4_nine);
        host.start();
        // The host starts playback with this broadcast; from here every widget should show the
        // first song, "Alpha" by "Ann".
        host.broadcast("TOGGLE_PLAY");
        for (int id : new int[]{w4x1, w2x2, w4x2, w4x4}) {
            assertEquals("Alpha", text(widgets.getViewFor(id), R.id.tv_widget_nine_title));
            assertEquals("Ann", text(widgets.getViewFor(id), R.id.tv_widget_nine_artist));
        }
        // Only the 4x4 widget is checked for the duration text.
        assertEquals("0:40", text(widgets.getViewFor(w4x4), R.id.tv_widget_nine_duration));

        widgets.getViewFor(w4x2).findViewById(R.id.ib_widget_nine_next).performClick();
        // The click only starts the service with an intent; deliverStartedService hands that
        // intent over, and only then do playback and the widgets move on to "Beta".
        host.deliverStartedService();
        assertEquals("Beta", host.playing());
        // The 2x2 widget is checked here although the click came from the 4x2 one, so one widget's
        // button updates all of them.
        assertEquals("Beta", text(widgets.getViewFor(w2x2), R.id.tv_widget_nine_title));
        widgets.getViewFor(w4x4).findViewById(R.id.ib_widget_nine_previous).performClick();
        host.deliverStartedService();
        assertEquals("Alpha", host.playing());
        // 4x1's play button goes through its own receiver, then to the service
        widgets.getViewFor(w4x1).findViewById(R.id.ib_widget_nine_play).performClick();
        // idle() is used instead of deliverStartedService because this click needs the receiver
        // step to run first; afterwards playing() returns null.
        host.idle();
        assertNull(host.playing());
    }

    @Test
    public void progressTicksKeepTheSongInAWidgetDrawnAgain() throws Exception {
        PlaybackHost host = new PlaybackHost();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        int w4x2 = widgets.createWidget(Widget4x2_nine.class, R.layout.widget_4x2_nine);
        host.start();
        host.broadcast("TOGGLE_PLAY");
        // Five seconds of main-looper time pass first, so progress ticks have already sent views
        // to the widget.
        host.idleFor(5000);
        // the launcher draws the widget again from what it was last given
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(w4x2);
        // The redraw uses the views the widget was last given, so the title only survives if the
        // views sent on each tick still carry it.
        assertEquals("Alpha", text(widgets.getViewFor(w4x2), R.id.tv_widget_nine_title));
    }
}
