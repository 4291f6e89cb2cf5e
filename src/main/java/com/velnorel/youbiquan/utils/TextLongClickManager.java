/*
 * Shows a two-item long-press menu for a piece of text. The first item copies the text to the
 * clipboard and shows a toast. The second item opens a report dialog, which turns the picked
 * position into a report type key for the caller's OnReportListener.
 */
package com.velnorel.youbiquan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.velnorel.youbiquan.widget.dialog.SlideFromBottomDialog;

import java.util.Map;

public class TextLongClickManager {

	public static void doShowReportDialog(final Activity activity, final OnReportListener onReportListener) {
		final SlideFromBottomDialog jubaoDialog = DialogBuilderUtils.bulidReportDialog(activity);
		jubaoDialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {

			@Override
			public void onClickPb(int which) {
				int i = 0;
				// Walks reportMap in iteration order until the counter equals which, so position 2
				// yields the third entry's key. A position past the end reports nothing.
				for (Map.Entry<Integer, String> entry : CommonTypeDefUtils.reportMap
						.entrySet()) {
					if (i != which) {
						i++;
						continue;
					}

					if (onReportListener != null) {
						onReportListener.onReport(entry.getKey());
					}
					break;
				}

				// Runs whether or not an entry matched, so every pick closes the dialog.
				jubaoDialog.dismiss();
			}
		});

		jubaoDialog.show();
	}

	public interface OnReportListener {
		void onReport(int reportType);
	}

	public static void doTextLongClick(final Activity activity, final String content, final OnReportListener mOnReportListener) {
		DialogBuilderUtils.build(activity).setItems(new String[] { "复制", "举报" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(content);
					ToastUtils.showMsgByShort(activity, "复制成功");
					break;
				case 1:
					TextLongClickManager.doShowReportDialog(activity, mOnReportListener);
					break;
				}

			}
		}).show();
	}

}
