/*
 * Shows a region recommendation list under a banner image. initPresenter registers with EventBus,
 * attaches a RegionListAdapter to the RecyclerView, starts a ListLoader whose results replace the
 * adapter data, and starts a BannerLoader whose element config JSON sets the banner picture, link
 * and aspect ratio. Follow events from EventBus go to the adapter on the main thread. onDestroy
 * unregisters from EventBus.
 */
package com.selveno.bdregion.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.adapter.RegionListAdapter;
import com.selveno.bdelements.entity.LinePic;
import com.selveno.bdregion.view.LinePicView;

import d2.RegionFollowEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.feed.BannerLoader;
import loader.ListLoader;

import toast.ToastUtil;

public class RegionCommendFragment extends BaseFragment{
    public RecyclerView recyclerView;
    public LinePicView topImage;

    public RegionListAdapter adapter;

    public ListLoader listLoader;
    public BannerLoader bannerLoader;

    /**
     * Arguments are an empty bundle; parseArguments reads nothing from it.
     */
    public static RegionCommendFragment newInstance() {
        Bundle args = new Bundle();
        RegionCommendFragment fragment = new RegionCommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRegionFollow(RegionFollowEvent event){
        adapter.updateFollow(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_region_commemd;
    }

    @Override
    public void parseArguments(Bundle arguments) {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        // The check avoids registering twice if initPresenter runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        adapter = new RegionListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listLoader = new ListLoader(getActivity(), this, new ListLoader.Callback() {
            @Override
            public void onLoaded(List elements) {
                adapter.setData(elements);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(int code, String message) {
                // Load errors only show the message; the list keeps what it had.
                ToastUtil.show(message);
            }
        });
        listLoader.load();

        bannerLoader = new BannerLoader(getActivity(), this, new BannerLoader.Callback() {
            @Override
            public void onLoaded(Element element) {
                // The config must hold pic, link and style; a missing key throws JSONException,
                // which is caught below, and the banner is left unchanged.
                String config = element.getConfig();
                try {
                    LinePic linePic = new LinePic();
                    JSONObject jsonObject = new JSONObject(config);
                    linePic.setPic(jsonObject.getString("pic"));
                    linePic.setLink(jsonObject.getString("link"));

                    int style = jsonObject.getInt("style");
                    // A style outside 0 to 5 sets no ratio, and the picture is shown with whatever
                    // ratio LinePic holds by default.
                    switch (style) {
                        case 0://1:1
                            linePic.setRatio(1d);
                            break;
                        case 1://3:4
                            linePic.setRatio(.75);
                            break;
                        case 2://9:16
                            linePic.setRatio(9d / 16);
                            break;
                        case 3://4:16
                            linePic.setRatio(0.25);
                            break;
                        case 4://1:5
                            linePic.setRatio(0.2);
                            break;
                        case 5://自定义
                            // Values are read as int and widened to double, so the division is not
                            // truncated: 1080 wide and 540 high give a ratio of 0.5.
                            double width = jsonObject.getInt("pic_width");
                            double height = jsonObject.getInt("pic_height");
                            linePic.setRatio(height * 1d / width);
                            break;
                    }
                    topImage.setLinePic(linePic);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
        bannerLoader.load("bxgc");
    }

    @Override
    public void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.region_list);
        topImage = rootView.findViewById(R.id.top_image);
    }

    @Override
    public void onDestroy() {
        // Unregistering here balances the register call in initPresenter, so no events arrive
        // after the fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
