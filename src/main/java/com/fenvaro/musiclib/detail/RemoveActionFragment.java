/*
 * Shows a single remove button and forwards each tap to an optional RemoveActionListener set
 * through setListener. onCreateView inflates the layout without a parent and binds the button.
 * onResume makes the host window's status bar transparent on API 21 and later.
 */
package com.fenvaro.musiclib.detail;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import musicplayer.theme.bass.equalizer.R;

public class RemoveActionFragment extends Fragment implements View.OnClickListener {

    private RadioButton removeButton;
    /**
     * Read only when a click arrives, so it may be set before or after the view exists; while
     * null, taps do nothing.
     */
    private RemoveActionListener listener;

    private void bindViews(View view) {
        removeButton = (RadioButton) view.findViewById(R.id.rb_remove);
        removeButton.setOnClickListener(this);
    }

    public void setListener(RemoveActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_remove:
                if (listener != null) {
                    listener.onRemove();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity()!=null){
            Window window = getActivity().getWindow();
            // setStatusBarColor exists only from API 21, so older devices keep their current
            // colour.
            if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                /*  set the status bar color  */
                window.setStatusBarColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike MusicActionFragment, an inflation failure here is not caught and propagates to
        // the caller.
        View view = inflater.inflate(R.layout.fragment_second_pager, null);
        bindViews(view);
        return view;
    }

    public interface RemoveActionListener {
        void onRemove();
    }
}
