/*
 * Screen that, when started with the intent extra "data" set to -1, titles itself "推荐" and puts an
 * ArticleFragment for that channel into the fragment container; any other value leaves the
 * container empty. initBeforeLayout must run before initViews, because it inflates the layout and
 * fills the view fields that initViews then uses. The activity itself is the click listener, and a
 * click on the back button closes the screen.
 */
package com.selveno.bdarticles.activity;

import statusbar.StatusBarUtil;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.ArticleFragment;
import com.selveno.bdarticles.fragment.ShortVideoFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.activity.BaseActivity;

public class DigitalListActivity extends BaseActivity implements View.OnClickListener{
    public int channelId = 0;
    public ImageView backButton;
    public TextView titleView;
    public LinearLayout digitalBackground;
    public RecyclerView listView;
    public TextView listTitleView;
    public ImageView listTitleIcon;


    /**
     * Empty override: this screen runs no login check.
     */
    @Override
    public void checkLogin() {

    }

    /**
     * Builds the fragment for a channel and passes the id under the key "channelid". Mode 2 gives
     * a VideoFragment and 3 gives a ShortVideoFragment; 1 and any other value fall through to
     * ArticleFragment. For example, createFragment(-1, 1) returns an ArticleFragment whose
     * arguments hold channelid -1.
     */
    private Fragment createFragment(int id, int mode) {

        Bundle bundle = new Bundle();
        bundle.putInt("channelid", id);
        Fragment fragment;
        switch (mode) {
            case 2:
                fragment = new VideoFragment();
                break;
            case 3:
                fragment = new ShortVideoFragment();
                break;
            case 1:
            default:
                fragment = new ArticleFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(this);
        // A missing extra defaults to 0, which is not -1, so no fragment is added and only the
        // empty layout shows.
        channelId = getIntent().getIntExtra("data", 0);
        // -1 表示推荐频道
        if (channelId == -1) {
            titleView.setText("推荐");
            Fragment fragment = createFragment(channelId, 1);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace removes any fragment already in the container, so it holds at most one.
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_digital_list);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
        titleView = (TextView) findViewById(R.id.title);
        listView = findViewById(R.id.list);
        listTitleView = findViewById(R.id.list_title);
        listTitleIcon = findViewById(R.id.list_title_icon);
        backButton = findViewById(R.id.back_btn);
        digitalBackground = findViewById(R.id.digital_bg);

    }

    @Override
    public void onClick(View view) {
        // Only backButton is registered with this listener, so other views never reach this
        // method.
        if (view == backButton) {
            finish();
        }
    }
}
