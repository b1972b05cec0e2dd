/*
 * Shows a list of keywords in a RecyclerView and passes a tapped keyword to the listener given to
 * the constructor. KeyWordAdapter receives the same keyWords instance that updateKeyWords clears
 * and refills, so updates reach the adapter without handing it a new list.
 */
package com.selveno.bdelements.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.adapter.KeyWordAdapter;
import com.selveno.bdviews.adapter.decoration.DividerLine;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyWordFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public List<String> keyWords = new ArrayList<>();
    public KeyWordAdapter adapter;

    public Context context;
    public OnKeyWordSelectListener listener;

    /**
     * Works only after initView has created adapter. It copies words into the existing list and
     * redraws every row, and a null words list throws from addAll.
     */
    public void updateKeyWords(List<String> words) {
        keyWords.clear();
        keyWords.addAll(words);
        adapter.notifyDataSetChanged();
    }

    public SearchKeyWordFragment(Context context, OnKeyWordSelectListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_search;
    }

    @Override
    public void parseArguments(Bundle bundle) {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.search_list_lv);
        // The adapter shares keyWords itself, which is what lets updateKeyWords refresh it in
        // place.
        adapter = new KeyWordAdapter(context, keyWords);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerLine(activity, 0));
        adapter.setListener(new KeyWordAdapter.KeyWordClickListener() {
            @Override
            public void onKeywordClick(String keyword) {
                // Passes the tapped keyword unchanged to the listener received in the constructor.
                listener.onKeyWordSelected(keyword);
            }
        });
    }

    public interface OnKeyWordSelectListener {
        void onKeyWordSelected(String keyWord);
    }
}
