/*
 * Turns a numeric target type and an optional string id into navigation to the matching screen,
 * with one entry point for notification taps and one for in-app links. Both switch on the same
 * type codes and follow the same rule for most of them: a non-empty id is parsed into a number and
 * opens a detail screen, while an empty id opens a list or tab. handlePush reaches tabs by
 * starting MainActivity with FLAG_ACTIVITY_NEW_TASK, while handleCommon switches the tab only when
 * it is given a MainActivity. handlePush falls back to launching the app for unknown types or any
 * exception; handleCommon does nothing in those cases.
 */
package com.velnorel.youbiquan.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velnorel.youbiquan.ui.CommonBrowserActivity;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.fund.FundDetailActivity;
import com.velnorel.youbiquan.ui.fund.FundListActivity;
import com.velnorel.youbiquan.ui.group.GroupDetailActivity;
import com.velnorel.youbiquan.ui.group.GroupListActivity;
import com.velnorel.youbiquan.ui.information.InformationsMainActivity;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.ui.market.CollectionsDetailActivity;
import com.velnorel.youbiquan.ui.market.ElectiveCollectionsActivity;
import com.velnorel.youbiquan.ui.notice.NoticesActivity;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;
import com.velnorel.youbiquan.ui.subscription.SubscribeCalendarActivity;
import com.velnorel.youbiquan.ui.topic.TopicDetailActivity;
import com.velnorel.youbiquan.ui.trends.TrendsDetailActivity;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;

public class CustomJumpManager {

    /**
     * 处理推送消息点击
     */
    public static void handlePush(Context context, int objType, String objId) {
        // Any exception thrown inside a branch, including one from starting an activity, reaches
        // the outer catch, which launches the app instead.
        try {
            switch (objType) {
                case 1:
                    if (!TextUtils.isEmpty(objId)) {
                        // objId 格式为 "市场id-藏品id"
                        String[] arr = objId.split("-");
                        // The id is used only if it has exactly one dash: "3-abc" gives market 3
                        // and item "abc", while "3-abc-d" splits into three parts and nothing
                        // opens at all.
                        if (arr != null && arr.length == 2) {
                            int market = 0;
                            // A non-numeric market part is logged and left at 0, so "x-abc" still
                            // opens item "abc" with market 0.
                            try {
                                market = Integer.parseInt(arr[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            CollectionsDetailActivity.enterActivity(context, arr[1], market, null, true);
                        }
                    } else {
                        // With no id, MainActivity starts with an extra naming the market tab;
                        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called
                        // from a Context that is not an Activity.
                        Intent intentPush = new Intent(context, MainActivity.class);
                        intentPush.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentPush.putExtra("extra_select_tag", "market");
                        context.startActivity(intentPush);
                    }
                    break;
                case 2:// 2-公告
                    if (!TextUtils.isEmpty(objId)) {
                        //进入公告详情
                        long noticeId = 0L;
                        // An unparseable id is logged and replaced by 0, and the detail screen
                        // still opens with id 0 instead of the list; every numeric case below
                        // follows the same pattern.
                        try {
                            noticeId = Long.parseLong(objId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The first argument repeats the type code, 2 here and 4 for messages, so
                        // the same detail screen handles both types.
                        WebInfoDetailActivity.enterActivity(context, 2, noticeId,true);
                    } else {
                        //进入公告列表
                        NoticesActivity.enterActivity(context,true);
                    }
                    break;
                case 4:// 4-消息
                    if (!TextUtils.isEmpty(objId)) {
                        //进入消息详情
                        long infoId = 0L;
                        try {
                            infoId = Long.parseLong(objId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        WebInfoDetailActivity.enterActivity(context, 4, infoId,true);
                    } else {
                        //进入消息列表
                        InformationsMainActivity.enterActivity(context,true);
                    }

                    break;
                // objId is passed to the browser as the address without any check, so an empty or
                // null id is forwarded unchanged.
                case 10:// 10-网址
                    //进入h5链接
                    CommonBrowserActivity.enterActivity(context, 0, "", objId,true);
                    break;
                case 20:// 20-基金详情页
                    if (!TextUtils.isEmpty(objId)) {
                        //进入基金详情
                        long fund = 0L;
                        try {
                            fund = Long.parseLong(objId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        FundDetailActivity.enterActivity(context, fund, null,false,true);
                    } else {
                        //进入基金列表
                        FundListActivity.enterActivity(context,true);
                    }
                    break;
                case 30: //30-投资圈详情页
                    if (!TextUtils.isEmpty(objId)) {
                        //进入投资圈详情
                        long groupId = 0L;
                        try {
                            groupId = Long.parseLong(objId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        GroupDetailActivity.enterActivity(context, groupId,true);
                    } else {
                        //进入投资圈列表
                        GroupListActivity.enterActivity(context,true);
                    }
                    break;
                case 40: //40-用户个人资料
                    // Without an id there is no list to fall back to, so this type does nothing
                    // when objId is empty.
                    if (!TextUtils.isEmpty(objId)) {
                        //进入用户个人资料页
                        long userId = 0L;
                        try {
                            userId = Long.parseLong(objId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        UserProfilesActivity.enterActivity(context, userId,true);
                    }
                    break;
                case 50:// 50-自选页
                    // isLogin both takes a listener and returns a flag. When it returns true, the
                    // page opens at once with the stored user id. Otherwise, opening is left to
                    // the listener's success callback, which reads the user id only when it runs.
                    if (LoginUtils.getInstance().isLogin(context, new LoginUtils.OnLoginListener() {
                        @Override
                        public void success(boolean fromLogin) {
                            long uid = UserPrefManager.getUserId(context);
                            ElectiveCollectionsActivity.enterActivity(context, uid,true);
                        }
                    })) {
                        long uid = UserPrefManager.getUserId(context);
                        ElectiveCollectionsActivity.enterActivity(context, uid,true);
                    }
                    break;
                // Types 99 and 991 share one branch, and both open the trends detail with a fixed
                // first argument of 1.
                case 99:
                case 991:
                    if (!TextUtils.isEmpty(objId)) {
                        //进入动态详情
                        long topicId = 0L;
                        try {
                            topicId = Long.parseLong(objId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        TrendsDetailActivity.enterActivity(context, 1,topicId,true);
                    } else {
                        //进入动态列表
                        Intent intentPush = new Intent(context, MainActivity.class);
                        // The same MainActivity route as type 1, but this one selects the trends
                        // tab.
                        intentPush.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentPush.putExtra("extra_select_tag", "trends");
                        context.startActivity(intentPush);
                    }
                    break;
                // Four topic types share one screen and forward objType itself. An empty id opens
                // that same screen with id 0, not a list.
                case 70:
                case 100:
                case 110:
                case 120:
                    if (!TextUtils.isEmpty(objId)) {
                        long topicId = 0L;
                        try {
                            topicId = Long.parseLong(objId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        TopicDetailActivity.enterActivity(context, objType, topicId,true,true);
                    } else {
                        TopicDetailActivity.enterActivity(context, objType, 0L, true,true);
                    }
                    break;
                // objId is ignored for this type.
                case 80: // 80-预约日历界面
                    SubscribeCalendarActivity.enterActivity(context,true);
                    break;
                // Unknown type codes bring the app forward through its launch intent.
                default:
                    launchApp(context);
                    break;
            }
        } catch (Exception e) {
            // Fallback for any failure in the branches above.
            launchApp(context);
        }
    }

    /**
     * 启动应用本身
     */
    private static void launchApp(Context paramContext) {
        // getLaunchIntentForPackage returns null when the package has no launcher entry, and then
        // nothing is started.
        Intent localIntent = paramContext.getPackageManager().getLaunchIntentForPackage(paramContext.getPackageName());
        if (localIntent != null) {
            // This clears the package restriction on the intent, while the component that
            // getLaunchIntentForPackage set still selects the activity.
            localIntent.setPackage(null);
            // addFlags keeps any flags already on the launch intent, unlike the setFlags calls
            // above, and NEW_TASK lets a non-Activity context start it.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            paramContext.startActivity(localIntent);
        }
    }

    /**
     * The in-app counterpart of handlePush. It uses the same type codes and id parsing but calls
     * the shorter enterActivity overloads, and it has no fallback, so unknown types and exceptions
     * leave the user where they are.
     */
    public static void handleCommon(Context context, int objType, String objId) {
        try {
            switch (objType) {
                case 1:
                    if (!TextUtils.isEmpty(objId)) {
                        // objId 格式为 "市场id-藏品id"
                        String[] arr = objId.split("-");
                        if (arr != null && arr.length == 2) {
                            int market = 0;
                            try {
                                market = Integer.parseInt(arr[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            CollectionsDetailActivity.enterActivity(context, arr[1], market, null);
                        }
                    } else {
                        // With no id, the market tab is shown only when the context is
                        // MainActivity itself; from any other context nothing happens.
                        if (context instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) context;
                            mainActivity.changeTab("market");
                        }
                    }
                    break;
                case 2:// 2-公告
                    if (!TextUtils.isEmpty(objId)) {
                        //进入公告详情
                        long noticeId = 0L;
                        try {
                            noticeId = Long.parseLong(objId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        WebInfoDetailActivity.enterActivity(context, 2, noticeId);
                    } else {
                        //进入公告列表
                        NoticesActivity.enterActivity(context);
                    }
                    break;
                case 4:// 4-消息
                    if (!TextUtils.isEmpty(objId)) {
                        //进入消息详情
                        long infoId = 0L;
                        try {
                            infoId = Long.parseLong(objId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        WebInfoDetailActivity.enterActivity(context, 4, infoId);
                    } else {
                        //进入消息列表
                        InformationsMainActivity.enterActivity(context);
                    }

                    break;
                case 10:// 10-网址
                    //进入h5链接
                    CommonBrowserActivity.enterActivity(context, 0, "", objId);
                    break;
                case 20:// 20-基金详情页
                    if (!TextUtils.isEmpty(objId)) {
                        //进入基金详情
                        long fund = 0L;
                        try {
                            fund = Long.parseLong(objId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        FundDetailActivity.enterActivity(context, fund, null);
                    } else {
                        //进入基金列表
                        FundListActivity.enterActivity(context);
                    }
                    break;
                case 30: //30-投资圈详情页
                    if (!TextUtils.isEmpty(objId)) {
                        //进入投资圈详情
                        long groupId = 0L;
                        try {
                            groupId = Long.parseLong(objId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        GroupDetailActivity.enterActivity(context, groupId);
                    } else {
                        //进入投资圈列表
                        GroupListActivity.enterActivity(context);
                    }
                    break;
                case 40: //40-用户个人资料
                    if (!TextUtils.isEmpty(objId)) {
                        //进入用户个人资料页
                        long userId = 0L;
                        try {
                            userId = Long.parseLong(objId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        UserProfilesActivity.enterActivity(context, userId);
                    }
                    break;
                case 50:// 50-自选页
                    if (LoginUtils.getInstance().isLogin(context, new LoginUtils.OnLoginListener() {
                        @Override
                        public void success(boolean fromLogin) {
                            long uid = UserPrefManager.getUserId(context);
                            ElectiveCollectionsActivity.enterActivity(context, uid);
                        }
                    })) {
                        long uid = UserPrefManager.getUserId(context);
                        ElectiveCollectionsActivity.enterActivity(context, uid);
                    }
                    break;
                case 99:
                case 991:
                    if (!TextUtils.isEmpty(objId)) {
                        //进入动态详情
                        long topicId = 0L;
                        try {
                            topicId = Long.parseLong(objId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        TrendsDetailActivity.enterActivity(context, 1,topicId);
                    } else {
                        //进入动态列表
                        if (context instanceof MainActivity) {
                            // Same rule as type 1: the trends tab switches only when the context
                            // is a MainActivity.
                            MainActivity mainActivity = (MainActivity) context;
                            mainActivity.changeTab("trends");
                        }
                    }
                    break;
                case 70:
                case 100:
                case 110:
                case 120:
                    // As in handlePush, an empty or unparseable id still opens the topic screen,
                    // with id 0.
                    if (!TextUtils.isEmpty(objId)) {
                        long topicId = 0L;
                        try {
                            topicId = Long.parseLong(objId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        TopicDetailActivity.enterActivity(context, objType, topicId);
                    } else {
                        TopicDetailActivity.enterActivity(context, objType, 0L, true);
                    }
                    break;
                case 80: // 80-预约日历界面
                    SubscribeCalendarActivity.enterActivity(context);
                    break;
                // Unknown types are silently ignored here, unlike in handlePush.
                default:
                    break;
            }
        } catch (Exception e) {
            // 跳转失败时忽略
        }
    }
}
