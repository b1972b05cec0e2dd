/*
 * Runs a search screen. Whether the text comes from typing, voice recognition, a picked suggestion
 * or a launch extra, it ends in doSearch, which rewrites the history entry and shows a results
 * fragment. initBeforeLayout must run before initViews, because it binds the views and reads the
 * voice and keyword-mode flags that the listeners in initViews check. A single container,
 * R.id.fragment_container, swaps between the word list, the keyword suggestion fragment and the
 * results fragment through replace transactions. The voice dialog and speech helper are built
 * lazily and shared by the voice button, the launch flag and the permission callback.
 */
package com.selveno.bdelements.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.ChatManager;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.search.Search;
import com.selveno.bdelements.fragment.SearchKeyWordFragment;
import com.selveno.bdelements.fragment.SearchWordsFragment2;

import app.data.dao.SearchRepository;

import java.util.ArrayList;
import java.util.List;

import loader.KeyWordLoader;

import app.voice.VoiceDialog;

import pub.devrel.easypermissions.EasyPermissions;

import speech.SpeechHelper;

import common.IdGenerator;

import dialog.PermissionDialog2;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

public class SearchActivity extends BaseActivity implements SearchWordsFragment2.OnWordSelectedListener {
	
	/**
	 * EXTRA_VOICE and EXTRA_KEY_WORD are read as booleans in initBeforeLayout, while
	 * EXTRA_IS_VOICE is read as a string in initViews and only the exact text "true" opens the
	 * record dialog.
	 */
	public static String EXTRA_VOICE = "voice";
	public static String EXTRA_KEY_WORD = "keyWord";
	public static String EXTRA_IS_VOICE = "isVoice";
	
	public boolean voiceMode = false;
	public boolean keyWordMode = false;
	
	/**
	 * Holds the EXTRA_IS_VOICE string; it becomes null when the intent lacks that extra and keeps
	 * "" when there is no intent.
	 */
	public String voiceFlag = "";
	
	public Button voiceButton;
	public EditText searchText;
	public TextView searchButton;
	public ImageView clearButton;
	public ImageView backButton;
	
	public SpeechHelper voiceHelper;
	
	public SearchKeyWordFragment keyWordFragment;
	public SearchWordsFragment2 searchWordsFragment;
	/**
	 * The results fragment, created on the first search and reused for every later one.
	 */
	public BaseFragment currentFragment;
	
	public KeyWordLoader searchHelper;
	
	public SearchRepository historyHelper;
	
	/**
	 * Gets every non-empty keyword list appended, and nothing in this class clears it, so it grows
	 * across edits.
	 */
	public List resultList = new ArrayList<>();
	
	public final int REQUEST_CODE = 2965466;
	
	public PermissionDialog2 requestDialog;
	public VoiceDialog recordDialog;
	public String synonym;
	
	public static void startSearch(Context context) {
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The preset only fills the field; unlike a synonym, it does not trigger a search.
	 */
	public static void startSearchWithPreset(Context context, String preset) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("preset", preset);
		context.startActivity(intent);
	}
	
	/**
	 * initViews puts the synonym in the field and searches at once.
	 */
	public static void startSearchWithSynonym(Context context, String synonym, int type) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("syn", synonym);
		context.startActivity(intent);
	}
	
	public void initVoiceHelper() {
		
		// Only onSuccess and onNoSpeechTimeout act; partial results are not shown in the field.
		voiceHelper = new SpeechHelper(this, this, new SpeechHelper.Callback() {
			
			@Override
			public void onPartialResult(String result) {
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onNoSpeechTimeout() {
				
				ToastUtil.show("\u957f\u65f6\u95f4\u6ca1\u6709\u63a5\u6536\u5230\u58f0\u97f3\uff0c\u5982\u9700\u518d\u6b21\u4f7f\u7528\u8bf7\u70b9\u51fb\u9ea6\u514b\u98ce\u540e\u8bf4\u8bdd");
			}
			
			@Override
			public void onSuccess(String content) {
				
				searchText.setText(content);
				
				if(searchText.getText() != null)
				{
					// Listening stops before doSearch, and doSearch also dismisses the record
					// dialog, so a recognized phrase ends the voice session.
					voiceHelper.stopListening();

					doSearch();
				}
			}
		});
	}

	/**
	 * Creates the helper on demand, since initBeforeLayout builds it only when EXTRA_VOICE is
	 * true, while the EXTRA_IS_VOICE path can reach here without it; it then starts listening.
	 */
	private void stopVoiceRecognition() {
		if(voiceHelper == null)
		{
			initVoiceHelper();
		}
		voiceHelper.startListening();
	}

	public void onVoicePermissionGranted() {

		// Listening restarts only if the dialog is still open, so a grant that arrives after the
		// user closed it starts nothing.
		if(null != recordDialog && recordDialog.isShowing())
		{
			stopVoiceRecognition();
		}
	}

	@Override
	public void initViews() {
		
		historyHelper = new SearchRepository(this);
		
		searchWordsFragment = new SearchWordsFragment2();
		keyWordFragment = new SearchKeyWordFragment(this, new SearchKeyWordFragment.OnKeyWordSelectListener() {
			@Override
			public void onKeyWordSelected(String keyword) {
				searchText.setText(keyword);
				doSearch();
			}
		});
		
		searchHelper = new KeyWordLoader(this, this, new KeyWordLoader.Callback() {
			
			@Override
			public void onLoaded(List keyWords) {
				
				// Only non-empty results are kept in resultList, but the fragment receives every
				// result, empty ones included.
				if (keyWords.size() > 0) {
					resultList.addAll(keyWords);
				}
				
				keyWordFragment.updateKeyWords(keyWords);
			}
			
			@Override
			public void error(int code, String message) {
			}
			
			@Override
			public void finish() {
			}
		});
		
		// The word list is the first content, before any typing or search.
		switchFragment(searchWordsFragment);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch();
			}
		});
		
		voiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if (recordDialog == null) {
					
					recordDialog = new VoiceDialog(SearchActivity.this);
					recordDialog.setStopListener(new VoiceDialog.OnStopListener() {
						@Override
						public void stop() {

							// voiceHelper is non-null here because stopVoiceRecognition runs right
							// after the dialog is created and before it is shown.
							voiceHelper.stopListening();
						}
					});
				}

				stopVoiceRecognition();
				
				recordDialog.show();

			}
		});
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				searchText.setText("");
			}
		});
		
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// The clear button shows only while the field has any character, spaces included.
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				
				// In keyword mode each edit loads suggestions for the full text, and
				// whitespace-only text returns to the word list. A setText followed by doSearch
				// commits the suggestion swap first and the results swap after, so the results end
				// up shown.
				if (keyWordMode) {
					if (!s.toString().trim().isEmpty()) {
						searchHelper.loadKeyWords(s.toString());
						switchFragment(keyWordFragment);
					} else {
						switchFragment(searchWordsFragment);
					}
				}
			}
		});
		
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				
				// The search key hides the keyboard, then searches; returning true consumes the
				// action, and any other action is left to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
					}
					
					doSearch();
					return true;
				}
				return false;
			}
		});
		
		Intent intent = this.getIntent();
		
		String synonymExtra;
		
		if (intent != null) {
			String preset = intent.getStringExtra("preset");
			if (preset != null) {
				searchText.setText(preset);
			}
			
			voiceFlag = intent.getStringExtra(EXTRA_IS_VOICE);
			synonymExtra = intent.getStringExtra("syn");
		} else {
			synonymExtra = "";
		}

		// A voice launch opens the dialog and starts listening as soon as the views are ready.
		if (voiceFlag != null && voiceFlag.equals("true")) {

			showRecordDialog();
		}
		
		// A synonym is applied after the preset, so when both are present the synonym wins and is
		// searched.
		if (!TextUtils.isEmpty(synonymExtra)) {
			searchText.setText(synonymExtra);
		}

		searchText.requestFocus();

		if (!TextUtils.isEmpty(synonymExtra)) {

			doSearch();
		}
	}
	
	@Override
	public void initBeforeLayout() {
		setContentView(R.layout.activity_search);
		StatusBarUtil.setTransparent(this);
		StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
		
		backButton = findViewById(R.id.back_btn);
		
		searchText = findViewById(R.id.search_text);
		searchButton = findViewById(R.id.search_btn);
		clearButton = findViewById(R.id.search_clear);
		voiceButton = findViewById(R.id.search_voice_btn);
		
		Intent intent = this.getIntent();
		voiceMode = intent.getBooleanExtra(EXTRA_VOICE, false);
		keyWordMode = intent.getBooleanExtra(EXTRA_KEY_WORD, false);
		
		if (voiceMode) {
			initVoiceHelper();
		}
		
		if (voiceMode)
		{
			voiceButton.setVisibility(View.VISIBLE);
		}
		synonym = intent.getStringExtra("syn");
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
	public void onWordSelected(String keyword) {
		
		// Filling the field through setText triggers the text watcher, just as typing does, before
		// the search runs.
		char[] chars = keyword.toCharArray();
		searchText.setText(chars, 0, chars.length);
		doSearch();
	}
	
	/**
	 * Blank or whitespace-only input shows a toast and stops, so it writes no history and changes
	 * no fragment.
	 */
	public final void doSearch() {
		
		String searchValue = searchText.getText().toString();
		
		if ("".equals(searchValue.trim())) {
			Toast.makeText(SearchActivity.this, "\u67e5\u8be2\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (recordDialog != null) {
			recordDialog.dismiss();
		}
		
		// The history entry for this text is rewritten on every search: a delete by value, then an
		// insert with a fresh id from IdGenerator.
		historyHelper.deleteSearch(searchValue);
		Search searchHistory = new Search(IdGenerator.nextId(), searchValue);
		
		historyHelper.insertSearches(searchHistory);
		
		// The first search builds the results fragment from the ChatManager factory. Later
		// searches pass the new text to onLoadingShown, and it is re-added because switchFragment
		// may have replaced it in the container.
		if (currentFragment == null) {
			currentFragment = ChatManager.getInstance().getFragmentFactory().createSearchFragment(searchValue);
		} else {
			currentFragment.onLoadingShown(searchValue);
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, currentFragment);
		transaction.commit();
	}
	
	/**
	 * Both this and doSearch use replace on the same container, so exactly one of the three
	 * fragments is shown at a time.
	 */
	public final void switchFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, fragment);
		transaction.commit();
	}

	/**
	 * Follows the same steps as the voice button: build the dialog once, start listening, then
	 * show it.
	 */
	public void showRecordDialog()
	{
		if(recordDialog == null)
		{
			recordDialog = new VoiceDialog(this);
			recordDialog.setStopListener(new VoiceDialog.OnStopListener() {
				@Override
				public void stop() {
					voiceHelper.stopListening();
				}
			});
		}
		stopVoiceRecognition();
		recordDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results go to EasyPermissions as well. Request code 123 retries voice listening, and
		// REQUEST_CODE only closes the request dialog if it is showing.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

		if(requestCode == 123)
		{
			onVoicePermissionGranted();
		}

		if(requestCode == REQUEST_CODE)
		{
			if(null != requestDialog)
			{
				if(requestDialog.isShowing())
				{
					requestDialog.dismiss();
				}
			}
		}
	}

	@Override
	public void checkLogin() {

	}
}
