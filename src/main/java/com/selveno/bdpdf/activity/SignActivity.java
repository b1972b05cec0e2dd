/*
 * Collects a signature and approves a document with it in two server steps. When useDefaultSign is
 * set, the presenter loads the saved signature and it is used as is; otherwise the drawn pad is
 * uploaded first and its returned URL is used. approve records the signature and asks the
 * presenter to check it. onChecked then uploads the signed file data, and only that success sets
 * RESULT_OK and closes the page. An error from any step dismisses the loading dialog and shows the
 * message, leaving the page open to try again.
 */
package com.selveno.bdpdf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.R;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdpdf.entity.CheckParam;
import com.selveno.bdpdf.entity.PdfData;
import com.selveno.bdpdf.entity.SignData;
import com.selveno.bdpdf.view.SignPadView;

import app.network.NetConfig;
import app.pdf2.PdfUploader;
import app.pdf2.SignPresenter;
import image.ImageLoader;
import toast.ToastUtil;
import upload.FileUploader;

/**
 * 签署审批：使用已保存的签名或手写签名，确认后审批文档并上传签署后的文件数据
 */
public class SignActivity extends BaseActivity implements SignPresenter.SignView {
    public ImageView backButton;
    public TextView titleView;
    public SignPadView signView;
    public ImageView signImage;
    public TextView clearButton;
    public TextView confirmButton;

    public String module;
    public String companyId;
    public int artId;
    public boolean useDefaultSign;
    /**
     * The URL of the saved signature once it is loaded; then it is used instead of the pad.
     */
    public String defaultSign;
    /**
     * The signature image put on the document by the last approval.
     */
    public String sign;
    public SignPresenter presenter;

    /**
     * module, companyId and artId name the document to approve; useDefaultSign loads the saved
     * signature instead of asking for a hand-written one.
     */
    public static void start(Context context, String module, String companyId, int artId, boolean useDefaultSign) {
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtra("module", module);
        intent.putExtra("companyId", companyId);
        intent.putExtra("artId", artId);
        // The flag travels under the key "iSign", which initViews must read back with the same
        // key.
        intent.putExtra("iSign", useDefaultSign);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_sign);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        signView = findViewById(R.id.sign_view);
        signImage = findViewById(R.id.sign_image);
        clearButton = findViewById(R.id.clear);
        confirmButton = findViewById(R.id.confirm);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        module = intent.getStringExtra("module");
        companyId = intent.getStringExtra("companyId");
        // A missing artId reads as 0 and a missing flag as false, in which case the saved
        // signature is not loaded.
        artId = intent.getIntExtra("artId", 0);
        useDefaultSign = intent.getBooleanExtra("iSign", false);
        titleView.setText("签署");
        backButton.setOnClickListener(v -> finish());
        clearButton.setOnClickListener(v -> signView.clear());
        confirmButton.setOnClickListener(v -> confirm());
        presenter = new SignPresenter(this, this);
        // The saved signature arrives later through onSignLoaded. Until then, confirm still uses
        // the pad.
        if (useDefaultSign) {
            presenter.loadSign();
        }
    }

    @Override
    public void checkLogin() {

    }

    public void confirm() {
        // Once a saved signature is loaded, the pad is never read, even if something was drawn on
        // it.
        if (defaultSign != null) {
            approve(defaultSign);
            return;
        }
        // isEmpty stays true until a finger has moved on the pad, so a lone tap still asks for a
        // signature.
        if (signView.isEmpty()) {
            ToastUtil.show("请先签名");
            return;
        }
        showLoading("正在提交...");
        // The loading dialog opened here stays up through approve, which opens it again, until a
        // success or error callback dismisses it.
        FileUploader.upload(signView.getBitmap(), this, new FileUploader.UploadCallback() {
            @Override
            public void callback(Files files) {
                approve(files.getUrl());
            }

            @Override
            public void error(int code, String msg) {
                dismissLoading();
                ToastUtil.show(msg);
            }
        });
    }

    public void approve(String sign) {
        // Kept in a field because onChecked builds the PdfData from it after the presenter
        // answers.
        this.sign = sign;
        showLoading("正在提交...");
        presenter.checkSign(new CheckParam(module, companyId, artId, sign));
    }

    @Override
    public void onSignLoaded(SignData signData) {
        // A missing or blank saved signature leaves the pad in use.
        if (signData == null || TextUtils.isEmpty(signData.getSign())) {
            return;
        }
        defaultSign = signData.getSign();
        // defaultSign keeps the raw value that approve sends. Only the displayed image gets the
        // host prefixed, when the value does not start with http: "/a.png" loads from https plus
        // the configured host plus "/a.png".
        String url = defaultSign.startsWith("http") ? defaultSign : "https://" + NetConfig.getInstance().getHost() + defaultSign;
        // The pad and its clear button are hidden, and the saved image is shown in their place.
        signView.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        signImage.setVisibility(View.VISIBLE);
        ImageLoader.load(this, url, signImage);
    }

    /**
     * The document is approved; its signed file data goes up next.
     */
    @Override
    public void onChecked() {
        new PdfUploader(this, new PdfUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                ToastUtil.show("签署成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void error(int code, String msg) {
                dismissLoading();
                ToastUtil.show(msg);
            }
        }).uploadPdf(new PdfData(module, companyId, artId, sign));
    }

    /**
     * Errors the presenter reports end the same way as upload errors: the dialog closes, the
     * message shows and the page stays.
     */
    @Override
    public void error(int code, String msg) {
        dismissLoading();
        ToastUtil.show(msg);
    }
}
