/*
 * Fills the search page's default view from two sources, the local SearchRepository for past
 * searches and the network for hot words. Both word lists are final fields held by reference in
 * their adapters, so every load clears and refills the same list in place and then notifies the
 * matching adapter. initPresenter wires the adapters, the clear button and the single hot-word
 * request, while onVisible reloads history on each show. Row taps pass through selectWord.
 */
package com.selveno.bdelements.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.search.HotSearch;
import com.selveno.bdelements.entity.search.Search;

import java.util.ArrayList;
import java.util.List;

import api.SearchService;
import app.data.dao.SearchRepository;
import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 搜索页的默认内容：搜索历史（可清空）与热搜词。A tapped word goes to the host activity, which
 * implements OnWordSelectedListener.
 */
public class SearchWordsFragment2 extends BaseFragment {

    public RecyclerView historyList;
    public RecyclerView hotList;
    public ImageView clearButton;
    /**
     * Shared with historyAdapter and only ever changed in place; replacing it would leave the
     * adapter showing the old list.
     */
    public final List<String> histories = new ArrayList<>();
    /**
     * Shared the same way with hotAdapter and refilled only by loadHotWords.
     */
    public final List<String> hotWords = new ArrayList<>();
    public WordAdapter historyAdapter;
    public WordAdapter hotAdapter;
    public SearchRepository repository;

    public interface OnWordSelectedListener {
        void onWordSelected(String keyword);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_words2;
    }

    @Override
    public void parseArguments(Bundle bundle) {
    }

    @Override
    public void initView(View view) {
        historyList = view.findViewById(R.id.history_search);
        hotList = view.findViewById(R.id.hot_search);
        clearButton = view.findViewById(R.id.clear_history);
    }

    @Override
    public void initPresenter() {
        // initPresenter must run after initView, since it uses historyList, hotList and
        // clearButton, which initView looks up.
        repository = new SearchRepository(activity);
        historyAdapter = new WordAdapter(histories, R.layout.search_item);
        historyList.setLayoutManager(new LinearLayoutManager(activity));
        historyList.setAdapter(historyAdapter);
        hotAdapter = new WordAdapter(hotWords, R.layout.hot_item);
        hotList.setLayoutManager(new LinearLayoutManager(activity));
        hotList.setAdapter(hotAdapter);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage is cleared first and then the shown list, so the screen matches the
                // now-empty store without a reload.
                repository.clearSearches();
                histories.clear();
                historyAdapter.notifyDataSetChanged();
            }
        });
        // Hot words load once per view setup, unlike history, which reloads on each onVisible.
        loadHotWords();
    }

    /**
     * The history is read again each time the words show, so the last search is on top.
     */
    @Override
    public void onVisible() {
        repository.loadSearches(new SearchRepository.Callback() {
            @Override
            public void onLoaded(List<Search> searches) {
                // Without an activity there is no UI thread to post to, so the loaded searches are
                // dropped.
                if (activity == null) return;
                // The callback is not assumed to run on the UI thread, so list and adapter changes
                // are posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first keeps entries from piling up across repeated onVisible
                        // calls; the values are added in the order the repository returns them.
                        histories.clear();
                        for (Search search : searches) {
                            histories.add(search.getValue());
                        }
                        historyAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public final void loadHotWords() {
        // The request runs on the io scheduler and delivers on the main thread, so onSuccess can
        // change hotWords and hotAdapter directly.
        RetrofitProvider.getInstance(activity)
                .getRetrofit(false, false)
                .create(SearchService.class)
                .getHotSearch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(activity) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The cast relies on getHotSearch emitting a Result whose data is a list
                        // of HotSearch.
                        Result<List<HotSearch>> result = (Result<List<HotSearch>>) o;
                        // Any code other than 200, or missing data, leaves the current hot words
                        // on screen unchanged.
                        if (result.getCode() != 200 || result.getData() == null) return;
                        hotWords.clear();
                        for (HotSearch hotSearch : result.getData()) {
                            hotWords.add(hotSearch.getName());
                        }
                        hotAdapter.notifyDataSetChanged();
                    }
                });
    }

    public final void selectWord(String word) {
        // If the host activity does not implement the interface, the tap is ignored.
        if (activity instanceof OnWordSelectedListener) {
            ((OnWordSelectedListener) activity).onWordSelected(word);
        }
    }

    /**
     * An inner class so row clicks can reach the fragment's selectWord; one class serves both
     * lists, told apart only by the list and layout passed in.
     */
    public class WordAdapter extends RecyclerView.Adapter<WordViewHolder> {
        public final List<String> words;
        public final int layout;

        public WordAdapter(List<String> words, int layout) {
            this.words = words;
            this.layout = layout;
        }

        @NonNull
        @Override
        public WordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WordViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull WordViewHolder holder, int position) {
            // The word is captured at bind time, so a tap reports the text this row was bound
            // with.
            String word = words.get(position);
            holder.word.setText(word);
            // 热搜词带名次
            if (holder.index != null) {
                // index is null where the row layout has no hot_index view; the rank is 1-based,
                // so position 0 shows 1.
                holder.index.setText(String.valueOf(position + 1));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectWord(word);
                }
            });
        }

        @Override
        public int getItemCount() {
            return words.size();
        }
    }

    public static class WordViewHolder extends RecyclerView.ViewHolder {
        public TextView word;
        public TextView index;

        public WordViewHolder(@NonNull View itemView) {
            super(itemView);
            word = itemView.findViewById(R.id.words);
            // Looked up in every row layout; stays null where the layout lacks hot_index, which
            // onBindViewHolder checks.
            index = itemView.findViewById(R.id.hot_index);
        }
    }
}
