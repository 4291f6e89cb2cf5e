/*
 * Uploads a list of local images one after another and then submits a post or comment that carries
 * the resulting image URLs, all from a background service. onStartCommand copies the intent extras
 * into fields, and startUploadFile fetches one upload token per generated key. uploadSingleFile
 * then walks the images by index, and postContent sends the request through the comment or trends
 * API. The type field picks the comment path (2) or the trends path (any other value) at every
 * step, including which local broadcast actions are sent. One notification with id 0 is reused for
 * the sending, success and failure states, and the service stops itself once a submission ends.
 */
package com.velnorel.youbiquan.ui.common;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.app.CustomApplication;
import com.velnorel.youbiquan.utils.BitmapUtils;
import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 异步提交服务，执行上传图片操做
 */
public class AsynSubmitService extends Service {

    /**
     * Set to true on every success and failure broadcast this service sends, so receivers can tell
     * its results apart.
     */
    public static final String EXTRA_IS_ASYN = "extra_is_asyn";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_REQUEST = "extra_request";
    public static final String EXTRA_IMGS = "extra_imgs";
    /**
     * 2 selects the comment path; any other value selects the trends path, including the default 1
     * used when the extra is absent.
     */
    private int type;//类型
    private List<String> imgs = new ArrayList<String>();//文件路径
    /**
     * keyList and tokenList are filled in the same order as imgs, so index i of each list refers
     * to the same image.
     */
    private List<String> keyList = new ArrayList<String>();//key列表
    private List<String> tokenList = new ArrayList<String>();//token列表
    private Request request;//请求对象
    /**
     * Comma-joined URLs of the uploaded images, in upload order; it is written into the request's
     * images field before posting.
     */
    private StringBuilder resultUrls = new StringBuilder();

    private LocalBroadcastManager localBroadcastManager;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuild;

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(getBaseContext());

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // One builder is shared by all three notification states; each state only overwrites the
        // ticker, title and text before posting it.
        notificationBuild = new NotificationCompat.Builder(getBaseContext());
        notificationBuild.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.small_logo_icon)
                .setAutoCancel(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            type = intent.getIntExtra(EXTRA_TYPE, 1);
            // The request is held until every upload has finished and is only sent from
            // postContent.
            request = (Request) intent.getSerializableExtra(EXTRA_REQUEST);
            List<String> tempImg = (ArrayList<String>) intent.getSerializableExtra(EXTRA_IMGS);
            // With no images there is nothing to upload, so the service stops without posting
            // anything.
            if (CollectionsUtils.isEmpty(tempImg)) {
                stopSelf();
            } else {
                // Clearing first means images from an earlier command are replaced rather than
                // appended to.
                imgs.clear();
                imgs.addAll(tempImg);
                startUploadFile();
            }
        } else {
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 上传文件
     */
    private void startUploadFile() {
        showSendingNotification();
        // Keys and URLs are reset so that a repeated start does not carry over results from a
        // previous run.
        keyList.clear();
        resultUrls.setLength(0);
        for (int i = 0; i < imgs.size(); i++) {
            // One unique object key per image, under the feed/ prefix, in the same order as imgs.
            keyList.add("feed/" + AndroidUtils.getUniqueID() + ".jpg");
        }
        YbqApiClient.getQiNiuToken(this, "youbiquan", keyList,
                new ResponseListener<DataResponse<List<String>>>() {

                    @Override
                    protected void onSuccess(DataResponse<List<String>> response) {
                        // An empty token list counts as failure, because every upload needs the
                        // token paired with its key.
                        if (response.success() && !CollectionsUtils.isEmpty(response.getData())) {
                            tokenList.clear();
                            tokenList.addAll(response.getData());
                            // Uploads start at index 0, and each successful upload triggers the
                            // next, so they run strictly one at a time.
                            uploadSingleFile(0);
                        } else {
                            showSubmitFailNotification(response.getMsg());
                        }
                    }

                    @Override
                    protected void onFail(VolleyError error) {
                        showSubmitFailNotification("上传图片失败");
                    }
                }
        );
    }

    private void showSendingNotification() {
        // Listeners are told that sending has started before the notification appears, using the
        // action that matches the type.
        if (type == 2) {
            localBroadcastManager.sendBroadcast(new Intent("action_send_comments_start"));
        } else {
            localBroadcastManager.sendBroadcast(new Intent("action_send_trends_start"));
        }
        notificationBuild.setTicker("正在发布..")
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("正在发布..");
        //发送
        notificationManager.notify(0, notificationBuild.build());
    }

    private void showSubmitSuccessNotification() {
        notificationBuild.setTicker("发布成功")
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("发布成功");
        //发送
        notificationManager.notify(0, notificationBuild.build());

        //2秒后取消通知，并结束服务
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs two seconds after the success notification is shown, so the service
                // stays alive during that delay.
                notificationManager.cancel(0);
                stopSelf();
            }
        }, 2000);
    }

    private void showSubmitFailNotification(String msg) {
        // A null or empty message falls back to the default failure text, which is used for both
        // the broadcast and the notification.
        msg = TextUtils.isEmpty(msg) ? "发布失败" : msg;
        if (type == 2) {
            Intent intent = new Intent("action_send_comments_fail");
            intent.putExtra("extra_fail_msg", msg);
            intent.putExtra(EXTRA_IS_ASYN, true);
            localBroadcastManager.sendBroadcast(intent);
        } else {
            Intent intent = new Intent("action_send_trends_fail");
            intent.putExtra("extra_fail_msg", msg);
            intent.putExtra(EXTRA_IS_ASYN, true);
            localBroadcastManager.sendBroadcast(intent);
        }
        notificationBuild.setTicker(msg)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(msg);
        //发送
        notificationManager.notify(0, notificationBuild.build());
        // The failure notification stays visible; only the service stops.
        stopSelf();
    }

    private void uploadSingleFile(final int index) {
        File file = new File(imgs.get(index));
        // A missing path or a directory is skipped without error, but the chain still advances, so
        // the post goes out with fewer images.
        if (file.exists() && !file.isDirectory()) {
            // The image is scaled and encoded to bytes before upload, so the original file is
            // never sent as is.
            byte[] data = BitmapUtils.scaleBitmapToByte(imgs.get(index));
            ((CustomApplication) getApplication()).getUploadManager().put(data, keyList.get(index), tokenList.get(index), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    L.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                    if (info.isOK()) {
                        // The public URL is a fixed host prefix followed by the object key.
                        String result_url = "http://pic.media.example/" + key;
                        // A comma is added only between entries. For example, three images with
                        // the second one missing produce two URLs joined as first,third.
                        if (!TextUtils.isEmpty(resultUrls)) {
                            resultUrls.append(",");
                        }
                        resultUrls.append(result_url);
                        // After the last index the collected URLs are posted; otherwise the next
                        // image is uploaded from inside this callback.
                        if (index == imgs.size() - 1) {
                            postContent();
                        } else {
                            uploadSingleFile(index + 1);
                        }
                    } else {
                        // Any failed upload aborts the whole submission, so later images are not
                        // tried and nothing is posted.
                        showSubmitFailNotification("上传图片失败");
                    }
                }
            }, null);
        } else {
            // Skipped files follow the same end-of-list rule, so a missing last image still
            // triggers the post.
            if (index == imgs.size() - 1) {
                postContent();
            } else {
                uploadSingleFile(index + 1);
            }
        }
    }

    private void postContent() {
        // The same type value that chose the broadcast actions also chooses the API call.
        if (type == 2) {
            sendComment();
        } else {
            sendTrends();
        }
    }

    private void sendComment() {
        // Both paths cast the stored request to PostRequest and attach the URL string, which is
        // empty if every file was skipped.
        final PostRequest postRequest = (PostRequest) request;
        postRequest.setImages(resultUrls.toString());

        YbqApiClient.postComment(postRequest, new ResponseListener<Response>() {

            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    Intent intent = new Intent("action_send_comments_success");
                    // The comment success broadcast carries the target object's type and id, taken
                    // from the request.
                    intent.putExtra("extra_obj_type", postRequest.getObjType());
                    intent.putExtra("extra_obj_id", postRequest.getObjId());
                    intent.putExtra(EXTRA_IS_ASYN, true);
                    localBroadcastManager.sendBroadcast(intent);

                    showSubmitSuccessNotification();
                } else {
                    showSubmitFailNotification(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                // A network failure passes null, which falls back to the default failure text.
                showSubmitFailNotification(null);
            }
        });
    }

    private void sendTrends() {
        final PostRequest postRequest = (PostRequest) request;
        postRequest.setImages(resultUrls.toString());
        // Unlike the comment call, the trends call is given a context.
        YbqApiClient.postTrends(getBaseContext(), postRequest, new ResponseListener<Response>() {

            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    Intent intent = new Intent("action_send_trends_success");
                    // The trends success broadcast carries no object details, only the flag
                    // marking it as coming from this service.
                    intent.putExtra(EXTRA_IS_ASYN, true);
                    localBroadcastManager.sendBroadcast(intent);

                    showSubmitSuccessNotification();
                } else {
                    showSubmitFailNotification(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                showSubmitFailNotification(null);
            }
        });
    }
}
