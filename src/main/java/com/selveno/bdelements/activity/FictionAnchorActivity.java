/*
 * Shows a tabbed set of pages whose list comes from a remote page configuration. loadChannels asks
 * LoginApi for page -3, and the listener parses that page's config JSON into Channel objects. It
 * then calls setupTabs, which asks ChatManager's fragment factory for one fragment per channel,
 * binds them to the ViewPager, links the TabLayout and swaps in custom tab views. channels and
 * fragments are replaced on each parse that succeeds. The home button finishes the activity.
 */
package com.selveno.bdelements.activity;

import statusbar.StatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import core.ChatManager;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Channel;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.view.FictionAnchorView;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import api.LoginApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastUtil;

public class FictionAnchorActivity extends BaseActivity implements View.OnClickListener {

    public BaseImageView backButton;
    public ImageView homeButton;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public FictionAnchorView anchorView;

    /**
     * Created on the first loadChannels call and reused afterwards.
     */
    public LoginApi channelLoader;
    public List<Channel> channels;
    public List<Fragment> fragments;
    public QuickFragmentPageAdapter pageAdapter;

    /**
     * Needs no extras, because everything shown is fetched after the activity starts.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FictionAnchorActivity.class));
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void initViews() {
        // Only homeButton gets a listener here, and onClick compares the clicked view against it.
        homeButton.setOnClickListener(this);

        loadChannels();
    }

    @Override
    public void initBeforeLayout() {
        StatusBarUtil.hideStatusBar(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_fiction_anchor);

        backButton = findViewById(R.id.fa_top_back);
        homeButton = findViewById(R.id.fa_home);

        tabLayout = findViewById(R.id.fa_tab);
        viewPager = findViewById(R.id.fa_pager);

        anchorView = findViewById(R.id.fiction_anchor);
        anchorView.clearClickListener();

        backButton.setImageBitmap(ElementConfig.getInstance().getPlaceholder());
    }

    @Override
    public void onDisplayFeatureShown() {
        // 跟随传感器旋转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onDisplayFeatureHidden() {
        // 设置纵向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 加载分栏目
     */
    public final void loadChannels() {
        // Repeated calls keep the first loader and listener and simply send the request again.
        if (channelLoader == null) {
            channelLoader = new LoginApi(this, FictionAnchorActivity.this, new LoginApi.PageListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onPageLoaded(Page page) {
                    // A page with a null config leaves the tabs untouched.
                    String conf = page.getConfig();
                    if (conf != null) {
                        try {
                            // The config must be a JSON array of objects. For example,
                            // [{"channelid":5,"show_name":"A"}] yields one channel with id 5, name
                            // A and type 1.
                            JSONArray array = new JSONArray(conf);
                            channels = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                Channel channel = new Channel();
                                JSONObject jsonObject = array.getJSONObject(i);
                                // Entries without channelid are skipped. An entry that has
                                // channelid but no show_name throws, which abandons the whole
                                // parse and skips setupTabs.
                                if (jsonObject.has("channelid")) {
                                    channel.setId(jsonObject.getInt("channelid"));
                                    channel.setName(jsonObject.getString("show_name"));
                                    if (jsonObject.has("channel_type")) {
                                        channel.setType(jsonObject.getInt("channel_type"));
                                    } else {
                                        // 未指定类型时默认为 1
                                        channel.setType(1);
                                    }

                                    channels.add(channel);
                                }
                            }

                            setupTabs();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                }
            });
        }

        // Each call issues a new request with the same id.
        channelLoader.loadPage(-3);
    }

    /**
     * Builds one custom tab from layout fa_tab and sets its name from channels. The fa_tab_line
     * view is hidden at position 0 and shown from position 1 on.
     */
    private View createTabView(int position) {
        View view = View.inflate(this, R.layout.fa_tab, null);
        TextView tabName = view.findViewById(R.id.fa_tab_name);
        tabName.setText(channels.get(position).getName());

        view.findViewById(R.id.fa_tab_line).setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        return view;
    }

    private void setupTabs() {
        int tabCount = channels.size();

        // An empty channel list leaves the pager and tabs as they were.
        if (tabCount > 0) {
            fragments = new ArrayList<>();
            String titles[] = new String[tabCount];
            Fragment fragment;
            Channel channel;
            for (int i = 0; i < tabCount; i++) {
                channel = channels.get(i);
                titles[i] = channels.get(i).getName();

                // Fragments are created only when a factory is registered. Otherwise fragments
                // stays empty while titles still holds every name.
                ChatManager.FragmentFactory factory = ChatManager.getInstance().getFragmentFactory();
                if (factory != null) {
                    // Type 4 gets createSpecialFragment, and every other type, including the
                    // default 1, gets createFragment. Both receive the channel id under the key
                    // channelid.
                    if (channel.getType() == 4) {
                        Bundle bundle01 = new Bundle();
                        bundle01.putInt("channelid", channels.get(i).getId());
                        fragment = factory.createSpecialFragment(bundle01);
                        fragments.add(fragment);
                    } else {
                        Bundle bundle00 = new Bundle();
                        bundle00.putInt("channelid", channels.get(i).getId());
                        fragment = factory.createFragment(bundle00);
                        fragments.add(fragment);
                    }
                }
            }

            pageAdapter = new QuickFragmentPageAdapter<Fragment>(getSupportFragmentManager(), fragments, titles);
            viewPager.setAdapter(pageAdapter);
            // setupWithViewPager creates the tabs from the adapter, so custom views can only be
            // applied after it. getTabAt returns null for any index the adapter did not produce.
            tabLayout.setupWithViewPager(viewPager);

            TabLayout.Tab tab;
            for (int i = 0; i < tabCount; i++) {
                tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(createTabView(i));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == homeButton) {
            finish();
        }
    }
}
