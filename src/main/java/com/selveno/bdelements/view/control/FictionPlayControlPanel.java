/*
 * Shows a vertical list of timed captions under a player and switches the cover, loading, error
 * and replay views as the player reports each state. setData parses JSON into sorted captions.
 * onProgressUpdate turns the playback position into seconds, finds the caption covering that
 * second and stores its row in currentIndex. CaptionAdapter reads both captions and currentIndex
 * when binding, so both are set before notifyDataSetChanged. Clicks on the replay button and the
 * error view restart playback through target, or through the reload callback that PlayerManager
 * holds for name.
 */
package com.selveno.bdelements.view.control;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.CaptionItem;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.google.gson.reflect.TypeToken;

import json.JsonHelper;
import playback.PlayerManager;
import listener.ReloadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FictionPlayControlPanel extends AbsControlPanel {

  /**
   * Replaced as a whole by each setData call; the adapter reads this field each time it binds, so
   * it always shows the latest list.
   */
  public List<CaptionItem> captions = new ArrayList<>();
  /**
   * Row drawn highlighted by CaptionAdapter; starts at 0 so the first caption is highlighted
   * before any progress arrives.
   */
  public int currentIndex = 0;

  public CenterLayoutManager layoutManager;
  public RecyclerView captionView;
  public CornerImageView coverView;
  public BaseImageView replayButton;
  public TextView errorView;
  public ProgressBar loadingView;

  public CaptionAdapter adapter;

  public FictionPlayControlPanel(Context context, String dataSource) {
    super(context, dataSource);
    adapter = new CaptionAdapter();
    coverView = findViewById(R.id.cover);
    replayButton = findViewById(R.id.re_play);
    captionView = findViewById(R.id.caption_view);
    errorView = findViewById(R.id.error_msg);
    loadingView = findViewById(R.id.loading);
    layoutManager = new CenterLayoutManager(context);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    captionView.setAdapter(adapter);
    captionView.setLayoutManager(layoutManager);
    replayButton.setOnClickListener(this);
  }

  @Override
  public void onProgressUpdate(int position, long progress, long total) {
    // Integer division truncates, so 12999 ms gives second 12.
    int sec = (int) (progress / 1000);

    // Highlight the caption whose time range contains the current second
    for (int i = 0; i < captions.size(); i++) {
      CaptionItem item = captions.get(i);
      // Start is exclusive and end inclusive: a caption spanning 10 to 15 matches seconds 11
      // through 15 but not 10. Only the first match counts, so overlapping ranges go to the
      // earlier caption in sorted order. When nothing matches, the highlight stays where it was.
      if (item.getStart() < sec && item.getEnd() >= sec) {
        // Skipping an unchanged index avoids rebinding the list and restarting the scroll on every
        // progress tick within one caption.
        if (i != currentIndex) {
          currentIndex = i;
          // A full refresh rebinds both the previously highlighted row and the new one.
          adapter.notifyDataSetChanged();
          layoutManager.smoothScrollToPosition(captionView, new RecyclerView.State(), i);
        }
        break;
      }
    }
  }

  @Override
  public void onPlaying() {
    hideViews(coverView, loadingView, errorView, replayButton);
  }

  @Override
  public void onError() {
    errorView.setText("播放出错，点击重试");
    showViews(errorView);
    hideViews(replayButton, loadingView);
    // A new listener replaces the old one on each error, so a tap only ever retries once per
    // error.
    errorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (target != null) {
          hideViews(errorView);
          // A reload callback registered for this name takes precedence over simply calling start
          // on target.
          ReloadCallback callback = PlayerManager.getInstance(name).getReloadCallback();
          if (callback != null) {
            callback.reload();
          } else {
            target.start();
          }
        }
      }
    });
  }

  @Override
  public void onPlaybackCompleted() {
    showViews(replayButton);
    hideViews(loadingView, errorView);
  }

  @Override
  public void setMode(int mode) {

  }

  @Override
  public void onRelease() {
    errorView.setText("当前为非WiFi环境，点击继续播放");
    showViews(errorView);
    hideViews(replayButton, loadingView);
    // Unlike the error case, this tap sets the mobile-data flag on target before starting, so
    // playback can continue without WiFi.
    errorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (target != null) {
          hideViews(errorView);
          target.setAgreeMobile(true);
          target.start();
        }
      }
    });
  }

  @Override
  public void onIdle() {
    showViews(coverView);
    hideViews(loadingView, replayButton);
  }

  @Override
  public void onLoading() {
    showViews(loadingView);
    hideViews(replayButton, errorView);
  }

  @Override
  public void onClick(View v) {
    if (v == replayButton) {
      replayButton.setVisibility(View.GONE);
      if (target == null) {
        return;
      }
      // When target is current and looping, the button is hidden but the highlight is not reset
      // and start is not called.
      if (target.isCurrent() && PlayerManager.getInstance(name).isLooping()) {
        return;
      }

      // The highlight is reset before start so the first caption shows as soon as replay begins.
      currentIndex = 0;
      adapter.notifyDataSetChanged();
      target.start();
      layoutManager.smoothScrollToPosition(captionView, new RecyclerView.State(), 0);
    }
  }

  @Override
  public int getResourceId() {
    return R.layout.fiction_play_control;
  }

  public void setData(String data) {
    captions = (List<CaptionItem>) JsonHelper.getInstance().getParser()
        .fromJson(data, new TypeToken<List<CaptionItem>>() {}.getType());
    // Sorting keeps the captions in playback order for onProgressUpdate and the list.
    Collections.sort(captions);
    // One full refresh is enough because the adapter reads the new captions list directly.
    adapter.notifyDataSetChanged();
  }

  public class CaptionAdapter extends RecyclerView.Adapter {

    @NonNull @Override
    public CaptionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
      View v = inflater.inflate(R.layout.caption_item, viewGroup, false);
      return new CaptionViewHolder(v);
    }

    @Override public int getItemCount() {
      // The null check keeps the list empty rather than failing if the parser returned no list.
      return captions == null ? 0 : captions.size();
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      bind((CaptionViewHolder) holder, position);
    }

    public void bind(CaptionViewHolder viewHolder, int position) {
      CaptionItem item = captions.get(position);
      viewHolder.captionText.setText(item.getText());
      // The current row is drawn black at 18 sp. Other rows are semi-transparent black at 16 sp.
      if (position == currentIndex) {
        viewHolder.captionText.setTextColor(Color.BLACK);
        viewHolder.captionText.setTextSize(18);
      } else {
        viewHolder.captionText.setTextColor(Color.parseColor("#88000000"));
        viewHolder.captionText.setTextSize(16);
      }
    }
  }

  public static class CaptionViewHolder extends RecyclerView.ViewHolder {

    public TextView captionText;

    public CaptionViewHolder(@NonNull View itemView) {
      super(itemView);
      captionText = itemView.findViewById(R.id.caption);
    }
  }
}
