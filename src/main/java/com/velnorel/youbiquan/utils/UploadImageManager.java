/*
 * Uploads a local image in two steps. It first asks the API for an upload token for the key, then
 * passes the file, key and token to the application's Qiniu upload manager. On success it
 * dismisses the tip dialog and hands the listener a URL made from a fixed host plus the key. Any
 * failure shows 上传图片失败 on the dialog and skips the listener.
 */
package com.velnorel.youbiquan.utils;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.app.CustomApplication;
import com.velnorel.youbiquan.widget.dialog.TipsBaseDialog;
import com.zx.datamodels.common.response.DataResponse;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class UploadImageManager {
	public interface UploadImageListener {
		void uploadFinish(String imgUrl);
	}

	public static void uploadImg(final Activity activity, final TipsBaseDialog tipDialog, final String imgPath, final String key, final UploadImageListener listener) {
		YbqApiClient.getQiNiuToken(activity, "youbiquan", key, new ResponseListener<DataResponse<List<String>>>() {

			@Override
			protected void onSuccess(DataResponse<List<String>> response) {
				// Requires a successful response with at least one token. Only the first token is
				// used.
				if (response.success() && !CollectionsUtils.isEmpty(response.getData()) && response.getData().size() > 0) {
					File img = new File(imgPath);
					String token = response.getData().get(0);
					((CustomApplication) activity.getApplication()).getUploadManager().put(img, key, token, new UpCompletionHandler() {

						@Override
						public void complete(String key, ResponseInfo info, JSONObject res) {
							L.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
							// The dialog is dismissed only here. The URL suffix is the key
							// reported by this callback.
							if (info.isOK()) {
								tipDialog.dismiss();
								if (listener != null) {
									listener.uploadFinish("http://pic.sample-app.example/" + key);
								}
							} else {
								tipDialog.showFail("上传图片失败");
							}
						}
					}, null);
				} else {
					tipDialog.showFail("上传图片失败");
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				tipDialog.showFail("上传图片失败");
			}
		});
	}
}
