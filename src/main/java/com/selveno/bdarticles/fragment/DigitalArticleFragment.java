package com.selveno.bdarticles.fragment;

import android.os.Bundle;

/**
 * The "digital" article tab of DigitalVideoActivity (数字快讯, 数字方案, or a channel tab): the
 * channel's article list of ArticleFragment. Arguments: "channelid" and "title".
 */
public class DigitalArticleFragment extends ArticleFragment {

    public String title;

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        if (args != null) {
            title = args.getString("title");
        }
    }
}
