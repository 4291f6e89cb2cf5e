/*
 * Builds Universal Image Loader display options for the app's image kinds, and sets blurred
 * network images as view backgrounds. Most getters build fresh options on every call, with memory
 * and disk caching and one placeholder shared by the loading, empty-URI and failure states.
 * getPersonImageOptions and getSimpleImageOptions build theirs once and keep them in static
 * fields. blurImage asks the shared ImageLoader for the bitmap and puts a FastBlur.sacleBlur
 * result under a translucent black overlay. The app icon stands in when no bitmap arrives, and a
 * flat translucent colour is used if even the icon cannot be decoded.
 */
package com.velnorel.youbiquan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velnorel.common.images.FastBlur;

/**
 * 图片显示所需要使用的参数
 */
public class DisplayImageOptionsUtil {

	public static DisplayImageOptions getDashboardImageOptions() {
		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.dashboard_default_icon)
				.showImageOnLoading(R.drawable.dashboard_default_icon)
				.showImageOnFail(R.drawable.dashboard_default_icon).build();
	}

	/**
	 * The field is public and shared. Once it is set, by the getter or from outside, the getter
	 * returns it unchanged.
	 */
	public static DisplayImageOptions personOptions;

	public static DisplayImageOptions getPersonImageOptions() {
		if (personOptions == null) {
			personOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.showImageForEmptyUri(R.drawable.generic_avatar_default)
					.showImageOnLoading(R.drawable.generic_avatar_default)
					.showImageOnFail(R.drawable.generic_avatar_default).build();
		}
        return personOptions;
	}

	public static DisplayImageOptions getWallpaperOptions() {
		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.profiles_wallpaper_default)
				.showImageOnLoading(R.drawable.profiles_wallpaper_default)
				.showImageOnFail(R.drawable.profiles_wallpaper_default).build();
	}

	/**
	 * 通用的加载图片的options
	 */
	public static DisplayImageOptions getNormalImageOptions() {
		// Every placeholder is an opaque light grey ColorDrawable, not a drawable resource. Images
		// decode as RGB_565, two bytes per pixel with no alpha, which is half the memory of
		// ARGB_8888.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(0xffeeeeee))
				.showImageForEmptyUri(new ColorDrawable(0xffeeeeee))
				.showImageOnFail(new ColorDrawable(0xffeeeeee)).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 投资圈的圆形头像
	 */
	public static DisplayImageOptions getGroupLogoOptions() {
		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.group_default_img_round)
				.showImageOnLoading(R.drawable.group_default_img_round)
				.showImageOnFail(R.drawable.group_default_img_round).build();
	}

	/**
	 * 话题配图
	 */
	public static DisplayImageOptions getTopicImgOptions(int defaultImg){
		// Same shape as the normal options, but the placeholder is the drawable resource id the
		// caller passes in.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	/**
	 * 投资圈的方形头像
	 */
	public static DisplayImageOptions getSquareGroupLogoOptions() {
		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.group_default_img_square)
				.showImageOnLoading(R.drawable.group_default_img_square)
				.showImageOnFail(R.drawable.group_default_img_square).build();
	}

	private static DisplayImageOptions simpleImageOptions;
	public static DisplayImageOptions getSimpleImageOptions() {
		if (simpleImageOptions == null) {
			// No placeholders are set. resetViewBeforeLoading clears the target view before each
			// load, so an old image does not stay visible while a new one loads.
			simpleImageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.resetViewBeforeLoading(true)
					.build();
		}
		return simpleImageOptions;
	}


	/**
	 * 对网络图片进行模糊处理后设为控件背景，加载失败时使用应用图标
	 *
	 * @param myView 需要设置背景的控件
	 * @param url 网络链接图片
	 * @param context 上下文
	 */
	public static void blurImage(final Context context, String url, final View myView) {
		// A null view makes the whole call a no-op. The listener keeps the context and view
		// reachable until loading ends.
		if (myView != null) {
			ImageLoader.getInstance().loadImage(url,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            if (context != null && myView != null) {
                                if (loadedImage != null) {
									// The loaded bitmap is blurred and layered under ColorDrawable
									// 0x50000000, black at alpha 0x50 (80 of 255, about 31%),
									// which darkens the blur.
									Bitmap bitmap = FastBlur.sacleBlur(loadedImage);
                                    final BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
                                    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bd, new ColorDrawable(0x50000000)});
                                    if (myView != null) {
                                        myView.setBackgroundDrawable(layerDrawable);
                                    }
                                } else {
									// A null bitmap is handled like a failed load: the app icon is
									// decoded, blurred and overlaid instead.
									Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                                    Bitmap bitmap = FastBlur.sacleBlur(mBitmap);
                                    final BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
                                    if (mBitmap != null) {
										LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bd,
                                                new ColorDrawable(0x50000000)});
                                        if (myView != null) {
                                            myView.setBackgroundDrawable(layerDrawable);
                                        }
                                    } else {
                                        // Used when the icon could not be decoded, leaving a flat
                                        // translucent dark grey.
                                        myView.setBackgroundColor(0x50222222);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {
                            if (context != null && myView != null) {
                                // A failed load takes the same icon route as a null bitmap, after
                                // calling the superclass method.
                                super.onLoadingFailed(imageUri, view, failReason);
								Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                                Bitmap bitmap = FastBlur.sacleBlur(mBitmap);
                                final BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
                                if (mBitmap != null) {
									LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bd,
                                            new ColorDrawable(0x50000000)});
                                    if (myView != null) {
                                        myView.setBackgroundDrawable(layerDrawable);
                                    }
                                } else {
                                    myView.setBackgroundColor(0x50222222);
                                }
                            }
                        }
                    });
        }
	}
}
