/*
 * Lets the user pick an area from a list and returns the choice to the calling activity. The
 * current area arrives in the "area" extra, CityLoader fetches the list, and the adapter shows the
 * children of the first returned item. Tapping an entry finishes with RESULT_OK plus the name and
 * id; pressing back finishes without a result.
 */
package com.selveno.bdarticles.activity;

import statusbar.StatusBarUtil;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.CityAdapter;
import com.selveno.bdarticles.entity.CityItem;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;

import java.util.List;

import loader.CityLoader;

import toast.ToastUtil;

public class CityActivity extends BaseActivity {

    public BaseImageView backButton;

    public TextView currentCityText;
    public RecyclerView cityList;

    public CityLoader cityLoader;
    public CityAdapter cityAdapter;

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_city);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        backButton = findViewById(R.id.back_btn);

        currentCityText = findViewById(R.id.current_city);
        cityList = findViewById(R.id.city_list);
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            String city = intent.getStringExtra("area");
            currentCityText.setText(city);

        }

        cityList.setLayoutManager(new LinearLayoutManager(this));
        cityList.addItemDecoration(new DividerLine(this, 12));

        // The adapter is created only when the list arrives. The data must be non-empty with a
        // CityItem at index 0, or the get(0) call or the cast throws.
        cityLoader = new CityLoader(new CityLoader.CityCallback() {

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onLoaded(List data) {
                cityAdapter = new CityAdapter(((CityItem) data.get(0)).getChildren(), CityActivity.this,
                        new CityAdapter.OnCityClickListener() {
                            @Override
                            public void onItemClick(String name, String id) {
                                finishWithArea(name, id);
                            }
                        });
                cityList.setAdapter(cityAdapter);
            }
        }, this, this);
        cityLoader.load(1);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
            }
        });
    }

    public final void finishWithArea(String name, String id) {
        // The name goes back under "area", the same key used for the incoming area, and the id
        // under "code".
        Intent intent = new Intent();
        intent.putExtra("area", name);
        intent.putExtra("code", id);
        setResult(RESULT_OK, intent);
        finish();
    }
}
