/*
 * Asks InputMethodManager to hide the soft keyboard tied to the view's window; a null view or a
 * missing service just returns.
 */
package keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * 隐藏软键盘
     *
     * @param view 当前持有焦点的控件，用它的窗口令牌
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 set no condition on hiding, so a keyboard that was shown explicitly is
            // hidden too.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
