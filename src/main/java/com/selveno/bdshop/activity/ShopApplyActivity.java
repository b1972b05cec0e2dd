/*
 * Collects a shop application: name, industry, phone and address. Industry choices load in
 * onLoggedIn and appear as chips; a tap stores that chip's typeId. submit checks the fields in a
 * fixed order and stops with a toast at the first gap. A complete form goes to ShopApplyPresenter,
 * and on success the activity returns RESULT_OK to its launcher and closes.
 */
package com.selveno.bdshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdshop.R;
import com.selveno.bdshop.entity.ApplyShopParam;
import com.selveno.bdshop.entity.ShopType;

import java.util.List;

import app.shop.ShopApplyPresenter;
import app.shop.ShopTypePresenter;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

/**
 * 申请开店：填写店名、选择行业、联系电话和地址，提交后等待审核，结果 RESULT_OK。
 */
public class ShopApplyActivity extends NeedLoginActivity {

    /**
     * The user page reloads its shop status on this request code (its PHOTO_REQUEST_OPEN_SHOP).
     */
    public static final int REQUEST_APPLY = 0x9203;

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private LinearLayout typeLayout;
    private TextView submitButton;
    /**
     * Null until a chip is tapped; submit will not send while it is null.
     */
    private String typeId;
    private ShopApplyPresenter applyPresenter;

    public static void start(Activity activity) {
        // Starting for a result lets the launcher match the reply by REQUEST_APPLY.
        activity.startActivityForResult(new Intent(activity, ShopApplyActivity.class), REQUEST_APPLY);
    }

    @Override
    public void initBeforeLayout() {
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_shop_apply);
        nameEdit = findViewById(R.id.shop_name);
        phoneEdit = findViewById(R.id.shop_phone);
        addressEdit = findViewById(R.id.shop_address);
        typeLayout = findViewById(R.id.shop_types);
        submitButton = findViewById(R.id.submit);
    }

    @Override
    public void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        applyPresenter = new ShopApplyPresenter(this, new ShopApplyPresenter.ShopApplyView() {
            @Override
            public void onApplySuccess() {
                ToastUtil.show("您已提交申请，请耐心等待审核结果");
                // The result is set before finish so that it reaches the launcher.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void onLoggedIn() {
        // A new presenter runs on each call, so types are fetched fresh rather than cached.
        new ShopTypePresenter(this, new ShopTypePresenter.ShopTypeView() {
            @Override
            public void showShopTypes(List<ShopType> list) {
                showTypes(list);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        }).loadShopTypes();
    }

    /**
     * One chip per industry; tapping one selects it alone.
     */
    private void showTypes(List<ShopType> types) {
        // Clears older chips so that a repeat load does not duplicate them.
        typeLayout.removeAllViews();
        for (ShopType type : types) {
            TextView chip = (TextView) getLayoutInflater().inflate(R.layout.item_shop_type, typeLayout, false);
            chip.setText(type.getName());
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeId = type.getId();
                    for (int i = 0; i < typeLayout.getChildCount(); i++) {
                        // Each child is compared by identity with the tapped view, so exactly one
                        // chip ends up selected.
                        typeLayout.getChildAt(i).setSelected(typeLayout.getChildAt(i) == v);
                    }
                }
            });
            typeLayout.addView(chip);
        }
    }

    private void submit() {
        // The fields are trimmed, so a name of only spaces fails the name check.
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        // The checks run in order: name, industry, phone. The address may be empty.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请填写店铺名称");
        } else if (typeId == null) {
            ToastUtil.show("请选择所属行业");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请填写联系电话");
        } else {
            applyPresenter.applyShop(new ApplyShopParam(name, typeId, phone, address));
        }
    }
}
