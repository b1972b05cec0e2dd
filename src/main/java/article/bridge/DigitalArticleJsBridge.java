/*
 * Connects a digital-article WebView's JavaScript to native actions. A refresh call makes
 * DigitalArticleActivity reload the article by id and code. A report call shows a ReportDialog. An
 * approval completes every loaded integral mission for that article. Missions are fetched
 * asynchronously in the constructor, so approvals only have an effect after that fetch succeeds.
 */
package article.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.selveno.bdarticles.activity.DigitalArticleActivity;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdreport.views.ReportDialog;

import integral.api.IntegralTasks;

import java.util.List;

public class DigitalArticleJsBridge {
    private final DigitalArticleActivity activity;
    private final ReportDialog reportView;
    /**
     * Null until the fetch callback assigns it, and left null if onFailure is called instead.
     */
    List<IntegralConfig> configs;

    public DigitalArticleJsBridge(DigitalArticleActivity activity) {
        this.activity = activity;
        this.reportView = new ReportDialog(activity, 2, "1663225440690");
        new IntegralConfigFetcher(activity).fetch(8, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                DigitalArticleJsBridge.this.configs = configs;
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @JavascriptInterface
    public void dataRefresh(String id, String code) {
        this.activity.reloadArticle(id, code);
    }

    @JavascriptInterface
    public void remarkReport(String id,String code) {
        // Bridge methods run on a WebView background thread, so the dialog is shown through a
        // main-looper post.
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        reportView.show(id, code);
                    }
                });
    }

    @JavascriptInterface
    public void approve(String id,String code) {
        // A missing list means an early approval is silently ignored.
        if (configs != null) {
            for (IntegralConfig config : configs) {
                // completeTask forwards to reportTask with 1 as its last value, and each call does
                // nothing unless an account is logged in.
                IntegralTasks.completeTask(activity, config.getId(), id, code);
            }
        }
    }

}
