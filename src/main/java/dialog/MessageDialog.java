/*
 * Inflates a fixed message layout into a styled Dialog and keeps its title, message, button views
 * and divider as fields. Both the dialog's own setters and Builder.create go through setButton,
 * which shows a button and recomputes the divider. Builder only stores texts and listeners until
 * create builds a new dialog from them.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdviews.R;

/**
 * A centred dialog with a title, a message and up to two buttons. A button shows only once it is
 * set. The listener of setNegativeButton/setPositiveButton closes the dialog itself; the Builder's
 * buttons close it before their listener runs.
 */
public class MessageDialog extends Dialog {

    public TextView titleView;
    public TextView messageView;
    public TextView cancelButton;
    public TextView confirmButton;
    public View buttonLine;

    /**
     * All buttons and the divider start hidden, so a dialog with no button set shows none.
     */
    public MessageDialog(Context context) {
        super(context, R.style.HelperDialog);
        setContentView(R.layout.dialog_message);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);
        buttonLine = findViewById(R.id.vert_line);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        buttonLine.setVisibility(View.GONE);
    }

    /**
     * Writes into the layout's title view instead of the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * A null listener is allowed: the button still shows, but a click does nothing and the dialog
     * stays open.
     */
    public void setNegativeButton(String text, final NegativeListener listener) {
        setButton(cancelButton, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setPositiveButton(String text, final PositiveListener listener) {
        setButton(confirmButton, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /**
     * Visibility is set before the divider check so that this button counts: after only a negative
     * button the divider stays hidden, and adding a positive one shows it.
     */
    public void setButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        // The divider is drawn only between two buttons.
        boolean both = cancelButton.getVisibility() == View.VISIBLE && confirmButton.getVisibility() == View.VISIBLE;
        buttonLine.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    public interface NegativeListener {
        void onClick();
    }

    public interface PositiveListener {
        void onClick();
    }

    public static class Builder {
        public final Context context;
        public String title;
        public String message;
        public String negativeText;
        public String positiveText;
        public View.OnClickListener negativeListener;
        public View.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * Each call builds a fresh dialog; a null title or message leaves that view empty.
         */
        public MessageDialog create() {
            final MessageDialog dialog = new MessageDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // A button appears only when its text was set; its listener may be null, and the click
            // still dismisses.
            if (negativeText != null) {
                dialog.setButton(dialog.cancelButton, negativeText, wrap(dialog, negativeListener));
            }
            if (positiveText != null) {
                dialog.setButton(dialog.confirmButton, positiveText, wrap(dialog, positiveListener));
            }
            return dialog;
        }

        /**
         * dismiss runs before the listener, so the listener sees the dialog already closing and
         * gets the clicked view.
         */
        public View.OnClickListener wrap(final MessageDialog dialog, final View.OnClickListener listener) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            };
        }
    }
}
