/*
 * Inflates the view_home_library_slide layout into this LinearLayout and keeps a reference to the
 * Lottie animation view with id library_slide; nothing in this class starts or stops it.
 */
package musicplayer.theme.bass.equalizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;

import musicplayer.theme.bass.equalizer.R;

public class HomeLibrarySlideView extends LinearLayout {

    private LottieAnimationView animationView;

    public HomeLibrarySlideView(Context context) {
        this(context, null);
    }


    public HomeLibrarySlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * The shorter constructors pass null attributes and style 0, so inflation happens once, here.
     */
    public HomeLibrarySlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_home_library_slide, this);
        initViews();
    }


    private void initViews() {
        animationView = findViewById(R.id.library_slide);
    }


}
