/*
 * A minimal BaseFragment that only inflates the fragment_blank layout, leaving every other hook
 * empty.
 */
package com.selveno.bdbase.fragment;

import android.os.Bundle;
import android.view.View;

import com.selveno.bdbase.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class BlankFragment extends BaseFragment {

    @Override
    public void parseArguments(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_blank;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onVisible() {

    }
}
