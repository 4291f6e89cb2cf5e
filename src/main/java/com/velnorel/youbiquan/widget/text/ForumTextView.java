/*
 * TextView that turns plain text into styled, clickable content: every non-empty setText runs
 * emoji conversion, link detection, keyword highlighting and a subclass hook, in that order, on
 * one SpannableStringBuilder before passing it to TextView. The link style read from the ForumText
 * attributes chooses the movement method: the image style installs InteractiveSpanMovementMethod,
 * the underline style installs LinkMovementMethod, and the normal style installs none. Touches go
 * through the interactive method unless textClick is set. Keyword and color setters only store
 * values, which the next setText applies.
 */
package com.velnorel.youbiquan.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.ui.CommonBrowserActivity;
import com.velnorel.youbiquan.widget.text.emoji.EmojiiconHandler;
import com.velnorel.youbiquan.widget.text.method.InteractiveSpanMovementMethod;

import java.util.HashSet;
import java.util.Set;

/**
 * 功能：有@和话题TextView
 */
public class ForumTextView extends TextView {

    /**
     * 一般文本，无@/话题/网页链接
     */
    public static final int ForumText_linkUrlStyle_normal = 0;
    /**
     * 网页链接高亮，不带图标
     */
    public static final int ForumText_linkUrlStyle_underline = 1;
    /**
     * 网页链接高亮，自定义图标
     */
    public static final int ForumText_linkUrlStyle_image = 2;

    /**
     * Emoji size in pixels used by setText; it starts as the line height.
     */
    private int mEmojiconSize;
    /**
     * One of the three ForumText_linkUrlStyle_* values, read from the layout attributes and passed
     * to ForumTextAnalyzer.addLinks.
     */
    private int linkUrlStryle;
    /**
     * When true, touches go to the normal TextView handling instead of the interactive span
     * movement method.
     */
    private boolean textClick;

    /**
     * Static, so the lazy listener creation in getLinkListener locks on one object that all
     * instances share.
     */
    private static final Object mLock = new Object();
    /**
     * Set only for the image link style; it stays null otherwise, and onTouchEvent then falls back
     * to TextView's handling.
     */
    private MovementMethod mInteractiveSpanMovementMethod;

    private ForumTextAnalyzer.LinkListener linkListener;
    private int highlightColor;
    /**
     * Stays null until a setHighlightKeyword call stores keywords; it is passed as is to
     * addHighlight.
     */
    private Set<String> highlightKeywords;

    public void setTextClick(boolean textClick) {
        this.textClick = textClick;
    }

    public ForumTextView(Context context) {
        this(context, null);
    }

    public ForumTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.style.TextAppearance);
    }

    public ForumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The checks run in order: textClick first, then whether the interactive method exists.
        // The interactive method gets the current text as a SpannableString together with the
        // event.
        return textClick ? super.onTouchEvent(event) :
                mInteractiveSpanMovementMethod != null ?
                        mInteractiveSpanMovementMethod.onTouchEvent(this, SpannableString.valueOf(getText()), event) :
                        super.onTouchEvent(event);
    }

    private void init(Context context, AttributeSet attrs) {
        mEmojiconSize = getLineHeight();
        // Positions 0 and 1 of the ForumText attribute array supply the click flag and the link
        // style, with defaults false and normal.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ForumText);
        textClick = a.getBoolean(0, false);
        linkUrlStryle = a.getInteger(1, ForumText_linkUrlStyle_normal);
        a.recycle();

        // The normal style matches no case, so no movement method is set and
        // mInteractiveSpanMovementMethod stays null.
        switch (linkUrlStryle) {
            case ForumText_linkUrlStyle_image:
                mInteractiveSpanMovementMethod = InteractiveSpanMovementMethod.getInstance();
                setMovementMethod(mInteractiveSpanMovementMethod);
                break;
            case ForumText_linkUrlStyle_underline:
                setMovementMethod(LinkMovementMethod.getInstance());
                break;
        }
    }


    /**
     * By default this builds a listener that opens the clicked url in CommonBrowserActivity. The
     * check, lock and check again pattern creates it once, and a listener given through
     * setLinkListener is returned as is.
     */
    public ForumTextAnalyzer.LinkListener getLinkListener() {
        if (linkListener == null) {
            synchronized (mLock) {
                if (linkListener == null) {
                    linkListener = new ForumTextAnalyzer.LinkListener() {
                        @Override
                        public void onClick(String url) {
                            CommonBrowserActivity.enterActivity(getContext(), 0, "", url);
                        }
                    };
                }
            }
        }
        return linkListener;
    }

    public void setLinkListener(ForumTextAnalyzer.LinkListener linkListener) {
        this.linkListener = linkListener;
    }

    /**
     * The new size is used only by the next setText; text already shown is not reprocessed.
     */
    public void setmEmojiconSize(int mEmojiconSize) {
        this.mEmojiconSize = mEmojiconSize;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text skips all span work and goes straight to TextView.
        if (!TextUtils.isEmpty(text)) {
            final SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            EmojiiconHandler.addEmojis(getContext(), ssb, mEmojiconSize, false);
            // Links are added after emoji, on the same builder, and the call receives the line
            // height and the link style.
            ForumTextAnalyzer.addLinks(ssb, getLinkListener(), getLineHeight(), linkUrlStryle);
            //添加关键字高亮
            ForumTextAnalyzer.addHighlight(ssb, highlightKeywords, highlightColor);
            //添加其他自定义的Span
            addOtherSpan(ssb);
            text = ssb;
        }
        // TextView's one-argument setText also lands in this override, so any text set on the view
        // takes this path.
        super.setText(text, type);
    }

    /**
     * 添加其他类型的spanable
     *
     * @param ssb
     */
    protected void addOtherSpan(SpannableStringBuilder ssb) {
    }

    @Override
    public void setHighlightColor(int highlightColor) {
        // Overrides TextView's setter without calling it. The value is kept only for keyword
        // highlighting, so TextView's own selection highlight color does not change.
        this.highlightColor = highlightColor;
    }

    /**
     * 高亮关键字，以默认颜色
     */
    public void setHighlightKeyword(String highlightKeyword) {
        // A null or empty keyword leaves the earlier keywords and color untouched.
        if (!TextUtils.isEmpty(highlightKeyword)) {
            setHighlightKeyword(highlightKeyword, getResources().getColor(R.color.search_high_light));
        }
    }

    /**
     * 高亮关键字，以自定义颜色
     */
    public void setHighlightKeyword(String highlightKeyword, int highlightColor) {
        // Replaces any earlier keywords with this single one. Unlike the one-argument form, this
        // form stores a null or empty keyword as well.
        if (highlightKeywords == null) {
            highlightKeywords = new HashSet<>();
        }
        highlightKeywords.clear();
        highlightKeywords.add(highlightKeyword);
        this.highlightColor = highlightColor;
    }


    /**
     * 高亮关键字，以默认颜色
     */
    public void setHighlightKeyword(Set<String> highlightKeyword) {

        // A null or empty set changes nothing, so the earlier keywords stay.
        if (!CollectionsUtils.isEmpty(highlightKeyword)) {
            setHighlightKeyword(highlightKeyword, getResources().getColor(R.color.search_high_light));
        }
    }


    /**
     * 高亮关键字，以自定义颜色
     */
    public void setHighlightKeyword(Set<String> highlightKeyword, int highlightColor) {
        // The caller's elements are copied into the view's own set, so later changes to the
        // argument do not affect highlighting; a null or empty set keeps the old keywords and
        // color.
        if (!CollectionsUtils.isEmpty(highlightKeyword)) {
            if (highlightKeywords == null) {
                highlightKeywords = new HashSet<>();
                highlightKeywords.addAll(highlightKeyword);
            } else {
                highlightKeywords.clear();
                highlightKeywords.addAll(highlightKeyword);
            }

            this.highlightColor = highlightColor;
        }

    }
}
