/*
 * Connects the RongIM chat client using the token stored in user preferences under pref_rc_token.
 * A successful connect is announced through a local broadcast with the action
 * action_connect_im_success, so screens registered for it can react. Token and connection errors
 * are only logged. Any Exception thrown by the connect call itself is caught and printed rather
 * than passed to the caller.
 */
package com.velnorel.youbiquan.ui.im.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class ImUtils {

    public static void connectIM(final Context context) {

        // The token is read again on every call, so a connect made after login uses the value
        // stored most recently.
        String token = UserPrefManager.getStringValue(context,"pref_rc_token");

        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    L.e("----connect onTokenIncorrect--");
                }

                /**
                 * 链接成功
                 */
                @Override
                public void onSuccess(String userId) {
                    L.i("----connect onSuccess userId----:" + userId);
                    Intent intent = new Intent("action_connect_im_success");
                    // The broadcast stays inside this app's process, so receivers must register
                    // through LocalBroadcastManager to get it.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

                /**
                 * 链接失败错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    L.i("----connect onSuccess userId----:" + errorCode.getMessage());
                }

                /**
                 * 链接失败
                 */
                @Override
                public void onFail(int errorCode) {
                    super.onFail(errorCode);
                }

                @Override
                public void onFail(RongIMClient.ErrorCode errorCode) {
                    super.onFail(errorCode);
                }

                @Override
                public void onCallback(String userId) {
                    super.onCallback(userId);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
