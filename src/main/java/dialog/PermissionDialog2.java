/*
 * A top-anchored, full-width tip dialog kept in one static slot, tagged with the context that
 * built it. getInstance reuses the slot only for the same context and otherwise builds a new
 * dialog in it. getDialog only looks the slot up and never creates one. release dismisses the
 * dialog and empties the slot, so a screen can later find and close its own dialog without keeping
 * it alive.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selveno.bdviews.R;

/**
 * Explains at the top of the screen why a permission is asked for while the system request is
 * open. One dialog per screen: getInstance and create hand back the same dialog for the same
 * context, so a later dismiss closes the one that was shown.
 */
public class PermissionDialog2 extends Dialog {

    /**
     * Shared by all screens; holds at most one dialog, whose owner decides whether getInstance and
     * getDialog hand it back.
     */
    public static PermissionDialog2 instance;

    /**
     * Compared by reference, not equals, so only the exact context that built the dialog matches
     * it.
     */
    public final Context owner;
    public TextView titleView;
    public TextView messageView;

    public PermissionDialog2(Context context) {
        super(context, R.style.HelperDialog);
        owner = context;
        setContentView(R.layout.dialog_permission_tip);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        // A tap outside only dismisses; the slot still holds the dialog until release is called.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            // Full screen width, height of the content, so the tip sits as a banner along the top
            // edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static PermissionDialog2 getInstance(Context context) {
        // Another context replaces the slot with a fresh dialog; the earlier dialog is not
        // dismissed here.
        if (instance == null || instance.owner != context) {
            instance = new PermissionDialog2(context);
        }
        return instance;
    }

    /**
     * The dialog of this context, or null when none was made for it.
     */
    public static PermissionDialog2 getDialog(Context context) {
        return instance != null && instance.owner == context ? instance : null;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Goes to the layout's title TextView, not the window title.
        titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * A finishing screen shows nothing.
     */
    @Override
    public void show() {
        // Leaving the dialog unshown avoids adding a window to an activity that is going away.
        if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
            return;
        }
        super.show();
    }

    /**
     * Closes the dialog and forgets it, so the screen it belongs to is not held any longer.
     */
    public void release() {
        dismiss();
        // Only the dialog still in the slot clears it, so releasing an older dialog leaves a newer
        // one in place.
        if (instance == this) {
            instance = null;
        }
    }
}
