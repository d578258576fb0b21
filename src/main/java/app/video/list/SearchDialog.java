/*
 * Full-width search sheet pinned to the top of the screen. It reveals itself with an animation
 * anchored on the search icon, then raises the soft keyboard. A non-empty query goes to the
 * registered listener. Closing by back key, back icon or a tap outside runs the hide animation
 * first, and only its end callback clears the text and dismisses the fragment. The animator, root
 * view and icon set up in onCreateView are shared by all these steps.
 */
package app.video.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import app.media.video.util.KeyboardUtils;

import musicplayer.theme.bass.equalizer.R;

/**
 * Class dialog tìm kiếm video
 */
public class SearchDialog extends DialogFragment implements View.OnClickListener, com.fenvaro.video.ui.widget.RevealAnimator.AnimationListener, DialogInterface.OnKeyListener, ViewTreeObserver.OnPreDrawListener {

    public static final String TAG = "ia";

    // Animator dùng vẽ các hiệu ứng của dialog
    private com.fenvaro.video.ui.widget.RevealAnimator revealAnimator;

    // search query callback
    private SearchListener searchListener;

    /**
     * Host activity, held from attach to detach and used as the context for keyboard calls.
     */
    private Activity activity;

    private View rootView;
    //Nút tìm kiếm
    private AppCompatImageView searchIcon;
    //Edit tên video cần tìm
    private AppCompatEditText searchEditText;

    /**
     * Creates the dialog with an empty argument bundle; the search listener must be set separately
     * through setSearchListener.
     */
    public static SearchDialog newInstance() {
        SearchDialog f = new SearchDialog();
        f.setArguments(new Bundle());
        return f;
    }

    public interface SearchListener {
        void onSearch(String query);
    }

    private void dismissSearch() {
        // The dialog is not dismissed here; onHideAnimationEnd does that once the hide animation
        // finishes.
        KeyboardUtils.hideKeyboard(activity, searchEditText);
        revealAnimator.startHideAnimation(searchIcon, rootView);
    }

    private void submitSearch() {
        String key = searchEditText.getText().toString();
        // Empty text does nothing and leaves the dialog open; with no listener set, a non-empty
        // query still closes the dialog.
        if (!TextUtils.isEmpty(key)) {
            if (null != searchListener) {
                searchListener.onSearch(key);
            }
            dismissSearch();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_SearchDialog);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back || v.getId() == R.id.view_outside) {
            dismissSearch();
        } else if (v.getId() == R.id.iv_search) {
            submitSearch();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is handled on key-up and consumed; Enter submits on key-down but returns false, so
        // the key event is still passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismissSearch();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            submitSearch();
        }

        return false;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes this run only once, on the first frame after layout, when
        // the icon and root view have their final size and position for the reveal.
        searchIcon.getViewTreeObserver().removeOnPreDrawListener(this);
        revealAnimator.startShowAnimation(searchIcon, rootView);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        if (window != null) {
            // Width is 98% of the screen, truncated to whole pixels, so 1080 px gives 1058; -1 is
            // MATCH_PARENT for the height.
            window.setLayout((int) (0.98 * getResources().getDisplayMetrics().widthPixels), -1);
            window.setGravity(Gravity.TOP);
            window.setWindowAnimations(R.style.AppTheme_SearchDialog_Animation);
        }
    }

    @Override
    public void onHideAnimationEnd() {
        searchEditText.setText("");
        dismiss();
    }

    @Override
    public void onShowAnimationEnd() {
        // The show animation may end after the fragment was removed; this check avoids raising the
        // keyboard for a dialog that is gone.
        if (isAdded()) {
            KeyboardUtils.showKeyboard(activity, searchEditText);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        View clickView = rootView.findViewById(R.id.view_outside);
        ImageView ivBack = rootView.findViewById(R.id.iv_back);
        searchIcon = rootView.findViewById(R.id.iv_search);
        searchEditText = rootView.findViewById(R.id.et_search);

        revealAnimator = new com.fenvaro.video.ui.widget.RevealAnimator();
        revealAnimator.setAnimationListener(this);
        // The dialog already exists here because DialogFragment builds it before inflating the
        // view, so requireDialog does not throw.
        requireDialog().setOnKeyListener(this);
        // The show animation is deferred to onPreDraw rather than started here, because the views
        // are not yet laid out.
        searchIcon.getViewTreeObserver().addOnPreDrawListener(this);
        clickView.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        return rootView;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }
}
