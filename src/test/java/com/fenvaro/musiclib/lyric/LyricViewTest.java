package com.fenvaro.musiclib.lyric;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.musiclib.lyric.localLyric.LrcLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LyricViewTest {

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingChoosesTheLineUnderTheIndicatorUntilTheControlsTimeOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LyricView view = new LyricView(activity);
        activity.setContentView(view);
        view.layout(0, 0, 400, 800);
        List<String> events = new ArrayList<>();
        view.setOnLyrciListener(new LyricListener() {
            public void onLineSelected(int index) { events.add("line " + index); }
            public void onCollapse() { events.add("collapse"); }
            public void onClick() { events.add("click"); }
            public void onDismissLyricCtrl() { events.add("dismiss"); }
        });
        List<LrcLine> lines = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            lines.add(new LrcLine("00:0" + i + ".00", i * 1000, "line " + i));
        }
        view.setTextSize(15f);
        view.setLyricList(lines);
        view.setIndex(1);
        view.refreshView();
        float spacing = view.animatedValue;

        // dragged up by three lines from line 1: line 4 is under the indicator
        touch(view, MotionEvent.ACTION_DOWN, 400);
        touch(view, MotionEvent.ACTION_MOVE, 400 - spacing * 3);
        touch(view, MotionEvent.ACTION_UP, 400 - spacing * 3);
        assertEquals(4, view.getTouchIndex());
        assertEquals("line 4", events.get(events.size() - 1));

        // the playing line moves on meanwhile, but the choice stays until the controls go
        view.setIndex(2);
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(4, view.getTouchIndex());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("dismiss", events.get(events.size() - 1));
        assertEquals(2, view.getTouchIndex());

        // dragging past the ends stops at the first and last line
        touch(view, MotionEvent.ACTION_DOWN, 400);
        touch(view, MotionEvent.ACTION_MOVE, 400 + spacing * 50);
        assertEquals(0, view.getTouchIndex());
        touch(view, MotionEvent.ACTION_MOVE, 400 - spacing * 50);
        assertEquals(9, view.getTouchIndex());
        touch(view, MotionEvent.ACTION_UP, 400 - spacing * 50);

        touch(view, MotionEvent.ACTION_DOWN, 400);
        touch(view, MotionEvent.ACTION_UP, 400);
        assertEquals("click", events.get(events.size() - 1));
        view.reset();
        touch(view, MotionEvent.ACTION_DOWN, 400);
        touch(view, MotionEvent.ACTION_UP, 400);
        assertEquals(Arrays.asList("click", "collapse"), events.subList(events.size() - 2, events.size()));
    }
}
