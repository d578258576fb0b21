/*
 * Abstract base joining lazy-loading fragment behaviour with view click handling.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.view.View;

import com.fenvaro.musiclib.detail.LazyLoadFragment;

public abstract class BaseClickFragment extends LazyLoadFragment implements View.OnClickListener {
}
