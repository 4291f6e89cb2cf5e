/*
 * Sets up process-wide services when the app process starts and keeps a static reference so other
 * code can reach the application and its upload manager. onCreate runs fixed steps in order: the
 * HTTP client, the image loader and the upload manager, then asynchronous requests that cache
 * popular exchange and market ids and server settings in preferences. After that it registers push
 * handlers, creates the page-start manager and installs IM callbacks only in the main and IM push
 * processes. IM user and group lookups answer from local caches and, on a miss, fetch from the
 * server and refresh the IM cache once the response arrives.
 */
package com.velnorel.youbiquan.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.extend.ResponseListener;
import com.android.volley.extend.VolleyClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.api.UserApiClient;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.db.GroupCacheManager;
import com.velnorel.youbiquan.db.UserCacheManager;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.CustomJumpManager;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.utils.prefs.CommonStatusPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.entity.SystemConfig;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.BizUserGroup;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.user.bean.entity.Usergroup;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

import java.util.List;
import java.util.Map;

/**
 * 公用的Application.作为一些初始化工作
 *
 */
public class CustomApplication extends MultiDexApplication {

	/**
	 * Assigned in onCreate before any other setup, so static callers and the callbacks registered
	 * below can read it; it is null until onCreate runs.
	 */
	private static CustomApplication mAppContext;
	private UploadManager mUploadManager;// 七牛上传对象
	/**
	 * 页面跳转管理
	 */
	public ActivityStartMananger mActivityStartMananger;
	/**
	 * Obtained in initPush, where both handlers are attached to it before enable() is called.
	 */
	private PushAgent mPushAgent;

	/**
	 * Returns the manager built once in initQiNiu; it is null if read before onCreate.
	 */
	public UploadManager getUploadManager() {
		return mUploadManager;
	}

	public static CustomApplication getAppContext() {
		return mAppContext;
	}

	@Override
	public void onCreate() {
		// super.onCreate comes first, and the static instance is set before any later step,
		// because the asynchronous callbacks started below write preferences through it.
		super.onCreate();
		mAppContext = this;
		// 初始化Volley
		VolleyClient.getInstance().init(this);
		// 初始化ImageLoader
		initImageLoader();
		// 初始化七牛上传对象
		initQiNiu();
		// 缓存交易所和市场列表
		cacheExchangeAndMarketList();
		// 友盟推送初始化
		initPush();
		// 初始化页面跳转管理
		mActivityStartMananger = new ActivityStartMananger();
		// 初始化融云IM
		initIM();
		// 加载配置
		loadConfig();
	}

	/**
	 * 加载配置
	 */
	private void loadConfig() {
		// The request completes later on its own; nothing is stored on failure or when success()
		// is false, so values saved on an earlier launch stay in place.
		YbqApiClient.getConfig(new ResponseListener<DataResponse<SystemConfig>>() {
			@Override
			protected void onSuccess(DataResponse<SystemConfig> response) {
				if (response.success()) {
					SystemConfig systemConfig = response.getData();
					// The refresh interval is stored as an int and the feedback topic as a long,
					// each under its own preference key for other screens to read.
					int refreshInterval = systemConfig.getRefreshInterval();
					CommonStatusPrefManager.saveIntInfo(mAppContext, "collection_refresh_interval", refreshInterval);
					long feedBackTopic = systemConfig.getFeedBackTopic();
					CommonStatusPrefManager.saveLongInfo(mAppContext, "feedback_topic_id", feedBackTopic);
				}
			};
		});
	}

	/**
	 * 初始化IM相关内容
	 */
	private void initIM() {
		// 只在主进程和融云推送进程中初始化
		if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) || "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
			// Every listener below is registered only after init, inside the same process check,
			// so any other process of the app gets none of these callbacks.
			RongIM.init(this);

			RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
				@Override
				public boolean onReceived(Message message, int left) {
					// Every incoming message is accepted with true, and nothing else is done with
					// it here.
					return true;
				}
			});
			//监听push消息
			RongIM.setOnReceivePushMessageListener(new RongIMClient.OnReceivePushMessageListener() {
				@Override
				public boolean onReceivePushMessage(PushNotificationMessage msg) {
					// The view intent carries a conversation URI built from scheme rong, the IM
					// package name as host, path segments conversation and the lowercased type
					// name, and the sender's target id as the targetId query parameter.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					try {
						Conversation.ConversationType conversationType = msg.getConversationType();
						Uri uri = Uri.parse("rong://" + RongContext.getInstance().getPackageName()).buildUpon()
								.appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
								.appendQueryParameter("targetId", msg.getTargetId()).build();
						intent.setData(uri);
						// Request code 0 is used for every push, and the notification below is
						// posted with id 0, so each new push replaces the one already shown
						// instead of adding another.
						PendingIntent pendingIntent = PendingIntent.getActivity(RongContext.getInstance(), 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);

						NotificationCompat.Builder builder = new NotificationCompat.Builder(mAppContext);
						Notification notification = builder
								.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
								.setSmallIcon(R.drawable.small_logo_icon)
								.setTicker(msg.getSenderName() + "：" + msg.getPushContent())
								.setContentTitle(msg.getTargetUserName()).setContentText(msg.getPushContent())
								.setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
								.build();
						((NotificationManager) RongContext.getInstance()
								.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0,
								notification);
					} catch (Exception e) {
						// Any failure while building the URI or notification is only printed; the
						// push is then dropped without a notification but still answered with
						// true.
						e.printStackTrace();
					}
					return true;
				}
			});
			//获取用户信息
			RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
				// Empty ids return null, and ids that fail to parse leave uid at 0, which also
				// returns null. A cache hit returns the cached user at once. A miss returns null
				// now and starts a fetch, so the IM first shows no info and receives it later
				// through refreshUserInfoCache.
				@Override
				public UserInfo getUserInfo(String s) {
					L.i("rong---getUserInfo");
					long uid = 0;
					if (TextUtils.isEmpty(s)) {
						return null;
					}
					try {
						uid = Long.parseLong(s);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (uid != 0) {
						User user = UserCacheManager.getInstance(getAppContext()).getUserInfo(
								s);
						if (user == null) {
							// The callback runs after this method has already returned null, so
							// its result reaches the IM only through the cache refresh below.
							UserApiClient.getUserInfoByUid(getAppContext(), uid, "network_only", new ResponseListener<DataResponse<BizUser>>() {
								@Override
								protected void onSuccess(DataResponse<BizUser> response) {
									if (response.success()) {
										BizUser bizUser = response.getData();
										if (bizUser != null) {
											User user = bizUser.getUser();
											if (user != null) {
												// The fetched user is saved first, so the next
												// lookup for this id is answered from the cache
												// without another request.
												UserCacheManager.getInstance(getAppContext()).saveUser(user);
												// An empty avatar leaves the Uri null, so the IM
												// entry has a name but no portrait.
												Uri imgUri = null;
												if (!TextUtils.isEmpty(user.getAvatar())) {
													imgUri = Uri.parse(user.getAvatar());
												}
												// The IM instance is checked before use, because the
												// response may arrive when it is not available.
												if (RongIM.getInstance() != null) {
													RongIM.getInstance().refreshUserInfoCache(new UserInfo(
															LongUtils.parseToStr(user.getUserId()), user
															.getUserName(), imgUri));
												}
											}
										}
									}
								}
							});
						} else {
							Uri imgUri = null;
							if (!TextUtils.isEmpty(user.getAvatar())) {
								imgUri = Uri.parse(user.getAvatar());
							}
							return new UserInfo(LongUtils.parseToStr(user.getUserId()),
									user.getUserName(), imgUri);
						}
					}
					return null;
				}
			}, true);

			//获取群组信息
			RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
				// Follows the same steps as the user provider: empty, unparsable or zero ids
				// return null, a cached group is returned at once, and a miss returns null while a
				// fetch saves the group and refreshes the IM group cache.
				@Override
				public Group getGroupInfo(String s) {
					long groupId = 0;
					if (TextUtils.isEmpty(s)) {
						return null;
					}
					try {
						groupId = Long.parseLong(s);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (groupId != 0) {
						Usergroup userGroup = GroupCacheManager.getInstance(getAppContext()).getGroupInfo(
								s);
						if (userGroup == null) {
							IMApiClient.getGroupDetail(getAppContext(), groupId, "network_only", new ResponseListener<DataResponse<BizUserGroup>>() {
								@Override
								protected void onSuccess(DataResponse<BizUserGroup> response) {
									if (response.success()) {
										BizUserGroup bizGroup = response.getData();
										if (bizGroup != null) {
											Usergroup userGroup = bizGroup.getUserGroup();
											if (userGroup != null) {
												// The group is cached before the IM refresh, so
												// later lookups for this id skip the network.
												GroupCacheManager.getInstance(getAppContext()).saveGroup(userGroup);
												Uri imgUri = null;
												if (!TextUtils.isEmpty(userGroup.getPortraituri())) {
													imgUri = Uri.parse(userGroup.getPortraituri());
												}
												if (RongIM.getInstance() != null) {
													RongIM.getInstance().refreshGroupInfoCache(new Group(
															LongUtils.parseToStr(userGroup.getUsergroupid()), userGroup
															.getGroupname(), imgUri));
												}
											}
										}
									}
								}
							});
						} else {
							Uri imgUri = null;
							if (!TextUtils.isEmpty(userGroup.getPortraituri())) {
								imgUri = Uri.parse(userGroup.getPortraituri());
							}
							return new Group(LongUtils.parseToStr(userGroup.getUsergroupid()),
									userGroup.getGroupname(), imgUri);
						}
					}
					return null;
				}
			}, true);
		}
	}

	/**
	 * 初始化友盟推送
	 */
	private void initPush() {
		mPushAgent = PushAgent.getInstance(this);
		MobclickAgent.updateOnlineConfig(this);
		// A mute duration of 20 seconds is handed to the agent before the handlers are set and
		// before enable().
		mPushAgent.setMuteDurationSeconds(20);

		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void handleMessage(Context context, UMessage uMessage) {
				// When clickOrDismiss is false, the default handling runs. Otherwise the extras
				// choose the target: objType "3" with objId "17" calls handlePush(context, 3,
				// "17"). A missing or non-numeric objType is caught and stays 0, and a missing
				// objId is passed on as null.
				if (!uMessage.clickOrDismiss) {
					super.handleMessage(context, uMessage);
				} else {
					Map<String, String> map = uMessage.extra;
					// A null or empty extras map leads to no jump at all.
					if (map != null && map.size() != 0) {
						String type = map.get("objType");
						int objType = 0;
						try {
							objType = Integer.parseInt(type);
						} catch (Exception e) {
							e.printStackTrace();
						}
						String objId = map.get("objId");
						CustomJumpManager.handlePush(context, objType, objId);
					}
				}
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

		UmengMessageHandler messgeHandler = new UmengMessageHandler() {
			/**
			 * 通知消息的回调方法
			 */
			@Override
			public void dealWithNotificationMessage(Context context, UMessage uMessage) {
				super.dealWithNotificationMessage(context, uMessage);
			}

			/**
			 * 自定义消息的回调方法
			 */
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				super.dealWithCustomMessage(context, msg);
			}

			/**
			 * 自定义通知栏样式的回调方法
			 */
			@Override
			public Notification getNotification(Context context, UMessage uMessage) {
				// Every push notification is built from the message title and text with the app
				// icons and is cleared when tapped.
				NotificationCompat.Builder builder = new NotificationCompat.Builder(mAppContext);
				builder.setContentTitle(uMessage.title);
				builder.setContentText(uMessage.text);
				builder.setSmallIcon(R.drawable.small_logo_icon);
				builder.setAutoCancel(true);
				builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
				return builder.build();
			}
		};
		mPushAgent.setMessageHandler(messgeHandler);

		// Enabled last, so pushes arriving from now on already go through the click and message
		// handlers set above.
		mPushAgent.enable();
	}

	/**
	 * 初始化七牛的上传管理类
	 */
	private void initQiNiu() {
		// Upload hosts by name, resolved by the system rather than the SDK's own DNS and its
		// built-in addresses, so the hosts the platform knows are the ones used.
		mUploadManager = new UploadManager(new Configuration.Builder()
				.zone(new Zone(new ServiceAddress("http://upload.qiniu.com"), new ServiceAddress("http://up.qiniu.com")))
				.dns(null).build());
	}

	/**
	 * 缓存交易所和市场列表
	 */
	private void cacheExchangeAndMarketList() {
		// 交易所是否已经缓存,缓存交易所
		YbqApiClient.getExchangesList(this, "network_only", new ResponseListener<DataResponse<List<Exchange>>>() {
			@Override
			protected void onSuccess(DataResponse<List<Exchange>> response) {
				if (response.success()) {
					// Ids are written only while the preference is empty, so a list saved on an
					// earlier launch is never overwritten by this request.
					String ids = CommonStatusPrefManager.getStringValue(getAppContext(),
							"pref_exchange_ids");
					if (TextUtils.isEmpty(ids)) {
						List<Exchange> exchanges = response.getData();
						if (!CollectionsUtils.isEmpty(exchanges)) {
							StringBuilder sb = new StringBuilder();
							// Collects the ids of popular exchanges joined by commas. Exchanges 1
							// (popular), 2 (not) and 5 (popular) give "1,5". If none are popular,
							// an empty string is saved, and the next launch computes the list
							// again.
							for (int i = 0; i < exchanges.size(); i++) {
								if (OwnUtils.isMarketPopular(exchanges.get(i).getPopularFlag())) {
									// Testing the builder rather than the index puts a comma only
									// between ids, so skipped leading entries leave no stray comma
									// at the front.
									if (!TextUtils.isEmpty(sb)) {
										sb.append(",");
									}
									sb.append(
											IntegerUtils.parseToStr(exchanges.get(i).getExchangeId()));
								}
							}
							CommonStatusPrefManager.saveStringInfo(getAppContext(),
									"pref_exchange_ids", sb.toString());
						}
					}
				}
			}
		});

		// 市场是否缓存，缓存市场
		YbqApiClient.getMarketList(this, "network_only", new ResponseListener<DataResponse<List<Market>>>() {
			@Override
			protected void onSuccess(DataResponse<List<Market>> response) {
				if (response.success()) {
					// Same rule as for exchanges: market ids are saved only while none are stored
					// yet, again as a comma-joined list of popular markets only.
					String ids = CommonStatusPrefManager.getStringValue(getAppContext(),
							"pref_market_ids");
					if (TextUtils.isEmpty(ids)) {
						List<Market> markets = response.getData();
						if (!CollectionsUtils.isEmpty(markets)) {
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < markets.size(); i++) {
								if (OwnUtils.isMarketPopular(markets.get(i).getPopularFlag())) {
									if (!TextUtils.isEmpty(sb)) {
										sb.append(",");
									}
									sb.append(IntegerUtils.parseToStr(markets.get(i).getMarketId()));
								}
							}
							CommonStatusPrefManager.saveStringInfo(getAppContext(),
									"pref_market_ids", sb.toString());
						}
					}
				}
			}
		});
	}


	private void initImageLoader() {
		// The memory cache gets a quarter of the maximum heap, but never less than 5 MB. A 64 MB
		// heap gives 16 MB, while a 16 MB heap gives 4 MB, which is raised to 5 MB.
		int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 4);
		final int MIN_MEM_CACHE_SIZE = 5 * 1024 * 1024;
		// Four loader threads run below normal priority; LIFO order loads the most recently
		// requested images first, and disk cache files are named by MD5 hashes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new LruMemoryCache(Math.max(memCacheSize, MIN_MEM_CACHE_SIZE)))
				.threadPoolSize(4)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 获取当前进程名称
	 *
	 * @param context
	 * @return
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Finds this process by matching its own pid against the running processes and returns
		// that entry's name; if no entry matches, null is returned, and the process check in
		// initIM then fails.
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
}
