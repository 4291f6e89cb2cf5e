/*
 * Runs a search as its own screen, hosting a results fragment that the caller chooses. show and
 * showForResult pack the fragment's class name, its arguments, the hint and the icon into the
 * Intent. initData rebuilds the fragment into search_content. The text watcher and the editor
 * action listener then pass each keyword change and each search-key press to that fragment through
 * getCallBack. The fragment can reveal its results with setSearchContentViewVisibility, which also
 * swaps the hint icon.
 */
package com.velnorel.youbiquan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.ui.base.BaseActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;

/**
 * Search screen: an input bar over one hosted result fragment, which receives every keyword
 * through SearchAutoCompleteCallBack. The hint icon shows until the results are made visible.
 */
public class SearchDialogActivity extends BaseActivity {

	private static final String EXTRA_FRAGMENT = "extra_fragment";
	private static final String EXTRA_ARGS = "extra_args";
	private static final String EXTRA_HINT = "extra_hint";
	private static final String EXTRA_ICON = "extra_icon";

	/** Implemented by the hosted fragment. */
	public interface SearchAutoCompleteCallBack {
		/** Called on every change of the input, with the trimmed text (possibly empty). */
		void onKeywordChange(String keyword);

		/** Called when the keyboard's search key is pressed. */
		void onSearch(String keyword);
	}

	private EditText searchEt;
	private View contentView;
	private ImageView alertIv;

	/**
	 * Only the fragment's class and arguments are used; fields set on the passed instance do not
	 * reach the copy that is shown.
	 */
	public static void show(Context context, Fragment fragment, String hint, int iconRes) {
		ActivityStartMananger.startActivity(context, createIntent(context, fragment, hint, iconRes));
	}

	/** The hosted fragment's setResult on this activity reaches the caller. */
	public static void showForResult(Activity activity, Fragment fragment, String hint, int iconRes, int requestCode) {
		ActivityStartMananger.startActivityForResult(activity, createIntent(activity, fragment, hint, iconRes), requestCode);
	}

	/** The fragment travels as its class name and arguments and is rebuilt here. */
	private static Intent createIntent(Context context, Fragment fragment, String hint, int iconRes) {
		Intent intent = new Intent(context, SearchDialogActivity.class);
		// Fragment.instantiate later needs this class to be public and to have a public
		// no-argument constructor.
		intent.putExtra(EXTRA_FRAGMENT, fragment.getClass().getName());
		intent.putExtra(EXTRA_ARGS, fragment.getArguments());
		intent.putExtra(EXTRA_HINT, hint);
		intent.putExtra(EXTRA_ICON, iconRes);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_dialog;
	}

	@Override
	protected void initView() {
		searchEt = (EditText) findViewById(R.id.search_et);
		contentView = findViewById(R.id.search_content);
		alertIv = (ImageView) findViewById(R.id.alert_iv);
		searchEt.setHint(getIntent().getStringExtra(EXTRA_HINT));
		int icon = getIntent().getIntExtra(EXTRA_ICON, 0);
		// Icon 0 means none was given, so the image from the layout stays.
		if (icon != 0) {
			alertIv.setImageResource(icon);
		}
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString().trim();
				// Typed text shows the results. Clearing the input does not hide them again, and
				// the callback still receives the empty keyword.
				if (keyword.length() > 0) {
					setSearchContentViewVisibility(View.VISIBLE);
				}
				// The callback is looked up on each change. It is null, and the change is dropped,
				// until the added fragment is attached, and always if the fragment does not
				// implement the interface.
				SearchAutoCompleteCallBack callBack = getCallBack();
				if (callBack != null) {
					callBack.onKeywordChange(keyword);
				}
			}
		});
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other editor actions return false, so the system handles them normally.
				if (actionId != EditorInfo.IME_ACTION_SEARCH) {
					return false;
				}
				// The keyboard is hidden before onSearch runs; onSearch gets the trimmed text read
				// straight from the field.
				hideKeyBoard();
				SearchAutoCompleteCallBack callBack = getCallBack();
				if (callBack != null) {
					callBack.onSearch(searchEt.getText().toString().trim());
				}
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		// After a restore the fragment manager has already brought the fragment back.
		if (getSupportFragmentManager().findFragmentById(R.id.search_content) == null) {
			Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
					getIntent().getBundleExtra(EXTRA_ARGS));
			// commit() is asynchronous, so findFragmentById may still return null right after
			// this, until the transaction runs.
			getSupportFragmentManager().beginTransaction().add(R.id.search_content, fragment).commit();
		}
	}

	private SearchAutoCompleteCallBack getCallBack() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.search_content);
		// A fragment that does not implement the interface gives null, and both listeners then do
		// nothing.
		return fragment instanceof SearchAutoCompleteCallBack ? (SearchAutoCompleteCallBack) fragment : null;
	}

	/** Shows or hides the results; the hint icon takes the opposite state. */
	public void setSearchContentViewVisibility(int visibility) {
		contentView.setVisibility(visibility);
		// GONE and INVISIBLE both show the icon; only VISIBLE hides it.
		alertIv.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_btn) {
			finish();
		}
	}
}
