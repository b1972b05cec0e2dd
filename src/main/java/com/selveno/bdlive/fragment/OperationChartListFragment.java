/*
 * Shows a chat list for an anchor in a RecyclerView. When the fragment becomes visible, the loader
 * fetches the list, replaces the stored list and installs a new adapter that shares that same list
 * object. After that, addMessage appends one live message through the adapter and scrolls to it,
 * and scrollToLatest jumps to the end. initView must run before any load result arrives, because
 * the callback sets the adapter on listView.
 */
package com.selveno.bdlive.fragment;

import loader.OperationMessageLoader;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.OperationMessage;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class OperationChartListFragment extends BaseFragment {
    public RecyclerView listView;
    public OperationChartListFragment.MessageAdapter adapter;
    public OperationMessageLoader dataLoader;
    public String anchorId;
    /**
     * Replaced by the loader's list on each successful load; the adapter holds the same object, so
     * messages appended through the adapter also appear here.
     */
    public List messages = new ArrayList();

    public OperationChartListFragment() {
    }

    public OperationChartListFragment(String anchorId) {
        this.anchorId = anchorId;
    }

    /**
     * Works on a raw List; every item is cast to LiveMessage when bound, so only LiveMessage
     * objects may be placed in it.
     */
    public static class MessageAdapter extends RecyclerView.Adapter {
        public Context context;
        public List messages;
        public MessageAdapter(Context context, List messages) {
            this.messages = messages;
            this.context = context;
        }

        /**
         * Appends to the shared list, then notifies and scrolls to the new last index. Example:
         * with 4 items the new one lands at index 4, which is both notified and scrolled to. An
         * exception from either call is printed and swallowed, and the item remains in the list.
         */
        public void addMessage(LiveMessage message, RecyclerView recyclerView) {
            messages.add(message);
            try {
                notifyItemInserted(messages.size() - 1);
                recyclerView.scrollToPosition(messages.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static class MessageViewHolder extends RecyclerView.ViewHolder {
            public ImageView headImage;
            public TextView nameText;
            public ImageView sexImage;
            public TextView timeText;
            public TextView contentText;

            public MessageViewHolder(View itemView) {
                super(itemView);
                headImage = (ImageView)itemView.findViewById(R.id.imgHead);
                nameText =(TextView)itemView.findViewById(R.id.user_name);
                sexImage = (ImageView) itemView.findViewById(R.id.user_sex);
                timeText = (TextView) itemView.findViewById(R.id.user_time);
                contentText = (TextView) itemView.findViewById(R.id.user_content);
            }
        }

        /**
         * Reads the item at position and fills avatar, name, sex icon, time and text; a sex value
         * of 0 selects sex_nan and any other value selects sex_nv.
         */
        public void bindItem(MessageViewHolder holder, int position) {
            LiveMessage message = (LiveMessage)(messages.get(position));
            ImageLoader.load(context, ((LiveMessage)messages.get(position)).getUserPhoto(),
                    holder.headImage);
            holder.nameText.setText(((LiveMessage)messages.get(position)).getUserName());
            if (((LiveMessage)messages.get(position)).getSex() == 0) {
                holder.sexImage.setImageResource(R.mipmap.sex_nan);
            } else {
                holder.sexImage.setImageResource(R.mipmap.sex_nv);
            }
            holder.timeText.setText(((LiveMessage)messages.get(position)).getCreateTimeString());
            holder.contentText.setText(((LiveMessage)messages.get(position)).getContent());
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_operation_message, parent, false);
            return new MessageViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
            this.bindItem((MessageViewHolder)holder, position);
        }
    }

    /**
     * The loader is created on the first call and reused; every onVisible issues a fresh load for
     * anchorId.
     */
    public void loadMessages() {
        if (dataLoader == null) {
            dataLoader = new OperationMessageLoader(activity, this, new OperationMessageLoader.Callback() {
                @Override
                public void onSuccess(OperationMessage operationMessage) {
                    List messages = operationMessage.getLt();
                    // A null result leaves the previous list and adapter in place.
                    if (messages != null) {
                        // The whole list is replaced rather than merged, and a new adapter
                        // wrapping it is set on listView.
                        OperationChartListFragment.this.messages = messages;
                        adapter = new OperationChartListFragment.MessageAdapter(activity, OperationChartListFragment.this.messages);
                        listView.setAdapter(adapter);
                    }
                }

                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void finish() {

                }
            });
        }
        dataLoader.load(anchorId);
    }

    /**
     * Requires adapter, which exists only after a load has succeeded.
     */
    public void addMessage(LiveMessage message) {
        adapter.addMessage(message, listView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_operation_chart_list;
    }

    @Override
    public void parseArguments(Bundle savedInstanceState) {

    }

    @Override
    public void onVisible() {
        loadMessages();
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView(View contentView) {
        listView = (RecyclerView) contentView.findViewById(R.id.chart_list);
        // 线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
    }

    public void scrollToLatest() {
        if (listView != null && adapter != null) {
            listView.invalidate();
            // Targets the last index of the adapter's list; for example, 10 messages scroll to
            // position 9.
            listView.scrollToPosition(adapter.messages.size() - 1);
        }
    }
}
