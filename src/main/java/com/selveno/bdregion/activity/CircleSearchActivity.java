/*
 * Runs the circle search screen, where typing, a suggestion tap in SearchingView, a history
 * keyword or the search button all end in search(). search() moves the keyword to the front of a
 * history list stored in SharedPreferences under "search"/"list" and swaps R.id.frame from the
 * history fragment to a single list fragment. The clear button reverses that swap and asks the
 * history fragment to reload. initViews wires listeners onto the view fields that initBeforeLayout
 * binds.
 */
package com.selveno.bdregion.activity;

import statusbar.StatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdregion.R;
import com.selveno.bdregion.fragment.CircleSearchHistoryFragment;
import com.selveno.bdregion.fragment.CircleSearchListFragment;
import com.selveno.bdregion.view.SearchingView;
import com.selveno.bdviews.image.BaseImageView;

import keyboard.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtil;

/**
 * @description 搜索圈子
 */
public class CircleSearchActivity extends BaseActivity implements View.OnClickListener {

    private BaseImageView backButton;
    private EditText searchInput;
    private TextView searchButton;
    private BaseImageView clearButton;
    private SearchingView searchingView;

    private CircleSearchListFragment listFragment;
    /**
     * 历史记录
     */
    private CircleSearchHistoryFragment historyFragment;

    /**
     * Raw list of past keywords, most recent first. It is loaded in initViews, and search() both
     * changes it and saves it.
     */
    private List history;

    public static void start(Context context) {
        Intent intent = new Intent(context, CircleSearchActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void initViews() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // A tapped suggestion is copied into the input before searching, so the box shows the
        // keyword that was actually searched.
        searchingView.setListener(new SearchingView.OnSearchListener() {
            @Override
            public void onSearch(String text) {
                searchInput.setText(text);
                search(text);
            }
        });
        history = SharedPreferencesUtil.getList(this, "search", "list");
        // Falls back to an empty list when nothing is stored, so search() can always call remove
        // and add.
        if (history == null) history = new ArrayList();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides both the clear button and the suggestions. Any other text shows
                // them and passes the whole current text, not just the changed part, as the search
                // word.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    searchingView.setVisibility(View.GONE);
                } else {
                    searchingView.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    searchingView.setSearchWord(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The history fragment is added to R.id.frame only here. After this, search() and the
        // clear button only hide or show it.
        historyFragment = new CircleSearchHistoryFragment();
        historyFragment.setOnKeywordListener(new CircleSearchHistoryFragment.OnKeywordListener() {
            @Override
            public void onKeywordSelected(String text) {
                searchInput.setText(text);
                search(text);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.frame, historyFragment);
        transaction.show(historyFragment);
        transaction.commit();
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void initBeforeLayout() {
        StatusBarUtil.setDefaultStyle(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_circle_search);
        backButton = (BaseImageView) findViewById(R.id.back);
        searchInput = (EditText) findViewById(R.id.search_text);
        searchButton = (TextView) findViewById(R.id.search);
        clearButton = (BaseImageView) findViewById(R.id.clear_search);
        searchingView = (SearchingView) findViewById(R.id.searching_view);
    }

    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * 搜索
     */
    public final void search(String content) {
        // The suggestions and keyboard are dismissed before the empty check, so they also close
        // when the search is rejected.
        searchingView.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(searchInput);
        // TextUtils.isEmpty treats null and "" as empty; in that case only a toast is shown and
        // neither the history nor the fragments change. Text made only of spaces is not empty and
        // is searched.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("搜索内容不能为空");
        } else {
            // Removing before inserting keeps each keyword once and moves a repeat to the front.
            // For example, [a, b, c] searched with b becomes [b, a, c]. The whole list is written
            // back and no size limit is applied here.
            history.remove(content);
            history.add(0, content);
            SharedPreferencesUtil.putList(this, "search", history, "list");
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // The first search creates the list fragment with the keyword under "text". Later
            // searches reuse that instance through onLoadingShown, so R.id.frame never holds two list
            // fragments.
            if (listFragment == null) {
                listFragment = new CircleSearchListFragment();
                Bundle ar = new Bundle();
                ar.putString("text", content);
                listFragment.setArguments(ar);
                transaction.add(R.id.frame, listFragment);
            } else {
                listFragment.onLoadingShown(content);
            }
            transaction.hide(historyFragment);
            transaction.show(listFragment);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.search) {
            search(searchInput.getText().toString());
        } else if (view.getId() == R.id.clear_search) {
            // Setting empty text fires onTextChanged with length 0, which hides the clear button
            // and the suggestions.
            searchInput.setText("");
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.show(historyFragment);
            if (listFragment != null) {
                transaction.hide(listFragment);
            }
            transaction.commit();
            // Reloading lets the history fragment reflect keywords that search() has saved since
            // the fragment was created.
            historyFragment.loadHistory();
        }
    }
}
