/*
 * Action bar of icon buttons (photo, at, topic, emoji) above an emoji panel, sized as a whole to
 * leave room for the soft keyboard. setType fills actionDataList, and the first onMeasure turns
 * that list into buttons spread over the measured width, recording each in actionBtnViewMap.
 * Clicks go to the ClickActionBtnListener, and the emoji button also swaps the panel with the
 * keyboard for the edit field set by setPostEt. fitSystemWindows learns the keyboard height from
 * the bottom inset and sets this view's own height to the button row plus that height, or to the
 * row alone.
 */
package com.velnorel.youbiquan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.model.common.SendViewActionModel;
import com.velnorel.youbiquan.model.common.SendViewActionType;
import com.velnorel.youbiquan.utils.prefs.CommonStatusPrefManager;
import com.velnorel.youbiquan.widget.postView.EmojiView;
import com.velnorel.youbiquan.widget.text.ForumEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendView extends LinearLayout {

    private LayoutInflater inflater;
    private View contentView;
    private LinearLayout actionBtnLayout;
    private EmojiView emojiView;

    private boolean isShowEmoji;
    private boolean isShowKeyboard;
    /**
     * Set after the first measure so buttons are built once; later setType calls change
     * actionDataList but not the buttons shown.
     */
    private boolean isRefreshedActionView;

    /**
     * 键盘高度
     */
    private int keyboardHeight;
    private int objType = -1;
    /**
     * 1 and 2 both give the four buttons; any other value leaves the list empty.
     */
    private int sendType = 2;
    private ForumEditText postEt;
    private ClickActionBtnListener mClickActionBtnListener;

    public interface ClickActionBtnListener {
        void doAction(SendViewActionType type);
    }

    public void setClickActionBtnListener(ClickActionBtnListener mClickActionBtnListener) {
        this.mClickActionBtnListener = mClickActionBtnListener;
    }

    /**
     * The edit field lives outside this view; the emoji panel is linked to it here, and the emoji
     * button's showKeyboard calls target it.
     */
    public void setPostEt(ForumEditText postEt) {
        this.postEt = postEt;
        if (emojiView != null) {
            emojiView.setEmojiEditText(postEt);
        }
    }

    /**
     * Rebuilds only the data list, so the shown buttons follow it just when the first measure has
     * not happened yet.
     */
    public void setType(int objType, int sendType) {
        this.objType = objType;
        this.sendType = sendType;
        initActionBtns();
    }

    private List<SendViewActionModel> actionDataList = new ArrayList<>();
    /**
     * Button view per type, filled while building the buttons; hideEmoji uses it to clear the
     * emoji button's selected state.
     */
    private Map<SendViewActionType, View> actionBtnViewMap = new HashMap<>();

    public SendView(Context context) {
        super(context);
        init();
    }

    public SendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFitsSystemWindows(true);
        // Same key as SendMicroView, so a height measured by either view is reused by the other.
        keyboardHeight = CommonStatusPrefManager.getIntValue(getContext(), "keyboard_height");
        inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(R.layout.include_send_view, null);
        actionBtnLayout = (LinearLayout) contentView.findViewById(R.id.action_btn_layout);
        // Only the data list is built here; the views need a measured width and are made in
        // onMeasure.
        initActionBtns();
        emojiView = (EmojiView) contentView.findViewById(R.id.emojiView);
        addView(contentView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super so getMeasuredWidth is set, and only once, guarded by
        // isRefreshedActionView.
        if (!isRefreshedActionView) {
            refreshActionBtns();
            isRefreshedActionView = true;
        }
    }

    /**
     * Cleared first so repeated calls do not duplicate entries.
     */
    private void initActionBtns() {
        actionDataList.clear();
        switch (sendType) {
            case 1:
            case 2: {
                actionDataList.add(new SendViewActionModel(SendViewActionType.PHOTO, R.drawable.send_photo_icon));
                actionDataList.add(new SendViewActionModel(SendViewActionType.AT, R.drawable.send_at_icon));
                actionDataList.add(new SendViewActionModel(SendViewActionType.TOPIC, R.drawable.send_hashtag_icon));
                actionDataList.add(new SendViewActionModel(SendViewActionType.EMOJI, R.drawable.selector_send_emoji_icon));
                break;
            }
        }
    }

    private void refreshActionBtns() {
        actionBtnLayout.removeAllViews();
        for (int i = 0; i < actionDataList.size(); i++) {
            final SendViewActionModel sendViewActionModel = actionDataList.get(i);
            ImageView actionBtn = (ImageView) inflater.inflate(R.layout.include_send_view_action_btn_item, actionBtnLayout, false);
            // More than three buttons share the width equally; three or fewer each take a quarter.
            // With width 1080, four buttons get 270 each, and two buttons also get 270 and leave
            // half the row empty.
            if (actionDataList.size() > 3) {
                LinearLayout.LayoutParams lp = new LayoutParams(getMeasuredWidth() / actionDataList.size(), LayoutParams.WRAP_CONTENT);
                actionBtn.setLayoutParams(lp);
            } else {
                LayoutParams lp = new LayoutParams(getMeasuredWidth() / 4, LayoutParams.WRAP_CONTENT);
                actionBtn.setLayoutParams(lp);
            }
            actionBtn.setImageDrawable(getResources().getDrawable(sendViewActionModel.getImgRes()));
            actionBtnViewMap.put(sendViewActionModel.getType(), actionBtn);
            actionBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears every type, emoji included, before the local emoji
                    // handling.
                    if (mClickActionBtnListener != null) {
                        mClickActionBtnListener.doAction(sendViewActionModel.getType());
                    }
                    switch (sendViewActionModel.getType()) {
                        case EMOJI:
                            if (isShowEmoji) {
                                // 隐藏emoji并显示键盘
                                hideEmoji();
                                showKeyboard(postEt);
                            } else {
                                // 显示emoji
                                showEmoji();
                                v.setSelected(true);
                                // With a known height the view grows to button row plus keyboard
                                // and the keyboard is dismissed, so the panel takes its place;
                                // otherwise the keyboard is opened so the next inset pass can
                                // measure it.
                                if (keyboardHeight > 0) {
                                    // 有键盘的高度，直接隐藏键盘
                                    adjustHeight(keyboardHeight + actionBtnLayout.getHeight());
                                    hideKeyboard();
                                } else {
                                    showKeyboard(postEt);
                                }
                            }
                            break;
                    }
                }
            });
            actionBtnLayout.addView(actionBtn);
        }
    }

    private void showEmoji() {
        isShowEmoji = true;
        emojiView.setVisibility(VISIBLE);
    }

    /**
     * Leaves this view's height alone; callers resize it.
     */
    private void hideEmoji() {
        isShowEmoji = false;
        emojiView.setVisibility(GONE);
        actionBtnViewMap.get(SendViewActionType.EMOJI).setSelected(false);
    }

    /**
     * 隐藏键盘和emoji
     */
    public void hidePostExtension() {
        if (isShowEmoji) {
            hideEmoji();
            // Shrinks to the button row alone when the panel held the space.
            adjustHeight(actionBtnLayout.getHeight());
        }
        hideKeyboard();
    }

    private void showKeyboard(EditText postEt) {
        // Skipped while the last inset pass saw the keyboard; uses postEt when focused, else the
        // activity's focused EditText, else toggles the input method.
        if (!isShowKeyboard) {
            Context context = getContext();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (postEt != null && postEt.isFocused()) {
                imm.showSoftInput(postEt, 0);
            } else if (context instanceof Activity) {
                View view = ((Activity) context).getCurrentFocus();
                if (view instanceof EditText) {
                    imm.showSoftInput(view, 0);
                } else {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void hideKeyboard() {
        // Acts only if the last inset pass saw the keyboard; otherwise the call does nothing.
        if (isShowKeyboard) {
            Context context = getContext();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (context instanceof Activity) {
                View view = ((Activity) context).getCurrentFocus();
                if (view instanceof EditText) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } else {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        L.i("fitSystemWindows: " + insets.bottom);
        // Top here and, after setup, bottom are zeroed so super adds no padding for them; the
        // keyboard area is covered by this view's own height instead.
        insets.top = 0;
        isShowKeyboard = false;
        // Until the button row is laid out, no height is adjusted and the bottom inset passes
        // through to super.
        if (actionBtnLayout.getHeight() != 0) {
            // 初始化完成
            boolean isFirst = false;
            // Stored 0 and bottom 800 make keyboardHeight 800, which is persisted for both views.
            if (insets.bottom > 0 && keyboardHeight != insets.bottom) {
                isFirst = true;
                // 键盘出现，可能是新高度，保存键盘高度
                keyboardHeight = insets.bottom;
                CommonStatusPrefManager.saveIntInfo(getContext(), "keyboard_height", keyboardHeight);
            }
            if (insets.bottom > 0) {
                //键盘出现
                if (isShowEmoji) {
                    // First measurement while the panel waits: the keyboard was opened only to be
                    // measured. The flag is set so hideKeyboard acts, then cleared because the
                    // keyboard is being dismissed.
                    if (isFirst) {
                        // 正在显示emoji键盘
                        isShowKeyboard = true;
                        hideKeyboard();
                        isShowKeyboard = false;
                    } else {
                        // 正在显示键盘隐藏emoji
                        hideEmoji();
                        isShowKeyboard = true;
                    }
                } else {
                    // 键盘正常显示，无emoji，adjust
                    isShowKeyboard = true;
                }
                // With a 150 row and an 800 keyboard the view becomes 950 tall, the row sitting
                // over the keyboard or the panel.
                adjustHeight(keyboardHeight + actionBtnLayout.getHeight());
            } else {
                // 键盘降下
                if (isShowEmoji) {
                    // emoji显示，adjust
                    adjustHeight(keyboardHeight + actionBtnLayout.getHeight());
                } else {
                    // emoji隐藏，adjust
                    adjustHeight(actionBtnLayout.getHeight());
                }
            }
            insets.bottom = 0;
        }
        return super.fitSystemWindows(insets);
    }

    /**
     * Resizes this view itself, so it must already have layout params from a parent.
     */
    private void adjustHeight(int newHeight) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = newHeight;
        setLayoutParams(lp);
    }
}
