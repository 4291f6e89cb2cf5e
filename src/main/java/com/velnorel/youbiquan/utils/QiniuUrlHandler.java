/*
 * Builds variant URLs for images on one image host. It either appends a fixed suffix or a query
 * string assembled from enum choices and sizes. Every builder first calls checkQiNiuUrl and
 * returns the input unchanged when it is empty or lacks the host prefix, so callers can pass any
 * URL safely through. Nothing is parsed or encoded; the pieces are joined as plain strings.
 */
package com.velnorel.youbiquan.utils;

import android.text.TextUtils;

public class QiniuUrlHandler {
    /**
     * Each suffix is appended directly to the URL, so a matching url becomes url + "-tinyThumbnai"
     * and so on.
     */
    private static final String BLUR_IMG="-blur";
    private static final String TINY_THUMBNAI="-tinyThumbnai";
    private static final String SMALL_THUMBNAI="-smallThumbnai";
    private static final String MEDIUM_THUMBNAI="-mediumThumbnai";
    private static final String LARGE_THUMBNAI="-largeThumbnai";
    private static final String FEED_SINGLE_THUMBNAI="-feedSingleThumbnai";
    private static final String BLOG_IMG_THUMBNAI="-blogImgThumbnai";

    public static boolean checkQiNiuUrl(String imagUrl){
        if (TextUtils.isEmpty(imagUrl)) {
            return false;
        }
        return imagUrl.startsWith("http://pic.imagehost.example/");
    }

    /**
     * The isEmpty test repeats one already inside checkQiNiuUrl; the result is the same without
     * it.
     */
    public static String getTinyThumbnaiUrl(String imgUrl){
        if (!TextUtils.isEmpty(imgUrl)&&checkQiNiuUrl(imgUrl)){
            return imgUrl+TINY_THUMBNAI;
        }
        return imgUrl;
    }

    public static String getSmallThumbnaiUrl(String imgUrl){
        if (!TextUtils.isEmpty(imgUrl)&&checkQiNiuUrl(imgUrl)){
            return imgUrl+SMALL_THUMBNAI;
        }
        return imgUrl;
    }

    public static String getMediumThumbnaiUrl(String imgUrl){
        if (!TextUtils.isEmpty(imgUrl)&&checkQiNiuUrl(imgUrl)){
            return imgUrl+MEDIUM_THUMBNAI;
        }
        return imgUrl;
    }

    public static String getLargeThumbnaiUrl(String imgUrl){
        if (!TextUtils.isEmpty(imgUrl)&&checkQiNiuUrl(imgUrl)){
            return imgUrl+LARGE_THUMBNAI;
        }
        return imgUrl;
    }

    public static String getFeedSingleThumbnaiUrl(String imgUrl){
        if (!TextUtils.isEmpty(imgUrl)&& checkQiNiuUrl(imgUrl)){
            return imgUrl+FEED_SINGLE_THUMBNAI;
        }
        return imgUrl;
    }

    public static String getBlogImgThumbnaiUrl(String imgUrl){
        if (!TextUtils.isEmpty(imgUrl)&& checkQiNiuUrl(imgUrl)){
            return imgUrl+BLOG_IMG_THUMBNAI;
        }
        return imgUrl;
    }

    public static String getBlurUrl(String imgUrl){
        if (!TextUtils.isEmpty(imgUrl)&& checkQiNiuUrl(imgUrl)){
            return imgUrl+BLUR_IMG;
        }
        return imgUrl;
    }


    /**
     * Each value maps to one "gravity/<Name>/" segment in getCropUrl.
     */
    public enum Orientation{
        NORTH_WEST,NORTH,NORTH_EAST,WEST,CENTER,EAST,SOUTH_WEST,SOUTH,SOUTH_EAST,
    }

    /**
     * Selects one of the thumbnail suffix forms built in getThumbnailUrl(String, AdvancedZoomType,
     * int, int).
     */
    public static enum AdvancedZoomType {
        ZOOM_OUT,
        ZOOM_OUT_BY_WIDTH,
        ZOOM_OUT_BY_HEIGHT,
        ZOOM_OUT_WIDTH_TO,
        ZOOM_OUT_HEIGHT_TO,
        ZOOM_OUT_CAP,
        ZOOM_OUT_BOTTOM,
        ZOOM_OUT_RELATIVE,
        ZOOM_OUT_CENTER_CROP,
        ZOOM_OUT_FIX_CENTER

    }

    /**
     * Selects the imageView2 form built in getSimpleThumbnaiUrl.
     */
    public static enum SimpleZoomType{
        CENTER_CROP,
        ZOOM_BY_FIX_HEIGHT,
        ZOOM_BY_FIX_WIDTH
    }

    /**
     * 格式化缩略图
     *
     * @param imgUrl  　原始imgUrl
     * @param type    缩略类型
     * @param width   　在非缩略0或自适应时,为裁切图片的期望宽度,否则为缩略矩形的宽度
     * @param height: 在非缩略0或自适应时,为裁切图片的期望高度,否则为缩略矩形的高度
     * @return
     */
    public static String getSimpleThumbnaiUrl(String imgUrl , SimpleZoomType type , int width , int height) {
        // CENTER_CROP with 200 and 100 appends "?imageView2/1/w/200/h/100". The two fixed-size
        // types use only one of width or height. A null type throws NullPointerException at the
        // switch for any matching URL.
        String thumbnaiUrl = imgUrl;

        if (!TextUtils.isEmpty(imgUrl)&& checkQiNiuUrl(imgUrl)) {
            switch (type) {
                case CENTER_CROP:
                    thumbnaiUrl = imgUrl + "?imageView2/" + "1" + "/w/" + width + "/h/" + height;
                    break;
                case ZOOM_BY_FIX_WIDTH:
                    thumbnaiUrl = imgUrl + "?imageView2/2" + "/w/" + width;
                    break;
                case ZOOM_BY_FIX_HEIGHT:
                    thumbnaiUrl = imgUrl + "?imageView2/2" + "/h/" + height;
                    break;

            }
        }
        return thumbnaiUrl;
    }


    /**
     * 高级裁剪处理
     * @param imgUrl
     * @param toPosition   裁剪图片的位置
     * @param rectWidth    裁剪图片在中心的矩形宽度
     * @param rectHeight   裁剪图片在中心的矩形高度
     * @param xOffect
     * @param yOffect
     * @return
     */
    public static String getCropUrl(String imgUrl, Orientation toPosition, int rectWidth,
                                      int rectHeight, int xOffect, int yOffect){
        // For example, CENTER with 200, 100, 0 and 0 gives
        // "?imageMogr2/gravity/Center/crop/200x100". A null position skips the gravity segment,
        // and all-zero sizes and offsets leave just "crop/".
        String thumbnaiUrl = imgUrl;
        if (!TextUtils.isEmpty(imgUrl)&& checkQiNiuUrl(imgUrl)) {
            thumbnaiUrl +="?imageMogr2/";
           if (toPosition!=null){
               switch (toPosition){
                   case NORTH_WEST:
                       thumbnaiUrl += "gravity/NorthWest/";
                       break;
                   case NORTH:
                       thumbnaiUrl += "gravity/North/";
                       break;
                   case NORTH_EAST:
                       thumbnaiUrl += "gravity/NorthEast/";
                       break;
                   case WEST:
                       thumbnaiUrl += "gravity/West/";
                       break;
                   case CENTER:
                       thumbnaiUrl += "gravity/Center/";
                       break;
                   case EAST:
                       thumbnaiUrl += "gravity/East/";
                       break;
                   case SOUTH_WEST:
                       thumbnaiUrl += "gravity/SouthWest/";
                       break;
                   case SOUTH:
                       thumbnaiUrl += "gravity/South/";
                       break;
                   case SOUTH_EAST:
                       thumbnaiUrl += "gravity/SouthEast/";
                       break;

               }

           }
            // Any positive offset switches the segment to "crop/!", and the offsets are then
            // appended after the size.
            if (xOffect > 0 || yOffect > 0) {
                thumbnaiUrl += "crop/!";
            } else {
                thumbnaiUrl += "crop/";
            }

            // 指定裁剪图片在中心的矩形框大小
            if (rectWidth > 0) {
                thumbnaiUrl += rectWidth + "x";
                if (rectHeight > 0) {
                    thumbnaiUrl += rectHeight;
                }
            } else {
                if (rectHeight > 0)
                    thumbnaiUrl += "x" + rectHeight;
            }

            // Offsets 10 and 20 give "a10a20", only x gives "a10", and only y gives "-0a20". With
            // size 200x100 and only y, the full segment is "crop/!200x100-0a20".
            if (xOffect > 0) {
                thumbnaiUrl += "a" + xOffect;
                if (yOffect > 0)
                    thumbnaiUrl += "a" + yOffect;
            } else {
                if (yOffect > 0)
                    thumbnaiUrl += "-0a" + yOffect;
            }

        }
        return thumbnaiUrl;
    }


    /**
     * 高级裁切处理
     * @param imgUrl
     * @param type
     * @param width   　在非缩略或自适应时,为裁切图片的期望宽度,否则为缩略矩形的宽度
     * @param height: 在非缩略或自适应时,为裁切图片的期望高度,否则为缩略矩形的高度
     * @return
     */
    public static String getThumbnailUrl(String imgUrl, AdvancedZoomType type,
                                             int width, int height){
        // Each type appends one fixed form. ZOOM_OUT with width 50 gives
        // "?imageMogr2/thumbnail/!50p", and ZOOM_OUT_CAP with 200 and 100 gives
        // "?imageMogr2/thumbnail/200x100". Parameters a type does not use are ignored, and a null
        // type throws at the switch.
        String thumbnaiUrl = imgUrl;
        if (!TextUtils.isEmpty(imgUrl)&& checkQiNiuUrl(imgUrl)) {
            switch (type) {
                case ZOOM_OUT:
                    //以百分比缩略
                    thumbnaiUrl += "?imageMogr2/thumbnail/!" + width + "p";
                    break;
                case ZOOM_OUT_BY_WIDTH:
                    // 以指定像素缩略
                    thumbnaiUrl += "?imageMogr2/thumbnail/!" + width + "px";
                    break;
                case ZOOM_OUT_BY_HEIGHT:
                    thumbnaiUrl += "?imageMogr2/thumbnail/!x" + height + "p";
                    break;
                case ZOOM_OUT_WIDTH_TO:
                    // 限定缩略图２ 的宽为 width ,高度等比例于原图
                    thumbnaiUrl += "?imageMogr2/thumbnail/" + width + "x";
                    break;
                case ZOOM_OUT_HEIGHT_TO:
                    // 限定缩略图２ 的高为 height ,宽度等比例于原图
                    thumbnaiUrl += "?imageMogr2/thumbnail/x" + height;
                    break;
                case ZOOM_OUT_CAP:
                    // 限定缩略图２ 的宽恒为 width ,宽度为恒为 height
                    thumbnaiUrl += "?imageMogr2/thumbnail/" + width + "x" + height;
                    break;
                case ZOOM_OUT_BOTTOM:
                    // 限定缩略图２ 的底恒等于 height ,宽度为恒为 width
                    thumbnaiUrl += "?imageMogr2/thumbnail/" + width + "x" + height + "r";
                    break;
                case ZOOM_OUT_RELATIVE:
                    // 相对缩略
                    thumbnaiUrl += "?imageMogr2/thumbnail/" + width + "x" + height + "!";
                    break;
                case ZOOM_OUT_CENTER_CROP:
                    //  原图尺寸比较小时，缩略输出
                    thumbnaiUrl += "?imageMogr2/thumbnail/" + width + "x" + height + ">";
                    break;
                case ZOOM_OUT_FIX_CENTER:
                    //  由指定 宽 或 高 确定原图的宽高的诸放比例
                    thumbnaiUrl += "?imageMogr2/thumbnail/" + width + "x" + height + "<";
                    break;
            }

        }
        return thumbnaiUrl;
    }



    /**
     * 按像素上限缩略图片 imageMogr2/thumbnail/<maxPixels>@
     * @param imgUrl
     * @param maxPixels 输出目标图的像素上限
     * @return
     */
    public static String getThumbnailUrl(String imgUrl, int maxPixels){
        // maxPixels is appended as given, so 10000 gives "?imageMogr2/thumbnail/10000@".
        String thumbnaiUrl = imgUrl;
        if (!TextUtils.isEmpty(imgUrl)&&checkQiNiuUrl(imgUrl)) {
            thumbnaiUrl += "?imageMogr2/thumbnail/" + maxPixels + "@";
        }
        return thumbnaiUrl;
    }

    public static String getRotateUrl(String imgUrl,int angle){
        // The angle is appended unchecked, so 90 gives "?imageMogr2/rotate/90".
        String rotateUrl = imgUrl;
        if (!TextUtils.isEmpty(imgUrl)&&checkQiNiuUrl(imgUrl)) {
            rotateUrl += "?imageMogr2/rotate/" + angle;
        }
        return rotateUrl;
    }

}
