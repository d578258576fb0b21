/*
 * Inflates view_home_library_tip into this LinearLayout and looks up the nested
 * HomeLibrarySlideView and the tip layout by id; nothing else in this class reads either field.
 */
package musicplayer.theme.bass.equalizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import musicplayer.theme.bass.equalizer.R;

public class HomeLibraryTipView extends LinearLayout {
    private HomeLibrarySlideView slideView;
    private LinearLayout tipLayout;

    public HomeLibraryTipView(Context context) {
        this(context, null);
    }


    public HomeLibraryTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Both shorter constructors chain here, so the layout is inflated exactly once.
     */
    public HomeLibraryTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_home_library_tip, this);
        initViews();
    }


    private void initViews() {
        slideView = findViewById(R.id.homeLibrarySlideView);
        tipLayout = findViewById(R.id.ll_library_tip);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
