package com.selveno.bdarticles.fragment;

/**
 * The "digital" article tab of DigitalVideoActivity (数字快讯, 数字方案, or a channel tab): the
 * channel's article list of ArticleFragment (argument "channelid").
 */
public class DigitalArticleFragment extends ArticleFragment {
}
