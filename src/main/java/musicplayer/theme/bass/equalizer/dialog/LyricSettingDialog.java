/*
 * Bottom dialog for the lyric font size and colour that reports each change to an optional
 * LyricSizeListener. onCreate inflates the layout, then bindViews installs the listeners,
 * setupWindow sizes and dims the window, and loadSettings reads the saved colour and size. The
 * size is kept in fontSize between 11 and 15 and shown on a seek bar whose progress is fontSize
 * minus 11. It changes either through the add and reduce buttons or when the bar is released. Only
 * the colour is written back to preferences here; size changes go only to the listener.
 */
package musicplayer.theme.bass.equalizer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.ThemeResources;

import musicplayer.theme.bass.equalizer.R;

public class LyricSettingDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private ImageView lyricReduceButton;
    private SeekBar sizeSeekBar;
    private ImageView lyricAddButton;
    private RadioGroup colorGroup;
    private Button cancelButton;
    /**
     * Current size; the seek bar progress is this value minus minSize, so 13 maps to progress 2 of
     * the 0-to-4 range.
     */
    private float fontSize = 13.0f;
    private float minSize = 11.0f;
    /**
     * loadSettings sets the bar maximum to 4, which equals maxSize minus minSize.
     */
    private float maxSize = 15.0f;
    private int selectedColor;
    private LyricSizeListener listener;

    public LyricSettingDialog(Context context) {
        super(context, R.style.dialog_Fullscreen);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_lyric_cancel) {
            dismiss();
        } else if (id == R.id.iv_lyric_add) {
            increaseSize();
        } else if (id == R.id.iv_lyric_reduce) {
            decreaseSize();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.dialog_lyric_setting, null);
        setContentView(contentView);
        // bindViews runs before loadSettings, so ColorListener is already installed when the saved
        // colour is checked, and that check goes through it.
        bindViews();
        setupWindow();
        loadSettings();
    }

    private void loadSettings() {
        sizeSeekBar.setMax(4);
        // The default is the sixth accent, which colorToRadioId maps to the sky-blue radio.
        int color = (int) PreferenceUtils.getPreference(context, "key_desktop_lyric_color_new", ThemeResources.themeAccents[5]);
        colorGroup.check(colorToRadioId(color));
        fontSize = (Float) PreferenceUtils.getPreference(context, "key_desktop_lyric_size", 13.0f);
        // Example: a stored 14.0 gives progress 3; the int cast truncates any fractional part.
        sizeSeekBar.setProgress((int) (fontSize - minSize));
    }

    /**
     * Compares against the six theme accents in order and returns the matching radio id, or 0 when
     * none matches.
     */
    private int colorToRadioId(int color) {
        int[] colors = ThemeResources.themeAccents;
        if (color == colors[0]) {
            return R.id.rb_green;
        } else if (color == colors[1]) {
            return R.id.rb_blue;
        } else if (color == colors[2]) {
            return R.id.rb_purple;
        } else if (color == colors[3]) {
            return R.id.rb_red;
        } else if (color == colors[4]) {
            return R.id.rb_yellow;
        } else if (color == colors[5]) {
            return R.id.rb_sky_blue;
        }
        return 0;
    }

    private void setupWindow() {
        Window window = getWindow();
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Assigning replaces whatever flags the window had with FLAG_DIM_BEHIND alone; dimAmount
        // 0.5 then darkens the screen behind by half.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
    }

    private void bindViews() {
        lyricReduceButton = (ImageView) contentView.findViewById(R.id.iv_lyric_reduce);
        sizeSeekBar = (SeekBar) contentView.findViewById(R.id.lyric_size_seek_bar);
        lyricAddButton = (ImageView) contentView.findViewById(R.id.iv_lyric_add);
        colorGroup = (RadioGroup) contentView.findViewById(R.id.rg_lyrics_color);
        cancelButton = (Button) contentView.findViewById(R.id.btn_lyric_cancel);
        lyricReduceButton.setOnClickListener(this);
        lyricAddButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(new SizeSeekListener());
        colorGroup.setOnCheckedChangeListener(new ColorListener());
    }

    /**
     * Steps by one, clamps at maxSize and moves the bar to match. Example: at 15 a press computes
     * 16, clamps back to 15 and still notifies the listener.
     */
    private void increaseSize() {
        fontSize += 1.0f;
        if (fontSize >= maxSize) {
            fontSize = maxSize;
        }
        sizeSeekBar.setProgress((int) (fontSize - minSize));
        if (listener != null) {
            listener.onSizeChanged(fontSize);
        }
    }

    /**
     * Mirror of increaseSize with the clamp at minSize: at 11 a press stays at 11 and leaves the
     * bar at progress 0.
     */
    private void decreaseSize() {
        fontSize -= 1.0f;
        if (fontSize <= minSize) {
            fontSize = minSize;
        }
        sizeSeekBar.setProgress((int) (fontSize - minSize));
        if (listener != null) {
            listener.onSizeChanged(fontSize);
        }
    }

    public void setListener(LyricSizeListener listener) {
        this.listener = listener;
    }

    class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {
        SizeSeekListener() {
        }

        /**
         * This method is empty, so dragging reports nothing until the touch ends, and the
         * setProgress calls in the button handlers cause no second notification.
         */
        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress 0 to 4 maps back to 11 to 15; for example, progress 2 gives 13.
            fontSize = minSize + ((float) seekBar.getProgress());
            if (listener != null) {
                listener.onSizeChanged(fontSize);
            }
        }
    }

    /**
     * Maps the checked radio to its accent, stores it under "key_desktop_lyric_color_new" and
     * reports it. An id outside the six keeps the previous selectedColor, which is still stored
     * and reported.
     */
    class ColorListener implements RadioGroup.OnCheckedChangeListener {
        ColorListener() {
        }

        @Override // android.widget.RadioGroup.OnCheckedChangeListener
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_green) {
                selectedColor = ThemeResources.themeAccents[0];
            } else if (checkedId == R.id.rb_blue) {
                selectedColor = ThemeResources.themeAccents[1];
            } else if (checkedId == R.id.rb_purple) {
                selectedColor = ThemeResources.themeAccents[2];
            } else if (checkedId == R.id.rb_red) {
                selectedColor = ThemeResources.themeAccents[3];
            } else if (checkedId == R.id.rb_yellow) {
                selectedColor = ThemeResources.themeAccents[4];
            } else if (checkedId == R.id.rb_sky_blue) {
                selectedColor = ThemeResources.themeAccents[5];
            }
            PreferenceUtils.putPreference(context, "key_desktop_lyric_color_new", selectedColor);
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
        }
    }

    /**
     * Callback for the host: onSizeChanged receives the clamped size, and onColorChanged receives
     * the accent colour value.
     */
    public interface LyricSizeListener {
        void onColorChanged(int i);

        void onSizeChanged(float f);
    }
}
