/*
 * Works on a SpannableStringBuilder in place. addLinks finds addresses with URL_PATTERN and either
 * underlines them or swaps each for a tappable label, and addHighlight colours keyword matches.
 * Both scan a String snapshot of the builder taken before any change. The label span reports taps
 * to a LinkListener and implements TouchableSpan, so its pressed look depends on the touch events
 * a movement method hands it.
 */
package com.velnorel.youbiquan.widget.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velnorel.youbiquan.widget.text.spans.TouchableSpan;
import com.velnorel.youbiquan.widget.text.spans.UrlUnderlineSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds web links and search keywords in ForumTextView's text and puts the matching spans on it.
 */
public class ForumTextAnalyzer {

	private static final Pattern URL_PATTERN = Pattern.compile(
			"(?i)(https?://|www\\.)[a-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");
	private static final String LINK_LABEL = "网页链接";
	/**
	 * Opaque ARGB colour for the label text; the pressed background uses the same RGB at alpha
	 * 0x33.
	 */
	private static final int LINK_COLOR = 0xff007FDA;

	/** Receives the address of a tapped link. */
	public interface LinkListener {
		void onClick(String url);
	}

	/**
	 * Normal style leaves the text alone; underline style underlines each address in place; image
	 * style replaces each address with a short label that reports the address to the listener.
	 * The line height is accepted for sizing an icon, which this style does not draw.
	 */
	public static void addLinks(SpannableStringBuilder ssb, LinkListener listener, int lineHeight, int linkUrlStyle) {
		if (linkUrlStyle == ForumTextView.ForumText_linkUrlStyle_normal) return;
		Matcher m = URL_PATTERN.matcher(ssb.toString());
		// Collected first and applied from the end, so replacements do not move later matches.
		List<int[]> found = new ArrayList<int[]>();
		while (m.find()) found.add(new int[]{m.start(), m.end()});
		for (int i = found.size() - 1; i >= 0; i--) {
			int start = found.get(i)[0];
			int end = found.get(i)[1];
			String url = ssb.subSequence(start, end).toString();
			if (!url.toLowerCase().startsWith("http")) url = "http://" + url;
			if (linkUrlStyle == ForumTextView.ForumText_linkUrlStyle_underline) {
				ssb.setSpan(new UrlUnderlineSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// The address leaves the text, and the link span covers exactly the inserted
				// label, from start to start plus the label's length.
				ssb.replace(start, end, LINK_LABEL);
				ssb.setSpan(new LinkSpan(url, listener), start, start + LINK_LABEL.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/** Colours every occurrence of each keyword, ignoring case. */
	public static void addHighlight(SpannableStringBuilder ssb, Set<String> keywords, int color) {
		if (keywords == null) return;
		// setSpan never changes the length, so offsets found in this one snapshot stay valid for
		// every keyword.
		String text = ssb.toString();
		for (String keyword : keywords) {
			// An empty keyword would match at every position with zero width, so it is skipped.
			if (keyword == null || keyword.length() == 0) continue;
			// quote makes regex symbols in a keyword literal; UNICODE_CASE extends the case
			// folding beyond ASCII letters.
			Matcher m = Pattern.compile(Pattern.quote(keyword),
					Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
			while (m.find()) {
				// Every match gets its own span, so matches of different keywords that overlap
				// each get one.
				ssb.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/** Link label that shows a pressed background while touched and reports its address on release. */
	private static class LinkSpan extends ClickableSpan implements TouchableSpan {
		private final String url;
		private final LinkListener listener;
		/**
		 * Read by updateDrawState; only onTouchEvent changes it.
		 */
		private boolean pressed;

		LinkSpan(String url, LinkListener listener) {
			this.url = url;
			this.listener = listener;
		}

		@Override
		public void onClick(View widget) {
			if (listener != null) listener.onClick(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(LINK_COLOR);
			ds.setUnderlineText(false);
			// A bgColor of 0 draws no background.
			ds.bgColor = pressed ? 0x33007FDA : 0;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, TextView widget) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					pressed = true;
					break;
				case MotionEvent.ACTION_UP:
					pressed = false;
					onClick(widget);
					break;
				case MotionEvent.ACTION_CANCEL:
					pressed = false;
					break;
				// Moves and other actions are consumed without a redraw, keeping the gesture with
				// this span.
				default:
					return true;
			}
			// Redraws so updateDrawState picks up the new pressed state.
			widget.invalidate();
			return true;
		}
	}
}
