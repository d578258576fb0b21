package com.fenvaro.musiclib.lyric;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.musiclib.lyric.localLyric.LrcLine;

import java.util.List;

/**
 * One line of lyrics: the line of the index set, faded in when the index moves on. Plain text
 * (setText) shows while no lyrics are set.
 */
public class OneLyricView extends AppCompatTextView {

    private List<LrcLine> lyricList;
    private int index = -1;

    public OneLyricView(Context context) {
        this(context, null);
    }

    public OneLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }

    public void setLyricList(List<LrcLine> lyricList) {
        this.lyricList = lyricList;
        index = -1;
    }

    /**
     * Shows the line of that index; an index outside the list leaves the text as it is.
     */
    public void setIndex(int index) {
        if (lyricList == null || index < 0 || index >= lyricList.size() || index == this.index) {
            return;
        }
        this.index = index;
        setText(lyricList.get(index).getContent());
        AlphaAnimation fade = new AlphaAnimation(0.2f, 1f);
        fade.setDuration(300);
        startAnimation(fade);
    }

    public void reset() {
        lyricList = null;
        index = -1;
        setText("");
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    public void setLyricsSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Space above the line, in dp.
     */
    public void setTopSize(int size) {
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }
}
