/*
 * A dialog where the user types a custom time; either button hands the raw, unparsed text to an
 * optional Listener and then closes. The constructor only stores the context, flag and inflater.
 * onCreate inflates the layout, widens the window, wires both buttons and, when the flag is set,
 * applies a theme background chosen by the application's colorPosition.
 */
package musicplayer.theme.bass.equalizer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.ThemeResources;

import musicplayer.theme.bass.equalizer.R;

public class CustomSleepDialog extends Dialog implements View.OnClickListener {

    private final String TAG = "CustomSleepDialog";
    private Context context;
    private LayoutInflater inflater;
    private EditText timeInput;
    private TextView cancelView;
    private TextView okView;
    private View rootView;
    private Listener listener;
    /**
     * When true, applyBackground replaces the root view's background with a themed selector; when
     * false, the layout's own background stays.
     */
    private boolean showBackground;

    public CustomSleepDialog(Context context,boolean showBackground) {
        super(context);
        this.context = context;
        this.showBackground = showBackground;
        this.inflater = LayoutInflater.from(context);
    }

    private void applyBackground() {
        // This reads rootView, so it can run only after onCreate has inflated the layout.
        if(showBackground)
            rootView.setBackgroundResource(ThemeResources.themeSelectors[CooApplication.getInstance().colorPosition]);
    }

    private void initViews() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // The window width becomes the display's full pixel width; the height is left as the
        // window had it.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
        timeInput = rootView.findViewById(R.id.et_custom_time);
        cancelView = rootView.findViewById(R.id.tv_custom_cancel);
        okView = rootView.findViewById(R.id.tv_custom_ok);
        // Puts the cursor after any text the layout prefills.
        timeInput.setSelection(timeInput.getText().length());
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_custom_cancel :
                if (listener != null) {
                    // Cancel also reports the current text, which may be empty and is not checked.
                    String time = timeInput.getText().toString();
                    listener.onCancel(time);
                }
                // The dialog closes even when no listener is set.
                dismiss();
                break;
            case R.id.tv_custom_ok :
                if (listener != null) {
                    String time = timeInput.getText().toString();
                    listener.onConfirm(time);
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_custom_sleep, null);
        setContentView(rootView);
        // initViews and applyBackground both look up views in rootView, so they must come after
        // the inflate.
        initViews();
        applyBackground();
    }

    public interface Listener {
        void onCancel(String data);
        void onConfirm(String data);
    }
}
