/*
 * Runs a hold-to-talk voice search. Pressing the search button switches the layout to the
 * listening state and starts a speech session, and releasing or cancelling the touch stops it. The
 * SpeechHelper is created lazily on the first start. Its partial and final results are written
 * into searchText. When recognition ends, non-empty text is handed to
 * SearchActivity.startSearchWithSynonym and the layout returns to idle. The listening flag is
 * shared by the touch handler, the start and stop methods and the speech callbacks, so a second
 * press during a session does not start another one. ResultAdapter shows the titles of resultList
 * and opens an article on tap.
 */
package com.selveno.bdelements.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.entity.Article;
import com.selveno.bdviews.adapter.decoration.VertSpaceItemDecoration;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;

import app.navigation.UrlRouter;

import java.util.ArrayList;
import java.util.List;

import speech.SpeechHelper;

import toast.ToastUtil;

/**
 * initPresenter registers this fragment as the touch listener of searchButton and the click
 * listener of reVoiceButton. onTouch returns true for every event, so searchButton's own click
 * handling never receives the gesture.
 */
public class FictionSearchFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private LinearLayout searchButton;
    private TextView searchText;
    private TextView searchButtonText;
    private ImageView loadingImage;
    private RecyclerView textList;
    private CornerImageView coverImage;
    private BaseImageView reVoiceButton;
    private LinearLayout searchTextLayout;
    private LinearLayout functionLayout;

    private ResultAdapter resultAdapter;

    /**
     * Backing list for ResultAdapter, which reads its size and reads items by position, so any
     * change to it must be followed by an adapter notify call.
     */
    private List<Article> resultList = new ArrayList<>();

    /**
     * Stays null until the first startListening call builds it through initSpeech; onDestroy
     * releases it only if it was created.
     */
    private SpeechHelper speechHelper;
    /**
     * True from a started session until stopListening, onFinish or onNoSpeechTimeout clears it;
     * startListening and onTouch check it to avoid a second start, and stopListening checks it to
     * avoid a stop with no session.
     */
    private boolean listening = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fiction_search;
    }

    @Override
    public void parseArguments(Bundle arguments) {

    }

    @Override
    public void onVisible() {

    }

    /**
     * The callbacks touch views directly, so the helper must not be built before initView has
     * found searchText and the state views. Continuous mode is switched off right after
     * construction.
     */
    private void initSpeech() {
        speechHelper = new SpeechHelper(activity, activity, new SpeechHelper.Callback() {
            @Override
            public void onSuccess(String text) {
                // Both the final and the partial result overwrite the field, so the last text
                // delivered is what onFinish reads back.
                searchText.setText(text);
            }

            @Override
            public void onFinish() {
                // Clearing the flag first lets the next ACTION_DOWN start a fresh session.
                listening = false;
                // State 2 empties searchText when a session starts, so empty text here means
                // nothing was delivered during this session.
                if (TextUtils.isEmpty(searchText.getText().toString())) {
                    updateViewState(1);
                    ToastUtil.show("未识别到语音内容");
                } else {
                    SearchActivity.startSearchWithSynonym(activity, searchText.getText().toString(), 0);
                    updateViewState(1);
                }
            }

            @Override
            public void onNoSpeechTimeout() {
                // A timeout ends the session just like onFinish, so the flag and the idle layout
                // are restored here as well.
                listening = false;
                ToastUtil.show("长时间没有接收到声音，如需继续使用重新点击搜索后开始说话");
                updateViewState(1);
            }

            @Override
            public void onPartialResult(String text) {
                searchText.setText(text);
            }
        });

        speechHelper.setContinuous(false);
    }

    @Override
    public void initPresenter() {
        // Uses textList, searchButton and reVoiceButton, so it depends on initView having run
        // first.
        resultAdapter = new ResultAdapter();
        textList.setLayoutManager(new LinearLayoutManager(activity));
        textList.setAdapter(resultAdapter);
        textList.addItemDecoration(new VertSpaceItemDecoration(12));

        searchButton.setOnTouchListener(this);
        reVoiceButton.setOnClickListener(this);
    }

    @Override
    public void initView(View root) {
        coverImage = root.findViewById(R.id.cover);
        textList = root.findViewById(R.id.text_list);
        searchButton = root.findViewById(R.id.search_btn);
        searchText = root.findViewById(R.id.search_text);
        reVoiceButton = root.findViewById(R.id.re_voice);
        searchButtonText = root.findViewById(R.id.search_btn_text);
        loadingImage = root.findViewById(R.id.loading);
        searchTextLayout = root.findViewById(R.id.search_text_lay);
        functionLayout = root.findViewById(R.id.gong_neng);
        // Starts in the idle layout so the cover and function area show before any speech.
        updateViewState(1);
    }

    // 1: idle, 2: listening, 3: showing the result list
    private void updateViewState(int state) {
        switch (state) {
            case 1:
                searchButtonText.setText("按住说话");
                searchTextLayout.setVisibility(View.GONE);
                textList.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);
                functionLayout.setVisibility(View.VISIBLE);
                break;

            case 2:
                // Clears the previous session's text so that onFinish's empty check only sees text
                // from this session.
                searchText.setText("");
                searchButtonText.setText("松开发送");
                searchTextLayout.setVisibility(View.VISIBLE);
                textList.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);
                functionLayout.setVisibility(View.GONE);
                // A new animated drawable is loaded from the asset each time the listening state
                // is entered.
                APNGDrawable apngDrawable = APNGDrawable.fromAsset(activity, "loadings.png");
                loadingImage.setImageDrawable(apngDrawable);
                break;

            // Unlike states 1 and 2, this state leaves functionLayout's visibility as it already
            // was.
            case 3:
                searchButtonText.setText("按住说话");
                searchTextLayout.setVisibility(View.GONE);
                textList.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Either button restarts listening. The layout is switched to state 2 before
        // startListening, which returns early if a session is already running.
        if (v == searchButton || v == reVoiceButton) {
            updateViewState(2);
            startListening();
        }
    }

    private void startListening() {
        // This is the lazy creation point for the helper, so the first press pays the setup cost.
        if (speechHelper == null) {
            initSpeech();
        }
        if (listening)
            return;
        speechHelper.startListening();
        listening = true;
    }

    private void stopListening() {
        if (speechHelper == null) {
            return;
        }

        if (!listening)
            return;
        // The flag is cleared right away; onFinish, delivered by the helper, later clears it again
        // and performs the search.
        speechHelper.stopListening();
        listening = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(speechHelper != null){
            speechHelper.release();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN starts a session only when none is running, so a press during an active
        // session changes neither the layout nor the helper.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            if(!listening) {
                updateViewState(2);
                startListening();
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            if(listening) {
                stopListening();
            }
        }

        // Returning true for ACTION_DOWN keeps the view receiving the rest of the gesture,
        // including the UP or CANCEL that stops listening.
        return true;
    }

    public class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder>{
        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fiction_search_text_item, parent, false);
            return new ResultViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            bindItem(holder, position);
        }

        protected void bindItem(final ResultViewHolder holder, final int position){
            Article article = resultList.get(position);

            holder.titleView.setText(article.getTitle());

            // Items whose id is "nodata" are not clickable; setting null also removes a listener
            // left on a recycled holder.
            if("nodata".equals(article.getId())){
                holder.itemView.setOnClickListener(null);
            }else{
                holder.itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){

                        // A null channel id is passed as -1, so the Integer is never unboxed while
                        // null.
                        UrlRouter.openArticle(article.getId(), article.getDivcol(), article.getType(), article.getUrl(), article.getChannelid() == null?-1:article.getChannelid(), activity);

                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return resultList == null?0:resultList.size();
        }
    }

    /**
     * Caches the title view found once per inflated item so that binding only sets text.
     */
    public static class ResultViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;

        public ResultViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.text);
        }

    }
}
