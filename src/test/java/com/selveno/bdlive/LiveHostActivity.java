package com.selveno.bdlive;

import android.view.View;
import android.widget.FrameLayout;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;

/**
 * A page that shows one live fragment, as the page that a server page type names would: the live
 * fragments are made for pages (their "config" and "id" arguments), and no page type of this
 * program makes them (see README).
 */
public class LiveHostActivity extends BaseActivity {
    public static BaseFragment next;
    public BaseFragment fragment;
    public final int containerId = View.generateViewId();

    @Override
    public void initBeforeLayout() {
        FrameLayout root = new FrameLayout(this);
        root.setId(containerId);
        setContentView(root);
    }

    @Override
    public void initViews() {
        fragment = next;
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitNow();
    }

    @Override
    public void checkLogin() {
    }
}
