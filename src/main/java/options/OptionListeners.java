/*
 * Holds the single callback type the bottom option dialogs use to report which item was tapped, by
 * its numeric id.
 */
package options;

/**
 * Listeners of the option dialogs (com.selveno.bdviews.dialog.BottomSelectDialogWithPic).
 */
public class OptionListeners {

    public interface OnOptionClickListener {
        /**
         * @param type the id of the clicked OptionItem
         */
        void onClick(int type);
    }
}
