/*
 * EditText in which mentions and topics are inserted as colored tag spans that act as single
 * units. Typing a tag's start character, or calling doHashTagAction from a button, opens a picker
 * activity for a result. The host activity must forward onActivityResult here; that method builds
 * a HashTag and calls addHashTag, which inserts start string, name and end string wrapped in a
 * HashTagForegroundColorSpan. AtTextWatcher makes deleting into a tag a two-step action: the first
 * attempt marks the span and restores the text, and the second removes the whole span.
 * getHashTagList reads the spans back as FeedResource entries.
 */
package com.velnorel.youbiquan.widget.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.model.topic.HashTag;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.ui.topic.FragmentTopicSearch;
import com.velnorel.youbiquan.ui.user.FollowingListActivity;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.velnorel.youbiquan.widget.text.emoji.EmojiiconHandler;
import com.velnorel.youbiquan.widget.text.spans.HashTagForegroundColorSpan;
import com.zx.datamodels.content.bean.FeedResource;
import com.zx.datamodels.content.bean.entity.Topic;
import com.zx.datamodels.user.bean.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现标签功能的EditText
 */
public class HashTagForumEditText extends ForumEditText implements View.OnTouchListener {

    /**
     * Carried from doHashTagAction to onActivityResult. A false value means the start character
     * was typed and must be removed before the tag is inserted.
     */
    private boolean isAddStartString;
    /**
     * The watcher reacts only to the start strings of the types in this list; it holds all three
     * types by default.
     */
    private List<EnumHashTagType> hashTagTypes = new ArrayList<EnumHashTagType>();
    /**
     * Request codes the pickers return with; onActivityResult switches on them.
     */
    private static final int REQUEST_CODE_AT = 10001;
    private static final int REQUEST_CODE_TOPIC = 10002;
    private static final int REQUEST_CODE_STOCK = 10003;

    public HashTagForumEditText(Context context) {
        super(context);
        init();
    }

    public HashTagForumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HashTagForumEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        //默认加入At、Topic、Stock 跟标签
        hashTagTypes.add(EnumHashTagType.AT);
        hashTagTypes.add(EnumHashTagType.TOPIC);
        hashTagTypes.add(EnumHashTagType.STOCK);
        // The watcher drives both the two-step tag deletion and the picker that opens on a typed
        // start character.
        addTextChangedListener(new AtTextWatcher());
        setOnTouchListener(this);
    }


    /**
     * 初始化标签
     */
    public void initHashTagType(List<EnumHashTagType> data) {
        // Replaces the defaults. A null or empty list leaves no types, so typing a start character
        // opens nothing.
        hashTagTypes.clear();
        if (!CollectionsUtils.isEmpty(data)) {
            hashTagTypes.addAll(data);
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A touch clears the will-delete mark on every tag, so after a tap, a tag marked by one
        // backspace has to be marked again.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Editable editable = getText();
                int len = editable.length();
                HashTagForegroundColorSpan[] spans = editable.getSpans(0, len, HashTagForegroundColorSpan.class);
                for (int i = 0; i < spans.length; i++) {
                    spans[i].setIsWillDelete(false);
                }
                //onTouch后立刻invalidate渲染并没有作用，需要setSelection或append才生效
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    invalidate();
                } else {
                    append(" ");
                    getText().delete(getText().length() - 1, getText().length());
                }
                break;
        }
        // Returning false lets EditText handle the touch normally, including cursor placement.
        return false;
    }


    /**
     * 获取编辑框中标签列表
     */
    public List<FeedResource> getHashTagList() {
        // Returns null, not an empty list, when the text holds no tags.
        Editable editable = getText();
        int len = editable.length();
        HashTagForegroundColorSpan[] spanList = editable.getSpans(0, len, HashTagForegroundColorSpan.class);
        List<FeedResource> feedResources = null;
        if (spanList.length > 0) {
            feedResources = new ArrayList<FeedResource>();
            for (int i = 0; i < spanList.length; i++) {
                HashTagForegroundColorSpan hashTagForegroundColorSpan = spanList[i];
                FeedResource feedResource = new FeedResource();
                // Each entry takes the sub type stored on the span's HashTag, the span's id string
                // and its full inserted text, start and end strings included.
                feedResource.setObjType(hashTagForegroundColorSpan.getHashTag().getSubType());
                feedResource.setObjId(hashTagForegroundColorSpan.getId());
                feedResource.setContent(hashTagForegroundColorSpan.getContent());
                feedResources.add(feedResource);
            }
        }
        return feedResources;
    }


    /**
     * 执行对应点击事件 isAddStartString: 是否带上tag, 如点击"@"按钮，也要加上"@"符号
     */
    public void doHashTagAction(EnumHashTagType enumHashTagType, boolean isAddStartString) {
        // Kept in a field because it is needed only later, in onActivityResult after the picker
        // returns.
        this.isAddStartString = isAddStartString;
        switch (enumHashTagType) {
            case AT:
                //用户@
                if (LoginUtils.getInstance().isLogin(getContext(), new LoginUtils.OnLoginListener() {
                    @Override
                    public void success(boolean register) {
                        FollowingListActivity.enterActivityForResult(
                                (Activity) HashTagForumEditText.this.getContext(), UserPrefManager.getUserId(getContext()), 8, REQUEST_CODE_AT);
                    }
                })) {
                    FollowingListActivity.enterActivityForResult(
                            (Activity) getContext(), UserPrefManager.getUserId(getContext()), 8, REQUEST_CODE_AT);

                }
                break;
            case TOPIC:
                //话题
                if (LoginUtils.getInstance().isLogin(getContext(), new LoginUtils.OnLoginListener() {
                    @Override
                    public void success(boolean register) {
                        SearchDialogActivity.showForResult((Activity) HashTagForumEditText.this.getContext(),
                                FragmentTopicSearch.newInstance(4, 0),
                                "请输入话题", 0, REQUEST_CODE_TOPIC);
                    }
                })) {
                    SearchDialogActivity.showForResult((Activity) getContext(),
                            FragmentTopicSearch.newInstance(4, 0),
                            "请输入话题", 0, REQUEST_CODE_TOPIC);
                }
                break;
            // STOCK opens no picker, so typing its start string only leaves the character in the
            // text.
            case STOCK:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry an Intent are handled, and the switch goes by request code
        // alone.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_AT:
                    //at
                    if (data != null) {
                        User user = (User) data.getSerializableExtra("extra_user");
                        if (user != null) {
                            HashTag hashTag = HashTag.getHashTag(EnumHashTagType.AT);
                            // Mentions get sub type 40, which getHashTagList later reports as the
                            // object type.
                            hashTag.setSubType(40);
                            addHashTag(isAddStartString, hashTag, LongUtils.parseToLong(user.getUserId()), user.getUserName());
                        }
                    }
                    break;
                case REQUEST_CODE_TOPIC:
                    //话题
                    if (data != null) {
                        Topic topic = (Topic) data.getSerializableExtra("extra_topic");
                        if (topic != null) {
                            HashTag hashTag = HashTag.getHashTag(EnumHashTagType.TOPIC);
                            // The topic sub type comes from the topic's own type, parsed to an
                            // int.
                            hashTag.setSubType(IntegerUtils.parseToInt(topic.getTopicType()));
                            addHashTag(isAddStartString, hashTag, LongUtils.parseToLong(topic.getTopicId()), topic.getTopicContent());
                        }
                    }
                    break;

                default:
                    break;

            }

        }
    }


    //添加标签
    public void addHashTag(boolean isAddStartString, HashTag hashTag, long id, String tag) {

        // Inserts at the cursor start; when the start character was typed, the cursor sits just
        // after it.
        int index = getSelectionStart();
        Editable editable = getText();
        String startString = hashTag.getType().getStartString();
        String endString = hashTag.getType().getEndString();
        String text = "";

        //不带startString
        if (!isAddStartString) {
            // Removes the typed start character so that the tag's own start string replaces it.
            // For example, with the cursor at 5 after typing '@', characters 4 to 5 are deleted
            // and the tag goes in at 4.
            editable.delete(index - 1, index);

            index--;
        }
        // A user named Ann becomes '@Ann ' and a topic 'news' becomes '#news#'.
        text += startString;
        text += tag;
        text += endString;

        SpannableString ss = SpannableString.valueOf(text);
        // Emoji codes inside the name are converted before the tag span is laid over the whole
        // string.
        EmojiiconHandler.addEmojis(getContext(), ss, getLineHeight(), 0, -1, false);

        HashTagForegroundColorSpan atSpan = new HashTagForegroundColorSpan(getResources().getColor(R.color.orange));
        atSpan.setId(String.valueOf(id));
        atSpan.setContent(text);
        atSpan.setHashTag(hashTag);
        // EXCLUSIVE_EXCLUSIVE keeps text typed right at either edge out of the span, so the span
        // covers exactly the inserted tag.
        ss.setSpan(atSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The insert fires the watcher. Its added string is the whole tag, which is longer than
        // any one-character start string, so no picker opens again.
        editable.insert(index, ss);
    }


    /**
     * Keeps tags whole. st and en carry a range to delete from beforeTextChanged to onTextChanged,
     * while isRecover, curSequence and selection carry a pending restore of the earlier text and
     * cursor.
     */
    private class AtTextWatcher implements TextWatcher {

        private int st;
        private int en;
        private boolean isRecover;
        private CharSequence curSequence;
        /**
         * -1 means no cursor move is pending.
         */
        private int selection = -1;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            L.i("beforeTextChanged : " + s + " start: " + start + " after: " + after + " count: " + count);
            // Reset on every call so that a range from an earlier change is never applied twice.
            st = -1;
            en = -1;
            // The restoring setText runs this watcher again; isRecover makes that nested call skip
            // all checks and clears the flag.
            if (isRecover) {
                isRecover = false;
                return;
            }

            Editable editable = getText();

            // count > 0 means characters are being removed or replaced.
            if (count > 0) {
                //删除的情况
                HashTagForegroundColorSpan[] spans = editable.getSpans(0, editable.length(), HashTagForegroundColorSpan.class);
                if (spans.length > 0) {
                    //标记将要删除的区域
                    for (int i = 0; i < spans.length; i++) {
                        int spanStart = editable.getSpanStart(spans[i]);
                        int spanEnd = editable.getSpanEnd(spans[i]);
                        boolean isWillDelete = spans[i].isWillDelete();
                        // The edit starts inside this tag; st == -1 limits this check to the first
                        // tag found.
                        if (start < spanEnd && start >= spanStart && st == -1) {

                            // On the second attempt, the range runs from the tag start to its end
                            // minus count, because the removed characters are already gone when
                            // onTextChanged deletes. For example, a tag at 3..8 with a backspace
                            // at 7 gives st 3 and en 7.
                            if (isWillDelete) {
                                st = spanStart;
                                en = spanEnd - count;
                            } else {
                                // On the first attempt, the tag is marked, the cursor target
                                // becomes its end, and the current text is saved so that
                                // onTextChanged can put it back and undo the removal.
                                spans[i].setIsWillDelete(true);
                                invalidate();
                                isRecover = true;
                                selection = spanEnd;
                                curSequence = s.subSequence(0, s.length());
                            }

                        }
                        //起始删除位置&插入的位置在某区域中
                        if (start + count - 1 >= spanStart && start + count - 1 < spanEnd) {

                            if (isWillDelete) {
                                if (st == -1) {
                                    st = spanStart;
                                }
                                en = spanEnd - count;
                            } else {
                                spans[i].setIsWillDelete(true);
                                invalidate();
                                isRecover = true;
                                selection = spanEnd;
                                curSequence = s.subSequence(0, s.length());
                            }
                        }
                    }
                }

                // A removal never reaches the insert check below.
                return;
            }

            /**
             * 不让光标插入到列表项中
             */
            if (after > 0) {

                HashTagForegroundColorSpan[] spans = editable.getSpans(0, editable.length(), HashTagForegroundColorSpan.class);
                if (spans.length > 0) {
                    for (int i = 0; i < spans.length; i++) {
                        int spanStart = editable.getSpanStart(spans[i]);
                        int spanEnd = editable.getSpanEnd(spans[i]);
                        //在某一标签内部，不让内部插入
                        if (start < spanEnd && start > spanStart) {
                            boolean isWillDelete = spans[i].isWillDelete();
                            // For a marked tag, the range covers the tag plus the inserted
                            // characters, which now sit inside it, so onTextChanged deletes both.
                            if (isWillDelete) {
                                st = spanStart;
                                en = spanEnd + after;
                                return;
                            } else {
                                // An unmarked tag is marked and the text restored. The typed
                                // characters are dropped and the cursor goes to one before the tag
                                // end.
                                spans[i].setIsWillDelete(true);
                                invalidate();
                                isRecover = true;
                                selection = spanEnd - 1;
                                curSequence = s.subSequence(0, s.length());
                            }
                            return;
                        }

                    }

                }
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            L.i("CharSequence : " + s + " start: " + start + " before: " + before + " count: " + count);
            Editable editable = getText();
            // During a restore, the saved text is set back; curSequence is cleared only after that
            // nested pass has run.
            if (isRecover) {
                if (curSequence != null) {
                    setText(curSequence);
                    curSequence = null;
                }
            } else {
                if (st != -1 && en != -1) {
                    //删除列表项
                    if (en > st) {
                        editable.delete(st, en);
                    }

                    st = -1;
                    en = -1;
                }
                if (selection != -1) {
                    int selectionTemp = selection;
                    //不允许超过边界
                    selectionTemp = selectionTemp >= getText().length() ? getText().length() - 1 : selectionTemp;
                    setSelection(selectionTemp);
                    selection = -1;
                }
                //插入的情况
                if (count > 0 && s.length() >= (start + count)) {
                    if (start < s.length()) {
                        String addStr = s.subSequence(start, count + start).toString();
                        for (int i = 0; i < hashTagTypes.size(); i++) {
                            // Each start string is one character, so pasting several characters at
                            // once never matches.
                            if (addStr.equals(hashTagTypes.get(i).getStartString())) {
                                doHashTagAction(hashTagTypes.get(i), false);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            L.i("afterTextChanged : " + s);
        }
    }
}
