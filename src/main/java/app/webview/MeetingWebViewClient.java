/*
 * Tracks main-frame load errors, sets a title view when a page finishes, and intercepts
 * navigations before the WebView loads them. errorCode is cleared at page start and on each
 * intercepted navigation, and it is set only by errors on the current URL. onPageFinished checks
 * it to decide whether to refresh the title and inject an image-collecting script. handleUrl
 * rewrites one fixed entry address, reopens one payment page with a Referer header, tracks whether
 * a payment page is open, hands tel: links to the host and sends other schemes to external apps.
 * Results reach the host through WebViewCallback.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdviews.dialog.MyAlertDialog;

import java.util.HashMap;
import java.util.Map;

import toast.ToastUtil;

public class MeetingWebViewClient extends WebViewClient {

    public WebViewCallback callback;
    public final Context context;
    public int errorCode;
    /**
     * True from entering a payment page until the next ordinary http navigation that is not the
     * payment return path; each change is reported through onPaymentState.
     */
    public boolean paymentPending;
    public TextView titleView;
    /**
     * One-shot title used instead of the page title at the next updateTitle; it is cleared there
     * and on every intercepted navigation.
     */
    public String pendingTitle;
    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    public String pendingTelUrl;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    public void updateTitle(WebView view) {
        if (null != titleView) {
            if (pendingTitle == null) {
                String newTitle = view.getTitle();
                if (TextUtils.isEmpty(newTitle) || newTitle.startsWith("http://") || newTitle.startsWith("https://")) {
                    newTitle = "";
                }
                titleView.setText(newTitle);
            } else {
                titleView.setText(pendingTitle);
                pendingTitle = null;
            }
        }
    }
    public void setPendingTitle(String title) {
        pendingTitle = title;
    }

    public MeetingWebViewClient(Context context) {
        this.context = context;
    }

    public MeetingWebViewClient(Activity activity, TextView textView, String pendingTitle) {
        this.context = activity;
        titleView = textView;
        this.pendingTitle = pendingTitle;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        TokenStore.isDebug(context);
        // Clearing here keeps an error from a previous load from blocking title and script
        // handling for this one.
        errorCode = 0;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        TokenStore.isDebug(context);
        if (view.getProgress() == 100) {
            if (errorCode == 0) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
                // 更新标题
                updateTitle(view);
                // After one second, the script collects every img element's src into an array and
                // passes it to window.CommonJS.setImageList.
                String jsCode = "javascript:(function(){" + "setTimeout(function(){"
                        + "var aa = document.getElementsByTagName('img');"
                        + "  var rr=new Array();" + "  for(var j=0;j<aa.length;j++){"
                        + "    rr[j]=aa[j].src;" + "  }"
                        + " window.CommonJS.setImageList(rr); }, 1000)" + "})()";
                view.loadUrl(jsCode);
            }
            // onPageLoaded fires at progress 100 whether or not an error was recorded.
            if (callback != null) {
                callback.onPageLoaded();
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true stops the WebView from loading the URL itself. Both overloads route
        // through handleUrl, so behaviour is the same on every API level.
        return handleUrl(view, request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlData) {
        return handleUrl(view, urlData) || super.shouldOverrideUrlLoading(view, urlData);
    }
    /**
     * Returns the first &-separated segment that contains key anywhere, with key= removed, or an
     * empty string if none matches. Without a ? the whole URL is scanned. Example:
     * a?x=1&redirect_url=b with key redirect_url gives b.
     */
    public final String getQueryParam(String url, String key) {
        String id = "";
        int start = url.indexOf("?");
        String queryString = url.substring(start + 1);
        String param[] = queryString.split("&");
        for (String p: param) {
            if (p.contains(key)) {
                id = p.replace( key + "=", "");
                break;
            }
        }
        return id;
    }
    public final boolean handleUrl(WebView view, String urlData) {
        TokenStore.isDebug(context);
        errorCode = 0;
        pendingTitle = null;
        // startsWith("http") already covers https URLs.
        if (urlData.startsWith("http") || urlData.startsWith("https")) {
            // This fixed address is replaced by a wrapper page whose source parameter embeds the
            // stored token, and returning true suppresses the original load.
            if (urlData.equals("https://portal.example/pages/ticketsale-h5/index.html/")) {
                String token = TokenStore.getToken(context);
                String url = "https://portal.example/pages/local-life-app/#/sub_information/info/index?src=https%253A%252F%252Fportal.example%252Fpages%252Fticketsale-h5%252Findex.html%253Ftoken%253D" + token + "%2526chuan%253D1";
                view.loadUrl(url);
                return true;
            }
            // 支付宝网页版在打开时候的回调里处理支付状态
            if (urlData.contains("mclient.alipay.com/cashier/mobilepay")) {
                // The cashier page itself still loads normally, since this branch falls through to
                // false, while the payment state is raised.
                paymentPending = true;
                if (callback != null) {
                    callback.onPaymentState(true);
                }
            } else if (urlData.contains("wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                // 微信支付页面需带上Referer重新打开
                Map<String, String> header = new HashMap<>();
                // Reloads the page with a Referer taken from its redirect_url parameter; returning
                // true drops the original load, which had no header.
                String referer = getQueryParam(urlData, "redirect_url");
                header.put("Referer", referer);
                view.loadUrl(urlData, header);
                paymentPending = true;
                if (callback != null) {
                    callback.onPaymentState(true);
                }
                return true;
            } else {
                // 离开支付页面后重置支付状态
                if (paymentPending && !urlData.contains("aliPay/return_url")) {
                    paymentPending = false;
                    if (callback != null) {
                        callback.onPaymentState(false);
                    }
                }
            }

        } else {
            if (urlData.startsWith("tel:")) {
                // tel: links are never loaded in the WebView; the host handles them through
                // onTelLink.
                pendingTelUrl = urlData;
                if (callback != null) {
                    callback.onTelLink(urlData);
                }
                return true;
            } else {
                try {
                    // Any other scheme is handed to an external app. If startActivity throws, for
                    // example when no app can handle the URI, a toast is shown and false lets the
                    // WebView try the load itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlData));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("您所打开的第三方App未安装！");
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        TokenStore.isDebug(context);
        // Only an error on the URL currently shown sets errorCode; failures of subresources are
        // ignored.
        if (request.getUrl().toString().equals(view.getUrl())) { // 只处理主页面的错误
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Below M the code is not read from error, so the existing errorCode decides.
                errorCode = error.getErrorCode();
            }
            if (errorCode != 0) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (error.getUrl() != null) {
            TokenStore.isDebug(context);
            // The dialog's only button cancels the request, so a page with a certificate error
            // never loads. The shorter message applies when the failing URL is the main page.
            String message = "页面包含证书不安全地址" + error.getUrl() + "，不可访问";
            if (error.getUrl().equals(view.getUrl())) {
                message = "该网站的证书不被信任，不可访问";
            }
            MyAlertDialog.AlertDialogBuilder builder = new MyAlertDialog.AlertDialogBuilder(context);
            builder.setTitle("警告");
            builder.setMessage(message).setPositiveButton("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.cancel();
                }
            }).create().show();
        }
    }


    /**
     * WebView回调
     */
    public interface WebViewCallback {
        void onPageLoaded();

        void onTelLink(String telUrl);

        /**
         * Receives the main-frame code from onReceivedError, and 0 from onPageFinished after a
         * load with no recorded error.
         */
        void onError(int error);

        /**
         * true when a payment page opens, false when navigation leaves it.
         */
        void onPaymentState(boolean open);
    }
}
