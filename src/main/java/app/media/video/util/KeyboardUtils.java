package app.media.video.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Both methods do nothing when the input method service is unavailable.
 */
public class KeyboardUtils {
    /**
     * Ẩn đi màn hình bàn phím
     */
    public static void hideKeyboard(Context context, EditText editText) {

        //Tạo lớp trình quản lý bàn phím ảo cho đầu vào
        InputMethodManager input = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input != null) {
            // Uses the edit text's window token, so editText must be attached to a window for the
            // keyboard to hide.
            input.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    /**
     *  Dùng để hiển thị màn hình bàn phím ảo
     */
    public static void showKeyboard(Context context, EditText editText) {
        //Tạo lớp trình quản lý bàn phím ảo cho đầu vào
        InputMethodManager input = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input != null) {
            input.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            input.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
