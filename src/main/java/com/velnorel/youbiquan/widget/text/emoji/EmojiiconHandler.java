/*
 * Replaces supported emoji characters in a Spannable with EmojiconSpan image spans, using a static
 * table from Unicode code point to drawable resource id. The shorter addEmojis overloads fill in
 * defaults and call the six-argument version, which walks the text one code point at a time, looks
 * each one up in the table and covers every hit with a span over exactly that character's chars. A
 * cap on spans per text bounds the work and also counts spans already attached. getEmojiResId uses
 * the same table to look up the first code point of a single string.
 */
package com.velnorel.youbiquan.widget.text.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;

import cc.drabeto.yijiaosuo.R;

public final class EmojiiconHandler {
    /**
     * 单个Textview最多的表情个数
     */
    private static final int MAX_ICON_COUNT = 300;

    /**
     * Keys are full Unicode code points and values are drawable ids; 200 is only the initial
     * capacity. Looking up a missing key yields SparseIntArray's default of 0, which the callers
     * treat as "no image".
     */
    public static final SparseIntArray sEmojisMap = new SparseIntArray(200);

    static {
        // Keys above 0xFFFF are stored as whole code points, so they only match when the text is
        // read with codePointAt, never one char at a time.
        sEmojisMap.put(0x1F603, R.drawable.emoji_1f603);
        sEmojisMap.put(0x1F601, R.drawable.emoji_1f601);
        sEmojisMap.put(0x1F60D, R.drawable.emoji_1f60d);
        sEmojisMap.put(0x1F60F, R.drawable.emoji_1f60f);
        sEmojisMap.put(0x1F60E, R.drawable.emoji_1f60e);
        sEmojisMap.put(0x1F62D, R.drawable.emoji_1f62d);
        sEmojisMap.put(0x1F61A, R.drawable.emoji_1f61a);
        sEmojisMap.put(0x1F624, R.drawable.emoji_1f624);
        sEmojisMap.put(0x1F637, R.drawable.emoji_1f637);
        sEmojisMap.put(0x1F602, R.drawable.emoji_1f602);
        sEmojisMap.put(0x1F631, R.drawable.emoji_1f631);
        sEmojisMap.put(0x1F614, R.drawable.emoji_1f614);
        sEmojisMap.put(0x1F618, R.drawable.emoji_1f618);
        sEmojisMap.put(0x1F621, R.drawable.emoji_1f621);
        sEmojisMap.put(0x1F630, R.drawable.emoji_1f630);
        sEmojisMap.put(0x1F633, R.drawable.emoji_1f633);
        sEmojisMap.put(0x1F634, R.drawable.emoji_1f634);
        sEmojisMap.put(0x1F607, R.drawable.emoji_1f607);
        sEmojisMap.put(0x263A, R.drawable.emoji_263a); // 笑脸
        sEmojisMap.put(0x1F61C, R.drawable.emoji_1f61c);
        sEmojisMap.put(0x1F623, R.drawable.emoji_1f623);
        sEmojisMap.put(0x1F609, R.drawable.emoji_1f609);
        sEmojisMap.put(0x1F613, R.drawable.emoji_1f613);
        sEmojisMap.put(0x1F61D, R.drawable.emoji_1f61d);
        sEmojisMap.put(0x1F635, R.drawable.emoji_1f635);
        sEmojisMap.put(0x1F47F, R.drawable.emoji_1f47f);
        sEmojisMap.put(0x1F480, R.drawable.emoji_1f480);
        sEmojisMap.put(0x1F47B, R.drawable.emoji_1f47b);
        sEmojisMap.put(0x1f437, R.drawable.emoji_1f437);
        sEmojisMap.put(0x1f436, R.drawable.emoji_1f436);
        sEmojisMap.put(0x1f431, R.drawable.emoji_1f431);
        sEmojisMap.put(0x1f648, R.drawable.emoji_1f648);
        sEmojisMap.put(0x1f430, R.drawable.emoji_1f430);
        sEmojisMap.put(0x1f42e, R.drawable.emoji_1f42e);
        sEmojisMap.put(0x1f42f, R.drawable.emoji_1f42f);
        sEmojisMap.put(0x1f4a3, R.drawable.emoji_1f4a3);
        sEmojisMap.put(0x1f44d, R.drawable.emoji_1f44d);
        sEmojisMap.put(0x1f64f, R.drawable.emoji_1f64f);
        sEmojisMap.put(0x1F44E, R.drawable.emoji_1f44e);
        sEmojisMap.put(0x1F44A, R.drawable.emoji_1f44a);
        sEmojisMap.put(0x1F44C, R.drawable.emoji_1f44c);
        sEmojisMap.put(0x1F44F, R.drawable.emoji_1f44f);
        sEmojisMap.put(0x1F4AA, R.drawable.emoji_1f4aa);
        sEmojisMap.put(0x1F44B, R.drawable.emoji_1f44b);
        // A char literal widens to the same int as the equivalent hex literal, so these keys are
        // matched exactly like the others.
        sEmojisMap.put('\u270C', R.drawable.emoji_270c);
        sEmojisMap.put('\u270A', R.drawable.emoji_270a);
        sEmojisMap.put(0x1F448, R.drawable.emoji_1f448);
        sEmojisMap.put(0x1F446, R.drawable.emoji_1f446);
        sEmojisMap.put(0x1F449, R.drawable.emoji_1f449);
        sEmojisMap.put(0x1F447, R.drawable.emoji_1f447);
        sEmojisMap.put(0x1F52A, R.drawable.emoji_1f52a);// 🔪
        sEmojisMap.put(0x1F52B, R.drawable.emoji_1f52b);// 🔫
        sEmojisMap.put(0x1F4B4, R.drawable.emoji_1f4b4);// 💴
        sEmojisMap.put(0x1F4B5, R.drawable.emoji_1f4b5);// 💵
        sEmojisMap.put(0x1F4C8, R.drawable.emoji_1f4c8);// 📈
        sEmojisMap.put(0x1F4C9, R.drawable.emoji_1f4c9);// 📉
        sEmojisMap.put(0x1F4A5, R.drawable.emoji_1f4a5);// 💥
        sEmojisMap.put(0x1F4AB, R.drawable.emoji_1f4ab);// 💫
        sEmojisMap.put('\u2728', R.drawable.emoji_2728);// 2728
        sEmojisMap.put(0x1F525, R.drawable.emoji_1f525);// 🔥
        sEmojisMap.put(0x1F4AD, R.drawable.emoji_1f4ad);// 💭
        sEmojisMap.put(0x1f483, R.drawable.emoji_1f483);
        sEmojisMap.put(0x1f457, R.drawable.emoji_1f457);
        sEmojisMap.put(0x1f460, R.drawable.emoji_1f460);
        sEmojisMap.put(0x1f494, R.drawable.emoji_1f494);
        sEmojisMap.put(0x1f498, R.drawable.emoji_1f498);
        sEmojisMap.put(0x1f6ac, R.drawable.emoji_1f6ac);
        sEmojisMap.put(0x1f36d, R.drawable.emoji_1f36d);
        sEmojisMap.put(0x1f48a, R.drawable.emoji_1f48a);
        sEmojisMap.put(0x1f4f1, R.drawable.emoji_1f4f1);
        sEmojisMap.put(0x1f466, R.drawable.emoji_1f466);
        sEmojisMap.put(0x1f467, R.drawable.emoji_1f467);
        sEmojisMap.put(0x1f468, R.drawable.emoji_1f468);
        sEmojisMap.put(0x1f469, R.drawable.emoji_1f469);
        sEmojisMap.put(0x1f474, R.drawable.emoji_1f474);
        sEmojisMap.put(0x1f475, R.drawable.emoji_1f475);
        sEmojisMap.put(0x1f477, R.drawable.emoji_1f477);
        sEmojisMap.put(0x1f46a, R.drawable.emoji_1f46a);
        sEmojisMap.put(0x1f48f, R.drawable.emoji_1f48f);
        sEmojisMap.put(0x1f46e, R.drawable.emoji_1f46e);
        sEmojisMap.put('\u2614', R.drawable.emoji_2614);
        sEmojisMap.put('\u2600', R.drawable.emoji_2600);
        sEmojisMap.put('\u2744', R.drawable.emoji_2744);
        sEmojisMap.put(0x1F339, R.drawable.emoji_1f339);// 🌹
        sEmojisMap.put(0x1f33b, R.drawable.emoji_1f33b);// 🌻
        sEmojisMap.put(0x1f343, R.drawable.emoji_1f343);// 🍃
        sEmojisMap.put(0x1F48B, R.drawable.emoji_1f48b);// 💋
        sEmojisMap.put(0x1F4AF, R.drawable.emoji_1f4af);// 💯
        sEmojisMap.put(0x1F381, R.drawable.emoji_1f381);// 🎁
        sEmojisMap.put(0x1F385, R.drawable.emoji_1f385);// 🎅
        sEmojisMap.put(0x1F451, R.drawable.emoji_1f451);// 👑
        sEmojisMap.put('\u26BD', R.drawable.emoji_26bd);// ⚽
        sEmojisMap.put(0x1F3E0, R.drawable.emoji_1f3e0);// 🏠
        sEmojisMap.put(0x1F689, R.drawable.emoji_1f689);// 🚉
        sEmojisMap.put('\u2708', R.drawable.emoji_2708);// ✈
        sEmojisMap.put(0x1f3b8, R.drawable.emoji_1f3b8);
        sEmojisMap.put(0x1f48d, R.drawable.emoji_1f48d);
        sEmojisMap.put(0x1f48e, R.drawable.emoji_1f48e);
        sEmojisMap.put(0x1f50d, R.drawable.emoji_1f50d);
        sEmojisMap.put('\u231B', R.drawable.emoji_231b);//⌛
    }


    /**
     * The private constructor prevents instances; all state and behaviour is static.
     */
    private EmojiiconHandler() {

    }

    /**
     * 获取表情对应的图片的资源id 如果没有 返回 0
     */
    private static int getEmojiResource(int codePoint) {
        return sEmojisMap.get(codePoint);
    }


    /**
     * Start 0 and length -1 make the main overload scan the whole text.
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize) {
        addEmojis(context, text, emojiSize, 0, -1, false);
    }

    /**
     * textLength is a char count from textStart; a negative or too-large value means "to the end
     * of the text".
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int textStart, int textLength) {
        addEmojis(context, text, emojiSize, textStart, textLength, false);
    }

    public static void addEmojis(Context context, Spannable text, int emojiSize, boolean useSystemDefault) {
        addEmojis(context, text, emojiSize, 0, -1, useSystemDefault);
    }

    public static void addEmojis(Context context, Spannable text, int emojiSize, int textStart, int textLength,
                                 boolean useSystemDefault) {
        // With the flag set, the method returns before touching the text, so no spans are added.
        if (useSystemDefault) {
            return;
        }

        int textLengthMax = text.length();
        // Checks how many chars remain after textStart, so textLength can be turned from a count
        // into an exclusive end index.
        int textLengthToProcessMax = textLengthMax - textStart;

        // Example: with a text length of 10, textStart 2 and textLength 5, 5 < 8 so the end
        // becomes 7 and indices 2..6 are scanned; textLength -1 or 8 or more gives an end of 10.
        if (textLength < 0 || textLength >= textLengthToProcessMax) {
            textLength = textLengthMax;
        } else {
            textLength += textStart;
        }

        // Existing spans are counted over the whole text, not just the range, so repeated calls on
        // one Spannable share a single budget; once it is over MAX_ICON_COUNT the call adds
        // nothing.
        EmojiconSpan[] oldSpans = text.getSpans(0, textLengthMax, EmojiconSpan.class);
        if (oldSpans.length > MAX_ICON_COUNT) {
            return;
        }
        int allIconCount = oldSpans.length;
        int i = textStart;
        // Stops at the end index or as soon as the total span count reaches MAX_ICON_COUNT, so at
        // most 300 spans remain after a call that starts at or under the cap.
        while (i < textLength && allIconCount < MAX_ICON_COUNT) {
            int emojiResource = 0;
            // codePointAt joins a surrogate pair into one code point, and charCount is then 2. For
            // example, 0x1F603 takes two chars, so its span covers i to i + 2 and i moves past
            // both.
            int codePoint = Character.codePointAt(text, i);
            int charCount = Character.charCount(codePoint);
            // Code points up to 0xFF skip the lookup; the table has no key that small.
            if (codePoint > 0xff) {
                emojiResource = getEmojiResource(codePoint);
                if (emojiResource > 0) {
                    allIconCount++;
                    // EXCLUSIVE_EXCLUSIVE keeps characters inserted right before or after the
                    // emoji out of its span.
                    text.setSpan(new EmojiconSpan(emojiResource, emojiSize), i, i + charCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            i += charCount;
        }
    }

    /**
     * Returns 0 for null or empty input, for a first code point at or below 0xFF, and for one
     * missing from the table.
     */
    public static int getEmojiResId(String emojiStr) {
        if (TextUtils.isEmpty(emojiStr)) {
            return 0;
        }
        int result = 0;
        int textLengthMax = emojiStr.length();
        int i = 0;
        // only the first code point is looked up
        while (i < textLengthMax) {
            int codePoint = Character.codePointAt(emojiStr, i);
            int charCount = Character.charCount(codePoint);
            if (codePoint > 0xff) {
                result = getEmojiResource(codePoint);
            }
            // The unconditional break means the loop body runs at most once.
            break;
        }
        return result;
    }
}
