/*
 * Placeholder fragment whose only behaviour is passing a tap on the retry view to an optional
 * OnRetryListener. The lifecycle hooks it inherits from BaseFragment are left empty.
 */
package com.selveno.bdshop.fragment;

import android.os.Bundle;
import android.view.View;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdshop.R;

/**
 * 店铺标签的占位页：还没有店铺前台地址时显示，点击重试重新获取店铺配置。
 */
public class NoShopFragment extends BaseFragment {

    /**
     * This field is public and can also be set through setRetryListener; while it is null, taps on
     * retry do nothing.
     */
    public OnRetryListener retryListener;

    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface OnRetryListener {
        void onRetry();
    }

    @Override
    public void parseArguments(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_no_shop;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time rather than captured when the handler is
                // attached, so it can be set after initView has run.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onVisible() {

    }
}
