/*
 * Inflates a search bar whose tap calls UrlRouter.showShareMenu with this view's context; setData
 * only replaces the bar's hint text.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selveno.bdelements.R;
import com.selveno.bdviews.text.FontTextView;

import app.navigation.UrlRouter;

public class SearchView extends RelativeLayout {

    private final Context context;
    private FontTextView searchView;

    public SearchView(Context context) {
        super(context);

        this.context = context;
        init();
    }

    public void init() {
        LayoutInflater.from(context).inflate(R.layout.element_search, this);
        searchView = findViewById(R.id.search);
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.showShareMenu(context);
            }
        });
    }

    public void setData(String lastHotSearch) {
        // A null or empty string keeps the current hint.
        if (!TextUtils.isEmpty(lastHotSearch)) {
            searchView.setHint(lastHotSearch);
        }
    }
}
