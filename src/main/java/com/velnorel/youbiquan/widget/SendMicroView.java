/*
 * Comment input bar whose collapsed label postTv expands into an edit field with a sliding send
 * button, and whose emoji panel takes the soft keyboard's place. animShowPostEt widens postTv
 * through the "postInputAnim" property and slides postBtn in; when the slide ends, showPostEt
 * swaps visibility and opens the keyboard, and animHidePostEt runs the reverse. Keyboard state is
 * learned only in fitSystemWindows: the bottom inset gives the keyboard height, saved under
 * "keyboard_height" and reserved as variableLayout's height. isShowKeyboard, isShowEmoji and
 * isAnimPlaying are shared by these paths and gate the keyboard calls and animations.
 */
package com.velnorel.youbiquan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.utils.prefs.CommonStatusPrefManager;
import com.velnorel.youbiquan.widget.postView.EmojiView;
import com.velnorel.youbiquan.widget.text.ForumEditText;

/**
 * 发微动态
 */
public class SendMicroView extends LinearLayout {

    private View contentView;
    private LayoutInflater inflater;
    private View sendTopLayout;
    private View postInputLayout;
    private ForumEditText postEt;
    private TextView postTv;
    private View postBtn;
    private View emojiBtn;
    /**
     * Spacer under the input row; adjustHeight sets it to keyboardHeight to reserve room for the
     * keyboard or emoji panel, or to 0 to collapse it.
     */
    private FrameLayout variableLayout;
    /**
     * emoji布局
     */
    private EmojiView emojiView;

    private boolean isShowEmoji;
    /**
     * True from the start of an expand or collapse until showPostEt or the collapse end callback
     * clears it; blocks a second animation meanwhile.
     */
    private boolean isAnimPlaying;
    /**
     * Reset to false on every inset pass and set true only there when the bottom inset shows the
     * keyboard, so showKeyboard and hideKeyboard act on the last pass seen.
     */
    private boolean isShowKeyboard;

    /**
     * 键盘高度
     */
    private int keyboardHeight;

    /**
     * True once the edit field is shown after expanding; cleared when the collapse animation ends.
     */
    private boolean isShowPostEt;
    /**
     * postTv's width captured just before expanding, used as the target width when collapsing.
     */
    private int startPostTvWidth;
    private OnSendViewListener mOnSendViewListener;

    public interface OnSendViewListener {
        void post(String contentStr);
    }

    public View getSendTopLayout() {
        return sendTopLayout;
    }

    public void setOnSendViewListener(OnSendViewListener mOnSendViewListener) {
        this.mOnSendViewListener = mOnSendViewListener;
    }

    /**
     * Also puts back the "评论" hint, undoing any setEditTextHint call.
     */
    public void clearText() {
        if (postEt != null) {
            postEt.setText("");
            postEt.setHint("评论");
        }
    }

    public void setEditTextHint(String hintStr) {
        if (postEt != null) {
            postEt.setHint(hintStr);
        }
    }

    public SendMicroView(Context context) {
        super(context);
        init();
    }

    public SendMicroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SendMicroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFitsSystemWindows(true);
        // Height from an earlier inset pass of this view or of SendView, which uses the same key;
        // no positive value means the keyboard has not been measured yet.
        keyboardHeight = CommonStatusPrefManager.getIntValue(getContext(), "keyboard_height");
        inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the XML root's layout_ attributes are not applied; addView
        // at the end attaches it with this layout's default params.
        contentView = inflater.inflate(R.layout.include_send_micro_view, null);
        sendTopLayout = contentView.findViewById(R.id.send_top_layout);
        postInputLayout = contentView.findViewById(R.id.send_input_layout);
        postEt = (ForumEditText) contentView.findViewById(R.id.send_input_et);
        postTv = (TextView) contentView.findViewById(R.id.send_tv);
        postTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animShowPostEt();
            }
        });
        postBtn = contentView.findViewById(R.id.send_btn);
        postBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input only shows a toast and never reaches the listener; the field is not
                // cleared here, clearText does that.
                String contentStr = postEt.getText().toString().trim();
                if (TextUtils.isEmpty(contentStr)) {
                    ToastUtils.showMsgByShort(getContext(), "请输入内容");
                    return;
                }

                if (mOnSendViewListener != null) {
                    mOnSendViewListener.post(contentStr);
                }
            }
        });

        emojiBtn = contentView.findViewById(R.id.emoji_btn);
        emojiBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowEmoji) {
                    // 隐藏emoji并显示键盘
                    hideEmoji();
                    // variableLayout keeps its height, so the space stays reserved while the
                    // keyboard rises, and the next inset pass finds the panel already hidden.
                    showKeyboard(postEt);
                } else {
                    // 显示emoji
                    showEmoji();
                    emojiBtn.setSelected(true);
                    // With a known height the panel gets that height and the keyboard is
                    // dismissed, so the panel replaces it in place. With none, the keyboard is
                    // opened instead; the inset pass then measures it, sees isShowEmoji, hides it
                    // again and sizes the panel.
                    if (keyboardHeight > 0) {
                        // 有键盘的高度，直接隐藏键盘
                        adjustHeight(keyboardHeight);
                        hideKeyboard();
                    } else {
                        showKeyboard(postEt);
                    }
                }
            }
        });
        variableLayout = (FrameLayout) contentView.findViewById(R.id.variable_layout);
        emojiView = (EmojiView) contentView.findViewById(R.id.emojiView);
        // Links the emoji panel to postEt.
        emojiView.setEmojiEditText(postEt);
        addView(contentView);
    }

    private void showEmoji() {
        isShowEmoji = true;
        emojiView.setVisibility(VISIBLE);
    }

    /**
     * Leaves variableLayout's height alone; callers resize it.
     */
    private void hideEmoji() {
        isShowEmoji = false;
        emojiView.setVisibility(GONE);
        emojiBtn.setSelected(false);
    }

    /**
     * 隐藏键盘和emoji
     */
    public void hidePostExtension() {
        // Collapse the reserved space here only when the panel held it; an open keyboard's space
        // is collapsed by the inset pass that follows hiding it.
        if (isShowEmoji) {
            hideEmoji();
            adjustHeight(0);
        }
        hideKeyboard();
    }

    public void animHidePostEt() {
        if (isShowEmoji) {
            // Checked before hideEmoji because hideEmoji clears isShowEmoji.
            adjustHeight(0);
        }
        hideEmoji();
        hideKeyboard();
        if (isShowPostEt && !isAnimPlaying) {
            isAnimPlaying = true;
            // Shrinks postTv from its current width back to startPostTvWidth over 300 ms;
            // setPostInputAnim applies each value.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "postInputAnim", postTv.getWidth(), startPostTvWidth);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Visibility and flags are restored only here, so isAnimPlaying blocks a new
                    // expand for the whole 300 ms.
                    postTv.setVisibility(View.VISIBLE);
                    postInputLayout.setVisibility(View.INVISIBLE);
                    postBtn.setVisibility(View.INVISIBLE);
                    isAnimPlaying = false;
                    isShowPostEt = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.setDuration(300).start();
            // Slides postBtn from its place to 1.3 of its own width to the right, alongside the
            // width animation.
            TranslateAnimation tAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, 1.3f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            tAnim.setDuration(300);
            tAnim.setInterpolator(new AccelerateInterpolator());
            postBtn.startAnimation(tAnim);
        }
    }

    /**
     * Final state of the expand; it also clears isAnimPlaying, ending the guard set in
     * animShowPostEt.
     */
    public void showPostEt() {
        postTv.setVisibility(View.INVISIBLE);
        postInputLayout.setVisibility(View.VISIBLE);
        postBtn.setVisibility(View.VISIBLE);
        // Focus comes first because showKeyboard uses the showSoftInput path on postEt only when
        // postEt is focused.
        postEt.requestFocus();
        showKeyboard(postEt);
        isShowPostEt = true;
        isAnimPlaying = false;
    }

    public void animShowPostEt() {
        // Expand only from the collapsed state with no animation running.
        if (!isShowPostEt && !isAnimPlaying) {
            startPostTvWidth = postTv.getWidth();
            isAnimPlaying = true;
            // Widens postTv from its current width to postEt's width over 300 ms.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "postInputAnim", startPostTvWidth, postEt.getWidth());
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(300).start();

            // postBtn starts 1.3 of its own width to the right and slides in from 200 ms to 400 ms
            // with an overshoot; its end, after the 300 ms width animation, calls showPostEt.
            TranslateAnimation tAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    1.3f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            tAnim.setStartOffset(200);
            tAnim.setDuration(200);
            tAnim.setInterpolator(new OvershootInterpolator());
            tAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animaRtion) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showPostEt();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            postBtn.startAnimation(tAnim);
        } else if (!isShowKeyboard && !isShowEmoji) {
            postEt.requestFocus();
            showKeyboard(postEt);
        }
    }

    /**
     * Setter for the "postInputAnim" animator property; each animated value becomes postTv's
     * layout width.
     */
    private void setPostInputAnim(int width) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) postTv.getLayoutParams();
        lp.width = width;
        postTv.setLayoutParams(lp);
    }

    private void showKeyboard(EditText postEt) {
        // Skipped while the last inset pass saw the keyboard. Prefers postEt when it has focus,
        // then the activity's focused EditText, and otherwise toggles the input method.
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
        // Acts only if the last inset pass saw the keyboard, which is why fitSystemWindows sets
        // isShowKeyboard before calling this. Hides through the focused EditText's window token,
        // or toggles when none is focused.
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
        // Zeroing top here and bottom below keeps super from padding for the status bar or
        // keyboard; the keyboard space is reserved through variableLayout instead.
        insets.top = 0;
        // Recomputed on every pass and stays false unless this pass sees the keyboard.
        isShowKeyboard = false;
        // Until sendTopLayout has been laid out, nothing is resized and the bottom inset passes
        // through to super.
        if (sendTopLayout.getHeight() != 0) {
            // 初始化完成
            boolean isFirst = false;
            // A positive bottom that differs from the stored height is a new measurement: stored 0
            // and bottom 800 make keyboardHeight 800, which is persisted.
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
                    // measured, so it is hidden again, with the flag set first so hideKeyboard
                    // does not skip.
                    if (isFirst) {
                        // 正在显示emoji键盘
                        isShowKeyboard = true;
                        hideKeyboard();
                    } else {
                        // 正在显示键盘隐藏emoji
                        hideEmoji();
                        isShowKeyboard = true;
                    }
                } else {
                    // 键盘正常显示，无emoji，adjust
                    isShowKeyboard = true;
                }
                // Either way the reserved space is keyboardHeight, filled now by the keyboard or
                // by the panel.
                adjustHeight(keyboardHeight);
            } else {
                // 键盘降下
                if (isShowEmoji) {
                    // emoji显示，adjust
                    adjustHeight(keyboardHeight);
                } else {
                    // emoji隐藏，adjust
                    adjustHeight(0);
                }
            }
            insets.bottom = 0;
        }
        return super.fitSystemWindows(insets);
    }

    /**
     * Only variableLayout is resized; the input row above keeps its size.
     */
    private void adjustHeight(int newHeight) {
        ViewGroup.LayoutParams lp = variableLayout.getLayoutParams();
        lp.height = newHeight;
        variableLayout.setLayoutParams(lp);
    }
}
