/*
 * Builds a vertical list of subject rows. Each row is inflated fresh with a title, an optional tag
 * and a subtitle, and opens the subject's link when tapped. setData adds to any rows already
 * present and never removes them.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.SubjectMenu;
import com.selveno.bdviews.text.FontTextView;

import app.navigation.UrlRouter;

import java.util.List;

public class SubjectMenuView extends LinearLayout {

    private final Context context;

    public SubjectMenuView(Context context) {
        super(context);

        this.context = context;
        setOrientation(VERTICAL);
    }

    public void setData(List<SubjectMenu> subjectMenus) {
        if (subjectMenus == null) {
            return;
        }
        for(final SubjectMenu subjectMenu : subjectMenus) {
            // The loop stops at the first null entry or null title, so the entries after it are
            // not shown.
            if (subjectMenu == null || subjectMenu.getTitle() == null) {
                break;
            }
            View itemView = View.inflate(context, R.layout.element_subject_menu, null);
            FontTextView titleView = itemView.findViewById(R.id.title);
            FontTextView tagView = itemView.findViewById(R.id.tag);
            FontTextView describeView = itemView.findViewById(R.id.describe);

            titleView.setText(subjectMenu.getTitle());
            // With no tags, the tag view is taken out of the layout and the title may wrap to two
            // lines instead.
            if (!TextUtils.isEmpty(subjectMenu.getTags())) {
                tagView.setText(subjectMenu.getTags());
            } else {
                tagView.setVisibility(GONE);
                titleView.setMaxLines(2);
            }

            describeView.setText(subjectMenu.getSubtitle());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final loop variable holds this entry, so each row opens its own link.
                    UrlRouter.openUrl(subjectMenu.getLink(), context);
                }
            });
            addView(itemView);
        }
    }
}
