/*
 * Base for fragments that show event items and keep them in step with follow and subscribe
 * results. initPresenter, which BaseFragment runs after the view is created, builds the presenter
 * and registers for bus events. The three subscribed events go to the presenter's helper on the
 * main thread. Lifecycle and visibility changes resume or pause the helper, display feature
 * changes give it a new width, and onDestroy tears down the helper, presenter and bus registration
 * before the superclass teardown.
 */
package com.selveno.bdbase.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import c2.ElementPresenter;

import d2.FollowEvent;
import d2.RegionFollowEvent;
import event.ScribeSuccessEvent;

import ui.DisplayUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：事件点类型fragment base基类
 */
public abstract class ElementBaseFragment extends BaseFragment {

    /**
     * Null until initPresenter runs after view creation, hence the null checks in the lifecycle
     * methods.
     */
    public ElementPresenter eventPresenter;

    //订阅关注的
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(FollowEvent event) {
        eventPresenter.getHelper().handleFollow(event);
    }

    //订阅区域关注
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRegionFollowSuccess(RegionFollowEvent event) {
        eventPresenter.getHelper().handleFollow(event);
    }

    //订阅成功的
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(ScribeSuccessEvent event) {
        eventPresenter.getHelper().handleFollow(event);
    }

    @Override
    public void initPresenter() {
        eventPresenter = new ElementPresenter();
        // initPresenter runs on every onViewCreated, so this check keeps a recreated view from
        // registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // On the first attach the presenter does not exist yet; the helper is only resumed for a
        // fragment re-attached after its view was made.
        if (eventPresenter != null) {
            eventPresenter.getHelper().resume();
        }
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        super.setUserVisible(userVisible);
        //如果可见并且未分离，则恢复
        if (userVisible && !isDetached()) {
            if (eventPresenter != null) {
                eventPresenter.getHelper().resume();
            }
        } else {
            if (eventPresenter != null) {
                eventPresenter.getHelper().pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (eventPresenter != null) {
            eventPresenter.getHelper().resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (eventPresenter != null) {
            eventPresenter.getHelper().pause();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (eventPresenter != null) {
            eventPresenter.getHelper().pause();
        }
    }

    @Override
    public void onDisplayFeatureHidden() {
        if (eventPresenter != null && activity != null) {
            eventPresenter.getHelper().updatePosition(DisplayUtils.getPanelWidth(activity));
        }
    }

    @Override
    public void onDisplayFeatureShown() {
        if (eventPresenter != null && activity != null) {
            eventPresenter.getHelper().updatePosition(DisplayUtils.getDisplayWidth(activity));
        }
    }

    @Override
    public void onDestroy() {
        // The helper and presenter are torn down and the bus registration removed before
        // super.onDestroy, which also stops the layout subscription.
        if (eventPresenter != null) {
            eventPresenter.getHelper().destroy();
            eventPresenter.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
