/*
 * Hosts a single web page. During initPresenter it wraps a fixed path on the configured network
 * host in a LinkFragment config and places that fragment in the layout's frame container.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.network.NetConfig;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.fragment.LinkFragment;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleLinkFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_single_link;
    }

    @Override
    public void parseArguments(Bundle arguments) {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        LinkFragment linkFragment = new LinkFragment();
        JSONObject configObject = new JSONObject();
        try {
            // The JSON config carries the URL under "link", the same key the tabbed screen uses
            // for LinkFragment, and the host is read from NetConfig at call time.
            configObject.put("link", "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/zq-list.html");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("config", configObject.toString());
        bundle.putInt("id", 0);
        linkFragment.setArguments(bundle);
        linkFragment.setUserVisible(isUserVisible());
        linkFragment.setPresenter(presenter);
        // replace drops any fragment already in the frame, so a repeated call leaves a single
        // child.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, linkFragment);
        transaction.show(linkFragment);
        transaction.commit();
    }

    @Override
    public void initView(View rootView) {

    }
}
