/*
 * A thin BottomSelectWindow whose only addition is addItem, which changes the inherited items and
 * then calls refresh so the open window shows the new row.
 */
package popup;

import android.app.Activity;

import java.util.List;

import x5.BottomSelectWindow;

/**
 * The bottom choice list of long-pressed images and web pages; a choice found later, such as a
 * QR code in the image, is added while the list is open.
 */
public class ExchangeListPopup extends BottomSelectWindow {

    public ExchangeListPopup(Activity activity, List<String> items, int width, int height) {
        super(activity, items, width, height);
    }

    /**
     * Appends a choice to the caller's list and shows it.
     */
    public void addItem(String item) {
        items.add(item);
        refresh();
    }
}
