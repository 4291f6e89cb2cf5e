/*
 * Collects app-level helpers. Some test user flags read from the level and userFunction fields,
 * and some turn image URLs into thumbnail or blurred variants through QiniuUrlHandler. Others look
 * up labels keyed by numeric card and notice types. A report request drives a TipsBaseDialog
 * through loading and result states, and two view helpers blur a loaded image off the main thread
 * or lay out a single image versus a grid of images. The methods are static and share no state;
 * blurBitmap hands its result back on the main thread.
 */
package com.velnorel.youbiquan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velnorel.common.images.FastBlur;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.adapter.trends.GridViewImgAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.widget.dialog.TipsBaseDialog;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.user.bean.entity.UserReport;

import java.util.List;

public class OwnUtils {
	/**
	 * A user is verified only when level is exactly 1; a null user or a null level gives false.
	 */
	public static boolean isVerified(User entity) {
		return entity != null ? IntegerUtils.parseToInt(entity.getLevel()) == 1
				: false;
	}

	/**
	 * 用户功能中不含"1000"时视为禁言
	 * 
	 * @param user
	 * @return
	 */
	public static boolean isSilent(User user) {
		// A user counts as silenced only when userFunction is present and lacks "1000"; a null
		// user or null function string counts as not silenced. indexOf is a substring search, so
		// "1000" inside a longer code also counts as present.
		return user != null
				&& user.getUserFunction() != null
				&& user.getUserFunction().indexOf("1000") == -1;
	}

	/**
	 * 用户功能中含"1010"时视为经纪人
	 * 
	 * @param user
	 * @return
	 */
	public static boolean isBroker(User user) {
		// Uses the same substring test, here for "1010", so a longer code containing those four
		// characters also marks the user as a broker.
		return user != null
				&& user.getUserFunction() != null
				&& user.getUserFunction().indexOf("1010") != -1;

	}

	/**
	 * 市场是否开启
	 * 
	 * @param openStatus
	 * @return
	 */
	public static boolean isMarketOpening(int openStatus) {
		return openStatus == 1;
	}

	/**
	 * 得到七牛站长工具裁剪过的图片
	 * 
	 * @param url
	 * @param size
	 * @return
	 */
	public static String getQiniuImgUrl(String url, int size) {
		return getQiniuImgUrl(url, size, size);
	}

	/**
	 * 得到七牛站长工具裁剪过的图片
	 * 
	 * @param url
	 * @param mWidth
	 * @param mHeight
	 * @return
	 */
	public static String getQiniuImgUrl(String url, int mWidth, int mHeight) {
		String result = url;
		// Only a non-empty URL with the prefix checked here and positive width and height is
		// rewritten to a center-cropped thumbnail. Anything else comes back unchanged, so callers
		// may pass any URL.
		if (!TextUtils.isEmpty(url)
				&& url.startsWith("http://pic.app.example/") && mWidth > 0
				&& mHeight > 0) {
			result = QiniuUrlHandler.getSimpleThumbnaiUrl(url,
					QiniuUrlHandler.SimpleZoomType.CENTER_CROP, mWidth,
					mHeight);
		}
		return result;
	}

	/**
	 * 得到七牛站长工具裁剪过的blog下图片
	 * 
	 * @param url
	 * @return
	 */
	public static String getBlogImgThumbnaiUrl(String url) {
		return QiniuUrlHandler.getBlogImgThumbnaiUrl(url);
	}

	/**
	 * 用户头像缩略图
	 * 
	 * @param url
	 * @return
	 */
	public static String getAvatarThumbnaiUrl(String url) {
		return QiniuUrlHandler.getSmallThumbnaiUrl(url);
	}

	/**
	 * 话题头像缩略图
	 * 
	 * @param url
	 * @return
	 */
	public static String getTopicThumbnaiAvatar(String url) {
		return QiniuUrlHandler.getMediumThumbnaiUrl(url);
	}

	/**
	 * 图片缩略图
	 * 
	 * @param url
	 * @return
	 */
	public static String getPicThumbnaiUrl(String url) {
		return QiniuUrlHandler.getMediumThumbnaiUrl(url);
	}

	/**
	 * 单张图片 图片缩略图
	 * 
	 * @param url
	 * @return
	 */
	public static String getSinglePicThumbnaiUrl(String url) {
		return QiniuUrlHandler.getFeedSingleThumbnaiUrl(url);
	}

	/**
	 * 圈子缩略图
	 * 
	 * @param url
	 * @return
	 */
	public static String getGroupThumbnaiUrl(String url) {
		return QiniuUrlHandler.getSmallThumbnaiUrl(url);
	}

	/**
	 * 评论缩略图
	 * 
	 * @param url
	 * @return
	 */
	public static String getCommentThumbnaiUrl(String url) {
		return QiniuUrlHandler.getTinyThumbnaiUrl(url);
	}

	/**
	 * 数字为null时显示空；不大于99时原样显示；大于99显示99+
	 * 
	 * @param digit
	 * @return
	 */
	public static String getFormatDigits(Integer digit) {
		// Null gives an empty string, so a badge can show nothing. 99 shows "99" and 100 shows
		// "99+"; negative values are shown as they are.
		String result;
		if (digit == null) {
			result = "";
		} else {
			if (IntegerUtils.parseToInt(digit) > 99) {
				result = "99+";
			} else {
				result = String.valueOf(digit);
			}
		}
		return result;
	}

	/**
	 * 得到七牛高斯模糊的图片
	 * 
	 * @param url
	 * @return
	 */
	public static String getBlurUrl(String url) {
		return QiniuUrlHandler.getBlurUrl(url);
	}

	/**
	 * 获取性别图标
	 * 
	 * @param gender
	 * @return
	 */
	public static int getGenderIcon(String gender) {
		int icon = 0;
		if (!TextUtils.isEmpty(gender)) {
			// Only "M" and "F" map to icons; any other value, or an empty one, returns 0, meaning
			// no icon.
			switch (gender) {
			case "M":
				icon = R.drawable.male;
				break;
			case "F":
				icon = R.drawable.female;
				break;
			}
		}
		return icon;
	}

	/**
	 * 彻底模糊一张图片
	 * 
	 * @param iv
	 * @param url
	 */
	public static void blurBitmap(final Context context, ImageView iv,
			String url, final int defaultImgRes,
			final BlurBitmapListener listener) {
		// The loader shows the image in iv, and the listener below separately produces a blurred
		// copy for the caller.
		ImageLoader.getInstance().displayImage(url, iv,
				DisplayImageOptionsUtil.getWallpaperOptions(),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View view) {
						L.i("load_img_success");
					}

					@Override
					public void onLoadingFailed(String uri, View view,
							FailReason message) {
						// On failure the default drawable resource is blurred instead, so the
						// listener still receives a bitmap.
						handleFail();
					}

					@Override
					public void onLoadingComplete(String uri, View view,
							Bitmap bitmap) {
						if (bitmap != null) {
							handleSuccess(bitmap);
						} else {
							handleFail();
						}
					}

					@Override
					public void onLoadingCancelled(String uri, View view) {
						L.i("load_img_cancel");
					}

					private void handleSuccess(final Bitmap srcBitmap) {
						// Blurring runs on a new thread to keep the main thread free. The result
						// is posted back through a main-looper Handler so the listener can touch
						// views. The blur radius is 12; if doBlur returns null, the unblurred
						// source is passed on instead.
						new Thread() {
							public void run() {
								final Bitmap bitmap = FastBlur.doBlur(
										srcBitmap, 12, false);
								new Handler(Looper.getMainLooper())
										.post(new Runnable() {
											@Override
											public void run() {
												if (listener != null) {
													listener.blurBitmap(bitmap == null ? srcBitmap
															: bitmap);
												}
											}
										});
							}
						}.start();
					}

					private void handleFail() {
						// Decoding the fallback resource also happens on the worker thread, before
						// it is blurred with the same radius.
						new Thread() {
							public void run() {
								final Bitmap srcBitmap = BitmapFactory
										.decodeResource(
												context.getResources(),
												defaultImgRes);

								final Bitmap bitmap = FastBlur.doBlur(
										srcBitmap, 12, false);
								new Handler(Looper.getMainLooper())
										.post(new Runnable() {
											@Override
											public void run() {
												if (listener != null) {
													listener.blurBitmap(bitmap == null ? srcBitmap
															: bitmap);
												}
											}
										});
							}
						}.start();
					}
				});
	}

	/**
	 * 模糊一张图片的监听
	 * 
	 */
	public interface BlurBitmapListener {
		/**
		 * 模糊完成
		 * 
		 * @param bitmap
		 */
		public void blurBitmap(Bitmap bitmap);
	}

	/**
	 * 市场是否热门
	 * 
	 * @param popularFlag
	 * @return
	 */
	public static boolean isMarketPopular(Integer popularFlag) {
		// True only for a non-null flag equal to 1.
		boolean result = false;
		if (popularFlag != null) {
			if (IntegerUtils.parseToInt(popularFlag) == 1) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 获取首页头像图
	 * 
	 * @param url
	 * @return
	 */
	public static String getHeadImageUrl(String url) {
		// Requests a fixed 1080 by 800 center crop.
		return getQiniuImgUrl(url, 1080, 800);
	}

	/**
	 * 得到咨询类型名称
	 * 
	 * @param noticeType
	 * @return
	 */
	public static String getNoticeTypeNameById(int noticeType) {

		// Unknown types fall back to "其他", the same label as type 1.
		String result = "其他";
		switch (noticeType) {
		case 2:
			result = "申购";
			break;
		case 3:
			result = "托管";
			break;
		case 1:
			result = "其他";
			break;
		}

		return result;
	}

	/**
	 * 得到话题类型名称
	 * 
	 * @param cardType
	 * @return
	 */
	public static String getTopicTypeName(int cardType) {
		// Type 120 and any unlisted type give "话题"; only 70, 110 and 100 get their own labels.
		String result = "话题";
		switch (cardType) {
		case 70:// 包托管
			result = "包托管";
			break;
		case 120:
			result = "话题";
			break;
		case 110:
			result = "问答";
			break;
		case 100:// 现货
			result = "现货";
			break;
		}
		return result;
	}

	/**
	 * 创建话题类型名称 比如：创建话题、创建问题
	 * 
	 * @param cardType
	 * @return
	 */
	public static String getCreateTopicLabel(int cardType) {
		// Only type 110 gets "新问题"; every other type gets "新话题".
		String result = "新话题";
		switch (cardType) {
		case 110:
			result = "新问题";
			break;
		}
		return result;
	}

	/**
	 * 得到搜索提示
	 * 
	 * @param cardType
	 * @return
	 */
	public static String getSearchTopicTypeHint(int cardType) {
		// Uses the same type codes as getTopicTypeName and falls back to the topic hint for
		// unlisted types.
		String result = "请输入话题";
		switch (cardType) {
		case 70:// 包托管
			result = "请输入包托管文交所名";
			break;
		case 120:
			result = "请输入话题";
			break;
		case 110:
			result = "请输入你的问题";
			break;
		case 100:// 现货
			result = "请输入现货名";
			break;
		}
		return result;
	}

	public static boolean isCanCreateTopic(int cardType) {
		// Type 0 is allowed along with 110 and 120; 70, 100 and every other type return false.
		return cardType == 110
				|| cardType == 120
				|| cardType == 0;
	}

	/**
	 * 举报
	 * 
	 * @param context
	 * @param objType
	 * @param objId
	 * @param reportType
	 * @param tipsDialog
	 */
	public static void report(Context context, int objType, String objId,
			int reportType, final TipsBaseDialog tipsDialog) {
		// The dialog shows loading first, and the callback switches it to success, the server
		// message or a network error, so the caller does not need to update it itself.
		tipsDialog.showLoadingDialog("举报中..");
		YbqApiClient.report(context, objType, objId, reportType,
				new ResponseListener<DataResponse<UserReport>>() {

					@Override
					protected void onSuccess(
							DataResponse<UserReport> response) {
						// A response that arrives but reports failure shows its own message, not
						// the network error.
						if (response.success()) {
							tipsDialog.showSuccess("举报成功");
						} else {
							tipsDialog.showFail(response.getMsg());
						}
					}

					@Override
					protected void onFail(VolleyError error) {
						tipsDialog.showNetError();
					}
				});
	}

	/**
	 * 根据图片的数量 对图片进行不同的处理 如果有1张且不做特殊处理，只显示左边的，其他隐藏；否则显示在gridview上面
	 * 
	 * 
	 * @param leftImg
	 * @param gridView
	 * @param imgs
	 * @param mWidth
	 * @param isSpecificHandle
	 */
	public static void handleGridView(final ImageView leftImg,
			final GridView gridView, List<String> imgs, final int mWidth,
			final boolean isSpecificHandle) {
		if (leftImg != null && gridView != null) {
			// A null or empty list hides both views.
			if (imgs == null || imgs.size() == 0) {
				leftImg.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
			} else if (imgs.size() == 1 && !isSpecificHandle) {
				leftImg.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);

				final String img = imgs.get(0);
				ViewGroup.LayoutParams params = leftImg.getLayoutParams();
				// The starting box is 9/20 of mWidth wide and 3/5 tall: for mWidth 1000 that is
				// 450 by 600. It holds a light grey placeholder until the image arrives.
				params.width = mWidth * 9 / 20;
				params.height = mWidth * 3 / 5;
				leftImg.setLayoutParams(params);
				leftImg.setImageDrawable(new ColorDrawable(0xffEEEEEE));

				ImageLoader.getInstance().loadImage(
						OwnUtils.getSinglePicThumbnaiUrl(img),
						DisplayImageOptionsUtil.getNormalImageOptions(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								leftImg.setImageDrawable(new ColorDrawable(
										leftImg.getResources().getColor(
												R.color.c_eee)));
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									ViewGroup.LayoutParams params = leftImg
											.getLayoutParams();
									// Width is recomputed from the image's aspect ratio at the
									// fixed height, capped at 4/5 of mWidth, and never set below
									// the starting width. With height 600 and mWidth 1000, a 2:1
									// image gives 1200, capped to 800; a 1:2 image gives 300, so
									// 450 is kept.
									float ratio = (float) loadedImage
											.getWidth()
											/ loadedImage.getHeight();
									int imgWidth = (int) (params.height * ratio);
									if (imgWidth > mWidth * 4 / 5) {
										params.width = mWidth * 4 / 5;
									} else if (imgWidth > params.width) {
										params.width = imgWidth;
									}
									leftImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
									leftImg.setImageBitmap(loadedImage);

								} else {
									leftImg.setImageDrawable(new ColorDrawable(
											leftImg.getResources().getColor(
													R.color.c_eee)));
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								leftImg.setImageDrawable(new ColorDrawable(
										leftImg.getResources().getColor(
												R.color.c_eee)));
							}
						});
			} else {

				leftImg.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				final GridViewImgAdapter adapter;

				// Reuses an adapter already on the grid, so a recycled row does not build a new
				// one; the cast expects any adapter set there to be a GridViewImgAdapter.
				if (gridView.getAdapter() != null) {
					adapter = (GridViewImgAdapter) gridView.getAdapter();
				} else {
					adapter = new GridViewImgAdapter(gridView.getContext());
				}

				ViewGroup.LayoutParams params = gridView.getLayoutParams();
				// Cell width is a third of mWidth after 10 dp of gaps, or a fixed 60 dp when
				// isSpecificHandle is set.
				int childViewWidth = (mWidth - DipUtils
						.dip2px(leftImg.getContext(), 10)) / 3;
				if (isSpecificHandle) {
					childViewWidth = DipUtils.dip2px(gridView.getContext(), 60);// 60为小方格的宽
				}
				// Two and four images use two columns, so four form a 2x2 block, and the width is
				// two cells plus a 5 dp gap. Other counts use three columns, three cells plus 10
				// dp. With 300 px cells and 5 dp equal to 15 px, two columns are 615 px wide.
				if (imgs.size() == 2) {
					params.width = childViewWidth * 2
							+ DipUtils.dip2px(leftImg.getContext(), 5);
					gridView.setNumColumns(imgs.size());
				} else if (imgs.size() == 4) {
					params.width = childViewWidth * 2
							+ DipUtils.dip2px(leftImg.getContext(), 5);
					gridView.setNumColumns(2);
				} else {
					params.width = childViewWidth
							* 3
							+ DipUtils.dip2px(leftImg.getContext(), 10);
					gridView.setNumColumns(3);
				}
				gridView.setLayoutParams(params);

				// Items are replaced rather than appended, so a reused adapter shows only the new
				// list.
				adapter.clear();
				adapter.addItems(imgs);
				gridView.setAdapter(adapter);

			}
		}
	}

}
