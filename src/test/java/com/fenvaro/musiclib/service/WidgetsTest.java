package com.fenvaro.musiclib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.widget.Widget4x1Transparent;
import com.fenvaro.musiclib.widget.Widget4x4List;
import com.fenvaro.musiclib.widget.nine.Widget2x2_nine;
import com.fenvaro.musiclib.widget.nine.Widget4x1_nine;
import com.fenvaro.musiclib.widget.nine.Widget4x2_nine;
import com.fenvaro.musiclib.widget.nine.Widget4x4_nine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
public class WidgetsTest {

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
        host.broadcast("TOGGLE_PLAY");
        for (int id : new int[]{w4x1, w2x2, w4x2, w4x4}) {
            assertEquals("Alpha", text(widgets.getViewFor(id), R.id.tv_widget_nine_title));
            assertEquals("Ann", text(widgets.getViewFor(id), R.id.tv_widget_nine_artist));
        }
        assertEquals("0:40", text(widgets.getViewFor(w4x4), R.id.tv_widget_nine_duration));

        widgets.getViewFor(w4x2).findViewById(R.id.ib_widget_nine_next).performClick();
        host.deliverStartedService();
        assertEquals("Beta", host.playing());
        assertEquals("Beta", text(widgets.getViewFor(w2x2), R.id.tv_widget_nine_title));
        widgets.getViewFor(w4x4).findViewById(R.id.ib_widget_nine_previous).performClick();
        host.deliverStartedService();
        assertEquals("Alpha", host.playing());
        // 4x1's play button goes through its own receiver, then to the service
        widgets.getViewFor(w4x1).findViewById(R.id.ib_widget_nine_play).performClick();
        host.idle();
        assertNull(host.playing());
    }

    @Test
    public void transparentWidgetsAndListRowTaps() throws Exception {
        // a theme other than the nine one: the service drives the transparent family
        CooApplication.lyricTitle = "classic";
        try {
            transparentFamily();
        } finally {
            CooApplication.lyricTitle = "";
        }
    }

    private void transparentFamily() throws Exception {
        PlaybackHost host = new PlaybackHost();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        int w4x1 = widgets.createWidget(Widget4x1Transparent.class, R.layout.widget_four_transparent);
        int list = widgets.createWidget(Widget4x4List.class, R.layout.widget_4x4_list);
        host.start();
        host.broadcast("TOGGLE_PLAY");
        assertEquals("Alpha", text(widgets.getViewFor(w4x1), R.id.widget_tv_small_music_title));
        assertEquals("Alpha", text(widgets.getViewFor(list), R.id.widget_tv_small_music_title));

        widgets.getViewFor(w4x1).findViewById(R.id.btnNext).performClick();
        host.deliverStartedService();
        assertEquals("Beta", host.playing());
        assertEquals("Beta", text(widgets.getViewFor(w4x1), R.id.widget_tv_small_music_title));
        widgets.getViewFor(list).findViewById(R.id.btnMode).performClick();
        host.deliverStartedService();
        assertEquals(2, host.app.playMode);

        // the list shows the queue; a row tap plays that row
        RemoteViews row = Robolectric.setupService(CurrentPlaylistWidgetService.class).onGetViewFactory(new Intent()).getViewAt(2);
        assertEquals("Gamma", text(row.apply(host.app, null), R.id.titleTxt));
        host.app.sendBroadcast(new Intent(host.app, Widget4x4List.class)
                .setAction("musicplayer.theme.bass.equalizer.itemClick").putExtra("LIST_POSITION", 2));
        host.idle();
        assertEquals("Gamma", host.playing());
    }
}
