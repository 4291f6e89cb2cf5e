/*
 * Holds the process-wide synchronized list of selected image paths shared by the photo screens,
 * plus helpers that test membership and enforce a selection limit.
 */
package com.velnorel.youbiquan.ui.common.photo;

import android.content.Context;

import com.velnorel.youbiquan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MutilPhotoUtil {
	public static final String RESULT_PHOTOS = "result_photos";
    public static List<String> selectImg = Collections.synchronizedList(new ArrayList<String>());

    /**
     * 图片是否被选中
     */
    public static boolean isSelected(String img){
    	return selectImg.contains(img);
    }

    /**
     * Refuses with a toast only when the count equals imgMaxCount exactly; callers check this
     * before adding.
     */
    public static boolean checkSelectImg(Context context,int imgMaxCount){
        if(selectImg.size() == imgMaxCount){
            ToastUtils.showMsgByShort(context, "不能超过" + imgMaxCount + "张图片");
            return false;
        }
        return true;
    }
	
}
