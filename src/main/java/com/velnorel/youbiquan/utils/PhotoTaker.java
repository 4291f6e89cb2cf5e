/*
 * Launches the system camera, the gallery picker and an in-app crop screen from an Activity or
 * support Fragment, and hands the results to listener callbacks. The host must forward its own
 * onActivityResult calls here, and the request code picks the branch that handles each result. The
 * constructors fix the output directory (the crop temp directory from YbqStorageUtils unless a
 * path is given) and the output file names. doImageCapture stores the camera target file in
 * instance state that the IMAGE_CAPTURE branch later reads. When a crop or add-mark listener is
 * set, a picked or captured image goes on to doCropImage, and that result comes back under
 * Crop.REQUEST_CROP.
 */
package com.velnorel.youbiquan.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.velnorel.youbiquan.app.CustomApplication;
import com.velnorel.youbiquan.ui.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 调用系统的相机和相册
 */
public class PhotoTaker {
    public static final String CODE_VERSION = "1.0";
    public static final String TEMP_PREFIX = "tmp_";
    /**
     * Request codes run from 4097: PICK_FROM_FILE 4097, CROP_IMAGE 4098, IMAGE_CAPTURE 4099 and
     * CAR_IMG_ADD_MARK 4100. onActivityResult switches on them alongside Crop.REQUEST_CROP, so all
     * of them must differ.
     */
    public static final int PICK_FROM_FILE = 4097;// 无压缩选取
    public static final int CROP_IMAGE = PICK_FROM_FILE + 1;// 图片剪切
    public static final int IMAGE_CAPTURE = CROP_IMAGE + 1; // 调用相机
    public static final int CAR_IMG_ADD_MARK = IMAGE_CAPTURE+1;
    public static final String TAG = "PhotoTaker";
    /**
     * Static, so every constructor call overwrites it for all instances with the crop temp
     * directory of the latest host activity.
     */
    private static String IMG_CACHE_DIR;
    public static final String ACTION_CROP_IMAGE = "com.android.camera.action.CROP";
    /**
     * File name inside mDirectory that receives the bitmap written in the CROP_IMAGE branch.
     */
    protected String mOutput;
    /**
     * Always "tmp_" plus mOutput; for example "a.jpg" gives "tmp_a.jpg". The crop result branches
     * delete it.
     */
    protected String mTemp;
    protected File mDirectory;
    /**
     * Size and aspect handed to the crop screen in doCropImage and to the picker's crop extras in
     * doPickImage. setCropImageSize sets both pairs together.
     */
    public int outputX = 240;
    public int outputY = 240;
    public int aspectX = 1;
    public int aspectY = 1;
    public boolean return_data = true;// 是否返回内存数据
    public boolean scale = true;// 是否放大
    public boolean faceDetection = true; // 人脸识别
    private Activity mActivity;
    private Fragment fragment;
    private File mutilFile;
    /**
     * Camera target created by doImageCapture and passed as EXTRA_OUTPUT. The IMAGE_CAPTURE result
     * reads it, so the same instance must receive that result.
     */
    private String mutilFileTemp;
    private OnCropFinishListener mOnCropFinishListener;
    private OnAddMarkFinishListener onAddMarkFinishListener;
    private OnFinishImgListener onFinishListener;
    private Uri mCropUri;

    /**
     * Accepts only an Activity or a support Fragment and throws IllegalStateException otherwise.
     * For a Fragment, the host activity is read at construction time, so the fragment needs to be
     * attached then.
     */
    private PhotoTaker(Object obj,String path,String fileName) {
        if (obj == null) {
            throw new IllegalStateException("activity or fragment 不能为空");
        }
        if (obj instanceof Activity) {
            mActivity = (Activity) obj;
            IMG_CACHE_DIR = YbqStorageUtils.getCropTempFile(mActivity).getAbsolutePath();
        } else if (obj instanceof Fragment) {
            fragment = (Fragment) obj;
            IMG_CACHE_DIR = YbqStorageUtils.getCropTempFile(fragment.getActivity()).getAbsolutePath();
            mActivity = fragment.getActivity();
        } else {
            throw new IllegalStateException("activity must be activity or fragment");
        }

        // TextUtils.isEmpty counts both null and "" as empty. The public constructors pass null,
        // so they always write into IMG_CACHE_DIR.
        if(!TextUtils.isEmpty(path)){
            setOutput(path, fileName);
        }else{
            setOutput(IMG_CACHE_DIR, fileName);
        }
    }

    public PhotoTaker(Fragment fragment) {
        // The default output name is the current time in milliseconds plus ".jpg", which keeps
        // successive instances from sharing a file.
        this (fragment, null, System.currentTimeMillis()+".jpg");
    }

    public PhotoTaker(Activity activity) {
        this (activity, null, System.currentTimeMillis()+".jpg");
    }

    private PhotoTaker(Object obj,String path,String fileName,OnCropFinishListener onCropFinishListener) {
        this(obj,path,fileName);
        mOnCropFinishListener = onCropFinishListener;
    }

    /**
     * Typed as Object, so a wrong argument is caught only at runtime by the IllegalStateException
     * in the private constructor.
     */
    public PhotoTaker(Object obj) {
        this (obj, null, System.currentTimeMillis()+".jpg");
    }

    public PhotoTaker(Object obj, OnCropFinishListener onCropFinishListener) {
        this(obj);
        mOnCropFinishListener = onCropFinishListener;
    }

    /**
     * Creates the directory if needed and derives the temp name from filename.
     */
    public void setOutput(String dir, String filename) {
        mDirectory = createDirectory(dir);
        mOutput = filename;
        mTemp = TEMP_PREFIX.concat(filename);
    }

    /**
     * Changes only the file names and keeps the current mDirectory.
     */
    public void setOutput(String filename) {
        mOutput = filename;
        mTemp = TEMP_PREFIX.concat(filename);
    }

    public void setCropfinishListener(OnCropFinishListener onCropFinishListener) {
        mOnCropFinishListener = onCropFinishListener;
    }

    public void setAddMarkFinishListener(OnAddMarkFinishListener onAddMarkFinishListener ){
        this.onAddMarkFinishListener = onAddMarkFinishListener;

    }
    public void setOnFinishListener(OnFinishImgListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /**
     * Only RESULT_OK is handled; any other result is just logged. The PICK_FROM_FILE, CROP_IMAGE,
     * Crop.REQUEST_CROP and CAR_IMG_ADD_MARK branches read from data, so those results need a
     * non-null Intent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_FILE:
                    Uri imgUri = data.getData();
                    if (imgUri != null && mActivity != null) {
                        // For content URIs the filesystem path comes from the MediaStore DATA
                        // column. The listener is called only if the query returns a first row.
                        if (imgUri.getScheme().trim().equalsIgnoreCase("content")) {
                            Cursor cursor = null;
                            try {
                                String[] proj = {MediaStore.Images.Media.DATA};
                                cursor = mActivity.getContentResolver().query(imgUri, proj, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    if (onFinishListener != null) {
                                        onFinishListener.onFinish(cursor.getString(column_index),imgUri);
                                    }
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }else if (imgUri.getScheme().trim().equalsIgnoreCase("file")) {
                            String imgPath =imgUri.toString().substring("file://".length());
                            if (onFinishListener != null) {
                                onFinishListener.onFinish(imgPath,imgUri);
                            }
                        }
                        // The finish listener has already been called above. Cropping starts only
                        // if a crop or add-mark listener exists, and its result returns under
                        // Crop.REQUEST_CROP.
                        if (mOnCropFinishListener == null && onAddMarkFinishListener == null) {
                        } else {
                            doCropImage(imgUri);
                        }
                    } else {
                        Log.e(TAG, "数据为空");
                    }
                    break;
                case CROP_IMAGE:
                    // getFile creates the temp file when it is absent, so this delete always runs
                    // on an existing file.
                    getFile(mDirectory, mTemp).delete();
                    // This branch expects the cropped bitmap under the "data" extra. It writes
                    // that bitmap as a JPEG to mOutput and notifies the crop listener only if the
                    // write succeeded.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        File file = getFile(mDirectory, mOutput);
                        boolean write = writeBitmapToFile(photo, file);
                        if (write && mOnCropFinishListener != null) {
                            mOnCropFinishListener.OnCropFinsh(file.getAbsolutePath(), mCropUri);
                        }
                        if (onAddMarkFinishListener != null) {
                        }
                    }
                    break;
                case IMAGE_CAPTURE:
                    // mutilFile is null unless doImageCapture ran on this instance. The camera
                    // wrote the photo into that file, so only its path is reported, with a null
                    // URI.
                    if (mutilFile != null) {
                        if (onFinishListener != null) {
                            String path =null;
                            if (mutilFile != null) {
                                path = mutilFile.getAbsolutePath();
                            }
                            onFinishListener.onFinish(path, null);
                        }
                        if (mOnCropFinishListener == null && onAddMarkFinishListener == null) {
                        } else {
                            try {
                                Uri uri = Uri.fromFile(mutilFile);
                                doCropImage(uri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Result of doCropImage. The output URI comes from Crop.getOutput, and any
                // exception thrown by the crop listener is swallowed.
                case Crop.REQUEST_CROP:// 裁剪页返回
                    getFile(mDirectory, mTemp).delete();
                    Bundle bunExtras = data.getExtras();
                    if (bunExtras != null) {
                        Uri uri = Crop.getOutput(data);
                        if (mOnCropFinishListener != null && uri != null) {
                            String realCropPath = uri.getPath();
                            try {
                                mOnCropFinishListener.OnCropFinsh(realCropPath, uri);
                            }catch (Exception e){}
                        }
                        if (onAddMarkFinishListener != null) {
                        }
                    }
                    break;
                // Reports the "outPutPath" extra only when it is non-empty. With no break, control
                // falls through to default, which only breaks.
                case CAR_IMG_ADD_MARK:
                    String outPutPath = data.getStringExtra("outPutPath");
                    if(onAddMarkFinishListener != null && !TextUtils.isEmpty(outPutPath)){
                        onAddMarkFinishListener.OnAddMarkFinsh(outPutPath);
                    }
                default:
                    break;
            }
        } else {
            Log.e(TAG, "请求结果不一致");
        }
    }

    /**
     * 调用图片裁剪
     *
     * @param uri 被裁剪的Uri
     * @return if ture , need use onActivityResult by yourself
     */
    public boolean doCropImage(Uri uri) {
        // Each call targets a new "cropped<millis>.jpg" in mDirectory, created empty by getFile.
        // The Fragment is tried first so the result reaches the fragment's onActivityResult. The
        // method returns true even when neither host is set.
        Uri outputUri = Uri.fromFile(getFile(mDirectory, "cropped" + System.currentTimeMillis() + ".jpg"));
        if (fragment != null) {
            new Crop(uri)
                    .output(outputUri)
                    .withAspect(aspectX, aspectY)
                    .outputX_Y(outputX, outputY)
                    .start(fragment);
        } else if(mActivity != null){
            new Crop(uri)
                    .output(outputUri)
                    .withAspect(aspectX, aspectY)
                    .outputX_Y(outputX, outputY)
                    .start(mActivity);
        }
        return true;
    }

    /**
     * 调用相机拍照
     *
     * @return if ture , need use onActivityResult by yourself
     */
    public boolean doImageCapture() {
        // Each call makes a new "<millis>.jpg" target and stores it in mutilFile. It returns true
        // once the intent is started; any exception leaves it false.
        boolean res = false;
        try {
            mutilFileTemp = System.currentTimeMillis() + ".jpg";
            mutilFile = getFile(mDirectory, mutilFileTemp);
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mutilFile));
            if (fragment != null) {
                fragment.startActivityForResult(intent, IMAGE_CAPTURE);
            } else if (mActivity != null) {
                mActivity.startActivityForResult(intent, IMAGE_CAPTURE);
            }
            res = true;
        } catch (Exception anfe) {
            anfe.printStackTrace();
            // Removes the empty file that getFile created, so a failed launch leaves no zero-byte
            // file behind.
            if (mutilFile.exists()) {
                mutilFile.delete();
            }
        }
        return res;
    }

    /**
     * Both paths start the picker under PICK_FROM_FILE. If some app handles ACTION_CROP_IMAGE, a
     * plain pick is launched and cropping is left to doCropImage. Otherwise crop extras ask the
     * picker itself to crop. Returns false only on ActivityNotFoundException.
     */
    public boolean doPickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            intent.setType("vnd.android.cursor.dir/image");
            intent.putExtra("return-data", return_data);
            if (findCropActivity()) {
                intent.putExtra("return-data", return_data);
                starUp(intent);
            } else {
                intent.putExtra("crop", "true");
                // The extra has the opposite sense, so faceDetection true sends noFaceDetection
                // false.
                intent.putExtra("noFaceDetection", !faceDetection); // face detection
                intent.putExtra("aspectX", aspectX);
                intent.putExtra("aspectY", aspectY);
                intent.putExtra("outputX", outputX);
                intent.putExtra("outputY", outputY);
                intent.putExtra("scale", scale);
                intent.putExtra("return-data", return_data);
                starUp(intent);
            }
            return true;
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
        return false;
    }

    /**
     * Starts the intent under PICK_FROM_FILE from the Fragment if present, so the result returns
     * there. Failing that it uses the Activity, and with neither it shows a failure toast.
     */
    private void starUp(Intent intent) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, PICK_FROM_FILE);
        } else if (mActivity != null) {
            mActivity.startActivityForResult(intent, PICK_FROM_FILE);
        } else{
            ToastUtils.showCustomMsg(CustomApplication.getAppContext(), "操作失败");
        }
    }

    private boolean findCropActivity() {
        Intent intent = new Intent(ACTION_CROP_IMAGE);
        intent.setType("image/*");
        List<ResolveInfo> infoList = mActivity.getPackageManager().queryIntentActivities(intent, 0);
        if (infoList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * mkdirs also creates missing parent directories. The File is returned whether or not creation
     * succeeded.
     */
    private File createDirectory(String dir) {
        File directory = new File(dir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Creates an empty file when none exists. An IOException is only printed, and the File is
     * still returned.
     */
    private File getFile(File directory, String filename) {
        File file = new File(directory, filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Writes a JPEG at quality 100. Returns true only if compress, flush and close finish without
     * an IOException. The finally block recycles the bitmap, so the caller must not use it
     * afterwards.
     */
    private boolean writeBitmapToFile(Bitmap bitmap, File file) {
        FileOutputStream fops = null;
        boolean mark = false;
        try {
            fops = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fops);
            fops.flush();
            fops.close();
            mark = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mark = false;
        } catch (IOException e) {
            e.printStackTrace();
            mark = false;
        }finally {
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        return mark;
    }

    private String getFilePathByContentResolver(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        String filePath = null;
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        if (c == null) {
            throw new IllegalArgumentException(
                    "Query on " + uri + " returns null result.");
        }
        try {
            if ((c.getCount() != 1) || !c.moveToFirst()) {
            } else {
                filePath = c.getString(
                        c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            c.close();
        }
        return filePath;
    }

    /**
     * Receives the cropped image's path and URI from the CROP_IMAGE and Crop.REQUEST_CROP
     * branches.
     */
    public interface OnCropFinishListener {
        boolean OnCropFinsh(String path, Uri uri);
    }

    /**
     * The aspect is set equal to the size, so 300 by 200 gives an aspect of 300:200, the same
     * ratio as 3:2.
     */
    public void setCropImageSize(int width, int height) {
        outputX = width;
        outputY = height;
        aspectX = outputX;
        aspectY = outputY;
    }

    public void setScaleEnable(boolean bool) {
        scale = bool;
    }


    /**
     * The URI is null for camera results, since only the target file's path is known.
     */
    public interface OnFinishImgListener {
        void onFinish(String imagepath, Uri uri);
    }

    /**
     * Called with the "outPutPath" extra of a CAR_IMG_ADD_MARK result.
     */
    public interface OnAddMarkFinishListener {
        boolean OnAddMarkFinsh(String path);
    }

    @Override
    protected void finalize() throws Throwable {
        mActivity=null;
        mCropUri=null;
        mOnCropFinishListener =null;
        onFinishListener=null;
        super.finalize();
    }
}
