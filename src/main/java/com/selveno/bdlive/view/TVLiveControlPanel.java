/*
 * Builds a live control panel with its back, fullscreen and projection buttons and its controls
 * hidden. setInfo only forwards the background image and audio flag to the inherited cover loader.
 */
package com.selveno.bdlive.view;

import android.content.Context;

import com.selveno.bdplayer.pannel.LiveControlPanel;

/**
 * 直播页内嵌电视播放器的控制面板：只有播放控制，没有返回、全屏和投屏，点播放器进入频道页
 */
public class TVLiveControlPanel extends LiveControlPanel {

    public TVLiveControlPanel(Context context, String name) {
        super(context, name);
        hideBackButton();
        hideFullscreenButton();
        hideProjectionButton();
        hideControls();
    }

    /**
     * 封面：频道背景图，音频频道（广播）一直显示
     */
    public void setInfo(String back, boolean isAudio) {
        loadCover(back, isAudio);
    }
}
