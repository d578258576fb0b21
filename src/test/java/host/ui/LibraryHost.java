package host.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenvaro.musiclib.callback.FragmentNavigator;
import com.fenvaro.musiclib.callback.RefreshListener;
import com.fenvaro.musiclib.detail.LibraryFragment;

/**
 * Hosts the music library as the main screen does: LibraryFragment on the "track" page without
 * padding, and the detail screens the tabs open pushed over it (showFragment) with back popping them.
 */
public class LibraryHost extends AppCompatActivity implements FragmentNavigator {

    public static final int CONTAINER = 0x7f0f0001;
    public LibraryFragment library;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(CONTAINER);
        setContentView(frame);
        library = new LibraryFragment();
        library.setDataListener(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPadding", false);
        bundle.putString("music_page", "track");
        library.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(CONTAINER, library, "LibraryFragment").commitNow();
    }

    @Override
    public void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(CONTAINER, fragment, tag).addToBackStack(null).commit();
    }

    @Override
    public void addRefreshListener(RefreshListener listener) {
    }

    @Override
    public void removeRefreshListener(RefreshListener listener) {
    }
}
