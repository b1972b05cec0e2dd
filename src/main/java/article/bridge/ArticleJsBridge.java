/*
 * Connects an article WebView's JavaScript to native actions. A refresh call asks ArticleActivity
 * to load an article by id and code. A report call shows a ReportDialog. An approval reports each
 * loaded integral mission for that article. The mission list is fetched asynchronously when the
 * bridge is constructed, so approve only takes effect once that fetch has succeeded.
 */
package article.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdreport.views.ReportDialog;

import integral.api.IntegralTasks;

import java.util.List;

public class ArticleJsBridge {
    private final ArticleActivity activity;
    private final ReportDialog reportView;
    /**
     * Stays null until onLoaded stores the fetched list, and remains null for good if the fetch
     * fails.
     */
    List<IntegralConfig> configs;

    public ArticleJsBridge(ArticleActivity activity) {
        this.activity = activity;
        this.reportView = new ReportDialog(activity, 2, "1663225440690");
        new IntegralConfigFetcher(activity).fetch(8, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                ArticleJsBridge.this.configs = configs;
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @JavascriptInterface
    public void dataRefresh(String id,String code) {
        this.activity.loadArticle(id, code);
    }

    @JavascriptInterface
    public void remarkReport(String id, String code) {
        // WebView invokes @JavascriptInterface methods on a background thread, so showing the
        // dialog is posted to the main looper.
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        reportView.show(id, code);
                    }
                });
    }

    @JavascriptInterface
    public void approve(String id, String code) {
        // Approvals that arrive before the mission list has loaded are dropped without any report.
        if (configs != null) {
            for (IntegralConfig config : configs) {
                // Passes 0 as the count value, whereas IntegralTasks.completeTask passes 1 for the
                // same call.
                IntegralTasks.reportTask(activity, config.getId(), id, code, 0);
            }
        }
    }
}
