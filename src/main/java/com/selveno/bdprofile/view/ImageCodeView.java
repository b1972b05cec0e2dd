/*
 * Overlay view that hosts a captcha web page in a WebView and turns the page's JSON reply into
 * listener calls. show makes the view visible and loads the page for the given phone on the
 * current host. The page calls back through the JSMethods bridge, and the reply is posted onto the
 * view's thread and parsed by onResult, which hides the view and calls send with the SMS token or
 * onError. The close button and onResult only hide the view, while release destroys the WebView
 * and must come last.
 */
package com.selveno.bdprofile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.network.NetConfig;

import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.MyJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图形（滑块）验证码：在页面上验证通过后，页面发送短信并把短信 token 交回
 */
public class ImageCodeView extends FrameLayout {

    /**
     * send gets the SMS token, onError the page's message.
     */
    public interface CodeListener {
        void send(String key);

        void onError(String message);
    }

    public WebView webView;
    public View closeButton;
    public CodeListener codeListener;

    public ImageCodeView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public ImageCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_image_code, this, true);
        webView = findViewById(R.id.web);
        closeButton = findViewById(R.id.close_btn);
        webView.getSettings().setJavaScriptEnabled(true);
        MyJavaScriptInterface jsMethods = new MyJavaScriptInterface();
        jsMethods.setListener(new MyJavaScriptInterface.Listener() {
            @Override
            public void result(String json) {
                // post moves the reply from the bridge thread to the UI thread, where changing
                // visibility and calling the listener are allowed.
                post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(json);
                    }
                });
            }
        });
        webView.addJavascriptInterface(jsMethods, "JSMethods");
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        // Starts hidden; nothing shows until show is called.
        setVisibility(GONE);
    }

    public void setCodeListener(CodeListener codeListener) {
        this.codeListener = codeListener;
    }

    //打开验证码页面
    public void show(String phone) {
        setVisibility(VISIBLE);
        webView.loadUrl("https://" + NetConfig.getInstance().getHost() + "/pages/captcha/index.html?phone=" + phone);
    }

    /**
     * The page reports code "200" with the SMS token in "data", or another code with a message.
     * The view closes either way.
     */
    public void onResult(String json) {
        setVisibility(GONE);
        // The view is hidden first, so the overlay closes even when no listener is set.
        if (codeListener == null) return;
        try {
            JSONObject result = new JSONObject(json);
            if ("200".equals(result.getString("code"))) {
                codeListener.send(result.getString("data"));
            } else {
                codeListener.onError(result.getString("msg"));
            }
        } catch (JSONException e) {
            codeListener.onError(e.getMessage());
        }
    }

    public void release() {
        webView.destroy();
    }
}
