/*
 * Checks the package's two dialogs on a bare activity. MyAlertDialog is built through its builder,
 * and the test checks which parts show, that a button click runs its callback and closes the
 * dialog, and that a non-cancelable dialog ignores back. InputTextMsgDialog is checked for blank
 * input, for its length limit and trimming, and for handing its text to the dismiss listener on
 * close.
 */
package com.selveno.bdviews.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.selveno.bdviews.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit creates a new test instance per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void alertButtonsCallBackThenClose() {
        List<String> clicks = new ArrayList<>();
        MyAlertDialog dialog = new MyAlertDialog.AlertDialogBuilder(activity)
                .setTitle("提示")
                .setMessage("是否继续？")
                .setPositiveButton("确定", v -> clicks.add("ok"))
                .setNegativeButton("取消", v -> clicks.add("cancel"))
                .create();
        dialog.show();
        // With both buttons set, the line between them shows.
        assertEquals(View.VISIBLE, dialog.centerLine.getVisibility());
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(List.of("ok"), clicks);
        assertFalse(dialog.isShowing());

        MyAlertDialog single = new MyAlertDialog.AlertDialogBuilder(activity)
                .setMessage("该文章已被删除")
                .setPositiveButton("确定", v -> clicks.add("single"))
                .setCancelable(false)
                .create();
        single.show();
        // Without a title or a negative button, the cancel view, the line and the title are all
        // GONE. setCancelable(false) keeps the dialog open on back.
        assertEquals(View.GONE, single.cancelView.getVisibility());
        assertEquals(View.GONE, single.centerLine.getVisibility());
        assertEquals(View.GONE, single.titleView.getVisibility());
        single.onBackPressed();
        assertTrue(single.isShowing());
    }

    @Test
    public void inputSendsTrimmedTextAndKeepsADraftOnClose() {
        List<String> sent = new ArrayList<>();
        List<String> drafts = new ArrayList<>();
        InputTextMsgDialog dialog = new InputTextMsgDialog(activity, R.style.asdk_dialog_center);
        dialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                sent.add(msg);
            }

            @Override
            public void dismiss(String msg) {
                drafts.add(msg);
            }
        });
        dialog.setMaxLength(5);
        dialog.show();
        EditText input = dialog.findViewById(R.id.et_input_message);
        // Text that is only whitespace sends nothing and leaves the dialog open.
        input.setText("  ");
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(sent.isEmpty());
        assertTrue(dialog.isShowing());

        // The limit of 5 keeps "  hel" from this input, and trimming turns that into the "hel"
        // that is sent.
        input.setText("  hello world");
        dialog.findViewById(R.id.confirm).performClick();
        // The looper is idled before sent and isShowing are read, so work the click posted has
        // already run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("hel"), sent);
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.setInputText("draft");
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // drafts gets two entries: an empty string from the close after the send, then "draft"
        // from this dismiss.
        assertEquals(List.of("", "draft"), drafts);
    }
}
