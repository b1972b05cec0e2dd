/*
 * Shows a tabbed page for channel type 9. initBeforeLayout binds the views, and initViews sets the
 * header image and click handlers, then calls loadPages. When the loader delivers, the list is
 * stored and setupTabs rebuilds the pager. Each Page maps to a fragment: three fixed negative ids
 * get built-in fragments and the rest go through FragmentFactory. Pages that yield a BlankFragment
 * are skipped, and titles are added only alongside kept fragments, so tab index, fragment and
 * title stay aligned.
 */
package com.selveno.bdelements.activity;

import statusbar.StatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import core.FragmentFactory;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.fragment.FictionSearchFragment;
import com.selveno.bdelements.fragment.FunServiceFragment;
import com.selveno.bdelements.fragment.HotVoiceFragment;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import data.PageListLoader;

public class SynthesisServiceActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * The same value is used to load pages and as the last argument to FragmentFactory.create.
	 */
	public final int CHANNEL_TYPE = 9;
	
	public Button mineButton;
	public ImageView homeImage;
	public ImageView topPersonImage;
	public ImageView personTopImage;
	public TabLayout tabLayout;
	public CustomViewPager viewPager;

	public PageListLoader pageLoader;
	public List pages;
	/**
	 * Rebuilt on each setupTabs call and index-aligned with the adapter's fragments; createTabView
	 * reads it by tab position.
	 */
	public List pageTitles;
	
	public static void setPages(SynthesisServiceActivity service, List pages) {
		service.pages = pages;
	}
	
	public static void refreshTabs(SynthesisServiceActivity service) {
		service.setupTabs();
	}

	/**
	 * position must be below pageTitles.size(), which the loop in setupTabs guarantees.
	 */
	private View createTabView(int position) {

		final View tabView = View.inflate(this, R.layout.fa_tab, null);
		final TextView tabTextView = (TextView) tabView.findViewById(R.id.fa_tab_name);
		final View tabViewLine = (View) tabView.findViewById(R.id.fa_tab_line);
		
		CharSequence title = (CharSequence) pageTitles.get(position);

		tabTextView.setText(title);

		// the first tab has no separator line
		if (position == 0) {
			tabViewLine.setVisibility(View.GONE);
		} else {
			tabViewLine.setVisibility(View.VISIBLE);
		}

		return tabView;
	}

	/**
	 * Requires pages to be non-null, which loadPages ensures by storing an empty list in place of
	 * null. Example: ids -6, 12 (factory returns BlankFragment) and -4 give two tabs, HotVoice and
	 * FictionSearch, and tab 0 has no line.
	 */
	private void setupTabs() {
		
		List fragments = new ArrayList();
		pageTitles = new ArrayList();

		if (pages.size() > 0) {

			for (Page page : (List<Page>)pages) {

				BaseFragment fragment;

				if(page.getId() == -6) {

					fragment = new HotVoiceFragment();

				} else if(page.getId() == -5) {

					fragment = new FunServiceFragment();

				} else if(page.getId() == -4) {

					fragment = new FictionSearchFragment();

				} else {

					// Math.toIntExact throws ArithmeticException if an id falls outside the int
					// range.
					fragment = FragmentFactory.create(Math.toIntExact(page.getId()), page.getType(), page.getConfig(), CHANNEL_TYPE);
				}

				if(fragment instanceof BlankFragment)
				{
					continue;
				}

				fragment.setUserVisible(true);

				fragments.add(fragment);

				pageTitles.add(page.getTitle());
			}
		}
		
		// Each rebuild makes a new adapter and relinks the tab layout, which recreates the tabs
		// that the loop below customizes.
		QuickFragmentPageAdapter adapter = new QuickFragmentPageAdapter<>(getSupportFragmentManager(), fragments, pageTitles);
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);

		for (int i = 0; i < pageTitles.size(); i++) {
			
			final TabLayout.Tab tab = tabLayout.getTabAt(i);

			if (tab != null) {
				tab.setCustomView(createTabView(i));
			}
		}
	}
	
	private void loadPages()
	{
		// The loader is created once, and later calls only reload the channel.
		if(pageLoader == null)
		{
			pageLoader = new PageListLoader(this, this, new PageListLoader.Callback() {
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onLoaded(List list) {
					
					// A null result becomes an empty list, so setupTabs sees size 0 and builds an
					// empty pager.
					setPages(SynthesisServiceActivity.this, Objects.requireNonNullElseGet(list, ArrayList::new));
					
					refreshTabs(SynthesisServiceActivity.this);
				}
				
				@Override
				public void error(int code, String message) {
				}
				
				@Override
				public void finish() {
				}

				@Override
				public void onEmpty() {

				}
			});
		}
		
		pageLoader.load(CHANNEL_TYPE);
	}
	
	public static void startSynthesisService(Context context)
	{
		Intent intent = new Intent(context, SynthesisServiceActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onDisplayFeatureHidden() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onDisplayFeatureShown() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}

	@Override
	public void initViews() {
		
		// A configured image replaces the animated top_person asset and hides that view; otherwise
		// the APNG is loaded from assets.
		if(ElementConfig.getInstance().getImage() != null)
		{
			personTopImage.setImageBitmap(ElementConfig.getInstance().getImage());
			topPersonImage.setVisibility(View.GONE);
		}
		else
		{
			APNGDrawable apngDrawable = APNGDrawable.fromAsset(this, "top_person.png");
			topPersonImage.setImageDrawable(apngDrawable);
		}

		homeImage.setOnClickListener(this);

		mineButton.setOnClickListener(this);
		
		loadPages();

	}

	@Override
	public void initBeforeLayout() {
		setContentView(R.layout.activity_synthesis_service);
		StatusBarUtil.setTransparent(SynthesisServiceActivity.this);
		StatusBarUtil.setStatusBarColor(SynthesisServiceActivity.this, com.selveno.bdviews.R.color.trans_0);

		BaseImageView topBack = (BaseImageView) findViewById(R.id.synth_top_back);
		personTopImage = (ImageView) findViewById(R.id.synth_person_top);
		topPersonImage = (ImageView) findViewById(R.id.top_person);
		homeImage = (ImageView) findViewById(R.id.synth_home);
		tabLayout = (TabLayout) findViewById(R.id.synth_tab);
		viewPager = (CustomViewPager)  findViewById(R.id.synth_pager);

		mineButton = findViewById(R.id.mine);
		// The mine button starts hidden, so its branch in onClick runs only if something makes it
		// visible.
		mineButton.setVisibility(View.GONE);
		tabLayout.setTabRippleColorResource(com.selveno.bdviews.R.color.trans_0);
		
		if(ElementConfig.getInstance().getPlaceholder() != null)
		{
			new StringBuilder().append("initView: ").append(ElementConfig.getInstance().getPlaceholder());

			topBack.setImageBitmap(ElementConfig.getInstance().getPlaceholder());
		}
	}

	@Override
	public void checkLogin() {

	}

	@Override
	public void onClick(View v) {

		// Views are matched by identity against the stored fields.
		if(v == homeImage)
		{
			finish();
		}
		else if(v == mineButton)
		{
			final Intent intent = new Intent(this, MyFaceChangingTaskActivity.class);

			startActivity(intent);
		}
	}
}
