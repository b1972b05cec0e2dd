/*
 * Single lazily created reporter whose report joins the three parts with slashes and logs them at
 * info level under the tag "statistics". For example, ("play", "start", "news") logs
 * play/start/news, and a null part appears as "null".
 */
package statistics;

import android.util.Log;

/**
 * 统计事件：写入日志。
 */
public class StatisticsReporter {

    private static StatisticsReporter instance;

    public static synchronized StatisticsReporter getInstance() {
        if (instance == null) {
            instance = new StatisticsReporter();
        }
        return instance;
    }

    public void report(String category, String action, String label) {
        Log.i("statistics", category + "/" + action + "/" + label);
    }
}
