/*
 * Dialog listing options whose rows show an OptionItem's icon, title and description. A tap
 * reports the option's id, not its index. The constructor prepares the container and window, and
 * setOptions fills the rows and may be called again to replace them. setClickListener may come
 * before or after setOptions, because the listener is read at click time.
 */
package com.selveno.bdviews.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selveno.bdviews.R;
import com.selveno.bdviews.entity.OptionItem;

import java.util.List;

import options.OptionListeners;

/**
 * 带图标的选项列表（图标、标题、说明），点击选项把它的 id 交给监听器。
 */
public class BottomSelectDialogWithPic extends BaseDialog {

    public LinearLayout container;
    public OptionListeners.OnOptionClickListener clickListener;

    /**
     * @param gravity where the window sits, e.g. Gravity.CENTER
     * @param offsetY vertical offset of the window in pixels
     */
    public BottomSelectDialogWithPic(@NonNull Context context, int gravity, int offsetY) {
        super(context);
        setContentView(R.layout.bottom_pop_pic_view);
        container = findViewById(R.id.bottom_with_pic_container);
        // The cancel view calls dismiss, not cancel, so an OnCancelListener is not called.
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        configureWindow(true, gravity);
        Window window = getWindow();
        if (window != null) {
            window.getAttributes().y = offsetY;
        }
    }

    public void setOptions(List<OptionItem> options) {
        // Old rows are removed first, so repeated calls do not stack rows.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each lambda captures its own final option. An OptionItem with id 5 reports 5 wherever it
        // sits in the list.
        for (final OptionItem option : options) {
            View itemView = inflater.inflate(R.layout.view_bottom_pic_item, container, false);
            ((ImageView) itemView.findViewById(R.id.pic)).setImageResource(option.getIconRes());
            ((TextView) itemView.findViewById(R.id.title)).setText(option.getTitle());
            ((TextView) itemView.findViewById(R.id.describe)).setText(option.getDescribe());
            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    // The dialog is not closed here; the listener decides whether to dismiss it.
                    clickListener.onClick(option.getId());
                }
            });
            container.addView(itemView);
        }
    }

    public void setClickListener(OptionListeners.OnOptionClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
