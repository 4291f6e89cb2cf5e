/*
 * An activity that edits one text value, either a signature (type 1, limit 30) or an introduction
 * (type 2, limit 200); any other type shows a clear button instead of a counter. initStatus reads
 * the extras and seeds contentTemp and selectionTemp before initView builds the editor. A text
 * watcher then keeps the remaining-count label and the cursor position up to date. Pressing OK
 * trims the text and closes if nothing changed. Otherwise it checks the text with
 * InputMsgCheckManager, sends the new text in a local broadcast whose action depends on the type,
 * and finishes, so callers get the result by broadcast rather than setResult.
 */
package com.velnorel.youbiquan.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.InputMsgCheckManager;
import com.velnorel.youbiquan.utils.StringUtils;
import com.velnorel.youbiquan.widget.text.ForumEditText;

public class UpdateTextContentActivity extends SwipeBackActivity {
	public static final int SIGNATURE = 1;
	public static final int INTRODUCE = 2;
	private static final int SIGNATURE_LIMIT = 30;
	private static final int INTRODUCE_LIMIT = 200;
	public static final String EXTRA_HINT = "extra_hint";
	public static final String EXTRA_INITIAL_INPUT = "extra_initial_input";

	private ForumEditText updateEt;
	private ImageView clearBtn;
	private TextView updateDesc;
	private TextView limitText;
	private int type;
	private String hint;
	private String startInput;
	private int limit;

	/**
	 * An empty hint or initial content is not put into the intent, so it reads back as null and
	 * startInput becomes "".
	 */
	public static void enterActivity(Context context, int type, String initialContent, String hint) {
		Intent i = new Intent(context, UpdateTextContentActivity.class);
		i.putExtra("extra_type", type);
		if (!TextUtils.isEmpty(hint)) {
			i.putExtra(EXTRA_HINT, hint);
		}
		if (!TextUtils.isEmpty(initialContent)) {
			i.putExtra(EXTRA_INITIAL_INPUT, initialContent);
		}
		ActivityStartMananger.startActivity(context, i);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_update_user_info;
	}

	@Override
	protected boolean initStatus() {
		// A missing type gives -1, which matches neither constant and falls into the clear-button
		// mode.
		type = getIntent().getIntExtra("extra_type", -1);
		hint = getIntent().getStringExtra(EXTRA_HINT);
		startInput = getIntent().getStringExtra(EXTRA_INITIAL_INPUT);
		if (TextUtils.isEmpty(startInput)) {
			startInput = "";
			contentTemp = "";
			selectionTemp = 0;
		} else {
			contentTemp = startInput;
			// Seeding contentTemp with the initial text means the setText in initView takes the
			// equal branch of the watcher and puts the cursor at the end, index
			// startInput.length().
			selectionTemp = startInput.length();
		}
		return true;
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		getToolbar().inflateMenu(R.menu.update_user_info_menu);
		getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.menu_ok_btn) {
					String content = updateEt.getText().toString().trim();
					// Trimmed text equal to the starting text closes the screen without sending a
					// broadcast.
					if (content.equals(startInput)) {
						finish();
					} else {
						// If a check fails, or the type is neither constant, the activity stays
						// open.
						switch (type) {
						// 签名
						case SIGNATURE:
							if (InputMsgCheckManager.checkSignature(mActivity, content)) {
								Intent intent = new Intent();
								intent.setAction("action_update_signature");
								intent.putExtra("tag_update_text_content", content);
								localBroadcast.sendBroadcast(intent);
								finish();
							}
							break;
						// 介绍
						case INTRODUCE:
							if (InputMsgCheckManager.checkIntroduce(mActivity, content)) {
								Intent intent = new Intent();
								intent.setAction("action_update_introduce");
								intent.putExtra("tag_update_text_content", content);
								localBroadcast.sendBroadcast(intent);
								finish();
							}
							break;
						}
					}

				}
				return false;
			}
		});
		// The title stays empty for types other than signature and introduction.
		String title = "";
		switch (type) {
		case SIGNATURE:
			title = "编辑签名";
			break;
		case INTRODUCE:
			title = "编辑介绍";
			break;
		}

		getToolbar().setTitle(title);
	}

	@Override
	protected void initView() {
		updateEt = (ForumEditText) findViewById(R.id.update_text);
		clearBtn = (ImageView) findViewById(R.id.update_clear_btn);
		updateDesc = (TextView) findViewById(R.id.update_desc);
		limitText = (TextView) findViewById(R.id.limit_text);

		if (type == SIGNATURE) {
			limit = SIGNATURE_LIMIT;
			limitText.setVisibility(View.VISIBLE);
			limitText.setText(limit + "");
			updateDesc.setText("字数限制在" + limit);

			updateEt.setLines(7);
			clearBtn.setVisibility(View.GONE);
		} else if (type == INTRODUCE) {
			limit = INTRODUCE_LIMIT;
			limitText.setVisibility(View.VISIBLE);
			limitText.setText(limit + "");
			updateDesc.setText("字数限制在" + limit);

			updateEt.setLines(7);
			clearBtn.setVisibility(View.GONE);
		} else {
			limitText.setVisibility(View.GONE);
			updateDesc.setVisibility(View.GONE);
			clearBtn.setVisibility(View.VISIBLE);
		}

		updateEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (type == SIGNATURE || type == INTRODUCE) {
					// Remaining count is the limit minus the rounded StringUtils.cLength of
					// getOriginalText(). With limit 30 and a length of 32.4 it is 30 - 32 = -2,
					// shown in red as "字数超出2个".
					int textLimit = limit - Math.round(StringUtils.cLength(updateEt.getOriginalText().toString()));
					// On new content, the cursor goes after the inserted run, at start + count.
					// When more than one character was inserted, the text is set again and the
					// cursor restored. That second setText comes back here equal to contentTemp,
					// takes the else branch and refreshes the counter, so the outer call can
					// return early.
					if (!contentTemp.equals(s.toString())) {
						selectionTemp = start + count;
						contentTemp = s.toString();

						if (count > 1) {
							updateEt.setText(contentTemp);
							updateEt.setSelection(selectionTemp);
							return;
						}
					} else {
						updateEt.setSelection(selectionTemp);
					}

					if (null != limitText) {
						// 字数显示
						if (textLimit < 0) {
							limitText.setTextColor(getResources().getColor(R.color.red_warn));
							limitText.setText("字数超出" + String.valueOf(Math.abs(textLimit)) + "个");
						} else {
							limitText.setTextColor(getResources().getColor(R.color.common_desc));
							limitText.setText(String.valueOf(textLimit));
						}

					}
					return;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counter types are handled in onTextChanged; other types only show the clear
				// button while there is text.
				if (type == SIGNATURE || type == INTRODUCE) {
					return;
				} else if (TextUtils.isEmpty(s)) {
					clearBtn.setVisibility(View.GONE);
				} else {
					clearBtn.setVisibility((View.VISIBLE));
				}
			}

		});

		// Set after the watcher is attached, so the counter and clear button match the initial
		// text from the start.
		updateEt.setText(startInput);

		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateEt.setText("");
			}
		});

		// Asks for the soft keyboard on the edit field 300 ms after setup instead of at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(updateEt, 0);
			}
		}, 300);
		initData();
	}

	@Override
	public void finish() {
		// Any exception from dismissing the dialog is swallowed, so hiding the keyboard and
		// finishing still happen.
		try {
			if (tipDialog != null) {
				tipDialog.dismiss();
			}
		} catch (Exception e) {
		}
		hideKeyBoard();
		super.finish();
	}

	/**
	 * Last text and cursor position seen by the watcher; initStatus seeds them before the first
	 * onTextChanged.
	 */
	private String contentTemp;
	private int selectionTemp;

}
