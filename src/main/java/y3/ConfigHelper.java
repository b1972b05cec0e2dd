/*
 * Adds no logic of its own and returns ShowSettings.isArtRead for the given context.
 */
package y3;

import android.content.Context;

import app.sync.ShowSettings;

/**
 * 资讯列表是否显示发布时间、阅读数等信息（服务端显示设置的“资讯阅读数”开关）
 */
public class ConfigHelper {

    public static boolean isArticleInfoVisible(Context context) {
        return ShowSettings.isArtRead(context);
    }
}
