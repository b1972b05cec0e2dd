/*
 * Shows a subject page made of a top image sized from the screen width, an intro text that can
 * collapse and expand, and a tab strip with one article list per channel. initView must have found
 * the views before initPresenter sizes the image and requests the subject by ids, which
 * parseArguments reads from the config JSON. The request runs on an IO thread, delivers on the
 * main thread, and is disposed with the fragment's lifecycle. On success the intro is measured
 * once after layout to decide whether to collapse it, and the subject's config array builds the
 * tab titles and child fragments that setupPager installs. config, id and tabId are written to the
 * saved-state bundle and read back in onCreate.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import app.network.RetrofitProvider;
import app.network.BaseObserver;

import clipboard.ClipboardUtil;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import display.DensityUtil;
import image.ImageLoader;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Subject;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.BaseImageView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

import autodispose2.AutoDispose;

import api.SubjectApi;

public class SubjectFragment extends BaseFragment {
	
	/**
	 * JSON text from the arguments; parseArguments reads its "ids" field into ids, which is the
	 * value sent to getSubject.
	 */
	public String config;
	public int id;
	public int ids;
	/**
	 * Chooses how much height setupPager reserves below the pager.
	 */
	public int tabId;
	
	public BaseImageView topImage;
	public TextView describeView;
	/**
	 * Replaced by the measured line count once applyLineLimit runs.
	 */
	public int lineLimit = 1;
	public final int collapseLineLimit = 4;
	
	/**
	 * Pixel heights derived from the measured line height; heightDelta is the distance the toggle
	 * animation covers in either direction.
	 */
	public int collapsedHeight;
	public int expandedHeight;
	public int heightDelta;
	
	public BaseImageView expendButton;
	/**
	 * False matches the collapsed state that applyLineLimit sets up, so the first tap expands.
	 */
	public boolean expanded = false;
	public TabLayout tabLayout;
	public ViewPager viewPager;
	
	public String[] titles;
	public List fragments;
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_subject;
	}
	
	/**
	 * 解析传递的值
	 */
	@Override
	public void parseArguments(Bundle bundle) {
		if(bundle != null) {
			
			config = bundle.getString("config");
			id = bundle.getInt("id");
			tabId = bundle.getInt("tabId");
		}
		
		// When config is not valid JSON or has no integer "ids", the JSONException is printed and
		// ids keeps its previous value, 0 on a new instance.
		try {
			JSONObject jsonObject = new JSONObject(config);
			ids = jsonObject.getInt("ids");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onVisible() {
	
	}
	
	public static SubjectFragment newInstance(Bundle bundle) {
		SubjectFragment subjectFragment = new SubjectFragment();
		subjectFragment.setArguments(bundle);
		return subjectFragment;
	}
	
	/**
	 * 初始化presenter
	 */
	@Override
	public void initPresenter() {
		// The image height is set before the request so the header keeps its size while the
		// picture loads.
		sizeTopImage();
		loadSubject();
	}
	
	/**
	 * 执行顶部图片的尺寸
	 */
	private void sizeTopImage() {
		int deviceWidth = DensityUtil.getScreenWidth(activity);
		// Keeps a 750:310 ratio to the screen width, e.g. a 1080 px wide screen gives 1080 / 750 *
		// 310 = 446.4, stored as 446 px.
		float picHeight = deviceWidth / 750f * 310;
		ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
		layoutParams.height = (int) picHeight;
		topImage.setLayoutParams(layoutParams);
		topImage.setFocusable(true);
		topImage.setFocusableInTouchMode(true);
		topImage.requestFocus();
	}
	
	/**
	 * 查询专题
	 */
	private void loadSubject() {
		Retrofit retrofit = RetrofitProvider.getInstance(activity).getRetrofit();
		retrofit.create(SubjectApi.class)
				.getSubject(ids)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
				.subscribe(new BaseObserver(activity) {
					@Override
					public void onSuccess(Object response) {
						Result result = (Result) response;
						handleResult(result);
					}
					
					@Override
					public void onFinish() {
					
					}
					
					public void handleResult(Result result) {
						// Any other code or empty data leaves the page with no intro, image or
						// tabs.
						if (result.getCode() == 200 && result.getData() != null) {
							Subject subject = (Subject) result.getData();
							describeView.setText(ClipboardUtil.formatText(subject.getIntro(), 5));
							// getLineCount returns 0 until the text has been laid out, so the
							// listener waits for a pass with lines and then removes itself so the
							// measuring runs only once.
							describeView.getViewTreeObserver().addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@Override
										public void onGlobalLayout() {
											int lineCount = describeView.getLineCount();
											if (lineCount > 0) {
												applyLineLimit(lineCount);
												describeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
											}
										}
									});
							ImageLoader.load(activity, subject.getPic(), topImage, R.drawable.bg_gray, 3 * 2);
							try {
								// Each element needs "show_name" and "channelid"; a bad element
								// throws, so setupPager is skipped and no tabs appear.
								JSONArray jsonArray = new JSONArray(subject.getConfig());
								int length = jsonArray.length();
								titles = new String[length];
								fragments = new ArrayList();
								for (int i = 0; i < length; i++) {
									JSONObject item = jsonArray.getJSONObject(i);
									titles[i] = item.getString("show_name");
									BaseFragment articleFragment = ArticleFragment.newInstanceForChannel(item.getInt("channelid"));
									// Child lists share this fragment's presenter.
									articleFragment.setPresenter(presenter);
									fragments.add(articleFragment);
								}
								
								setupPager();
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	/**
	 * 根据文字行数应用高度
	 *
	 * @param lineCount 文字行数
	 */
	private void applyLineLimit(int lineCount) {
		lineLimit = lineCount;
		// Line height is the full height divided by the line count, e.g. 280 px over 7 lines gives
		// 40 px, a collapsed height of 160, an expanded height of 280 and a delta of 120.
		int lineHeight = describeView.getHeight() / describeView.getLineCount();
		collapsedHeight = lineHeight * collapseLineLimit;
		expandedHeight = lineHeight * lineLimit;
		heightDelta = expandedHeight - collapsedHeight;
		// Text of four lines or fewer keeps its natural height and needs no toggle.
		if (lineCount <= collapseLineLimit) {
			expendButton.setVisibility(View.GONE);
		} else {
			describeView.setHeight(collapsedHeight);
			expendButton.setVisibility(View.VISIBLE);
			expendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleExpand();
				}
			});
		}
	}
	
	/**
	 * Animates the intro height between collapsedHeight and expandedHeight over 500 ms, taking the
	 * direction from expanded and swapping the arrow icon to match the new state.
	 */
	private void toggleExpand() {
		Animation anim;
		if (expanded) {
			anim = new Animation() {
				@Override
				public void applyTransformation(float interpolatedTime, Transformation t) {
					// Shrinks from expanded toward collapsed, e.g. halfway gives 280 - 120 * 0.5 =
					// 220 px.
					describeView.setHeight((int) (expandedHeight - heightDelta * interpolatedTime));
				}
			};
			expendButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_expand_arrow, activity.getTheme()));
		} else {
			anim = new Animation() {
				@Override
				public void applyTransformation(float interpolatedTime, Transformation t) {
					describeView.setHeight((int) (collapsedHeight + heightDelta * interpolatedTime));
				}
			};
			expendButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_expand_arrow_up, activity.getTheme()));
		}
		anim.setDuration(500);
		describeView.startAnimation(anim);
		// The flag flips as soon as the animation starts, so a second tap runs the opposite
		// direction from the current full height.
		expanded = !expanded;
	}
	
	/**
	 * 初始化view
	 *
	 * @param view 对应的layout view
	 */
	@Override
	public void initView(View view) {
		topImage = (BaseImageView) view.findViewById(R.id.top_image);
		describeView = (TextView) view.findViewById(R.id.describe);
		expendButton = (BaseImageView) view.findViewById(R.id.expend_btn);
		tabLayout = (TabLayout) view.findViewById(R.id.tab);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
	}
	
	/**
	 * 启动view pager 以及设置对应的包含高度
	 */
	private void setupPager(){
		QuickFragmentPageAdapter quickFragmentPageAdapter = new QuickFragmentPageAdapter(getChildFragmentManager(),
				fragments,
				titles);
		viewPager.setAdapter(quickFragmentPageAdapter);
		tabLayout.setupWithViewPager(viewPager);
		// Values are in dp: 44 by default, 204 for tabId 1 and 168 for tabIds 2 and 3.
		int bottomNavbar = 44;
		switch (tabId) {
			case 1:
				bottomNavbar = 44 + 160;
				break;
			case 2:
			case 3:
				bottomNavbar = 44 + 124;
				break;
			default:
				break;
		}
		
		ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
		// Pager height is the screen height minus the reserve, e.g. a 2340 px screen at density 3
		// with tabId 2 gives 2340 - 504 = 1836 px.
		layoutParams.height = DensityUtil.getScreenHeight(activity) - DensityUtil.dp2px(activity,
				bottomNavbar);
		viewPager.setLayoutParams(layoutParams);
	}
	
	/**
	 * 支持fragment恢复,防止内部意外清空或者崩溃恢复时 参数丢失(implement)
	 *
	 * @param outState 状态保存器
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// ids is not saved; parseArguments derives it again from config.
		outState.putInt("id", id);
		outState.putString("config", config);
		outState.putInt("tabId", tabId);
	}
	
	/**
	 * 支持fragment恢复,防止内部意外清空或者崩溃恢复时 参数丢失(implement)
	 *
	 * @param savedInstanceState 状态保存器
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			config = savedInstanceState.getString("config");
			id = savedInstanceState.getInt("id");
			tabId = savedInstanceState.getInt("tabId");
		}
	}
	
}
