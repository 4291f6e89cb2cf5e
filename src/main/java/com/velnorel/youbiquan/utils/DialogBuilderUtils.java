/*
 * Static factories for the app's dialogs: thin wrappers over AlertDialog.Builder and
 * DatePickerDialog, plus two bottom-sliding option lists built from shared type maps. The report
 * and silence dialogs walk CommonTypeDefUtils.reportMap or silenceMap and turn each value into a
 * blue button. The buttons therefore appear in the map's iteration order, and the map keys are
 * never passed to the dialog.
 */
package com.velnorel.youbiquan.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.model.SlideFromBottomDialogButtonModel;
import com.velnorel.youbiquan.widget.dialog.SlideFromBottomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DialogBuilderUtils {


    /**
     * The private constructor keeps the class from being instantiated outside itself.
     */
    private DialogBuilderUtils() {

    }

    public static AlertDialog.Builder build(Context context) {
        return new AlertDialog.Builder(context);

    }

    public static AlertDialog.Builder build(Context context, int theme) {
        return new AlertDialog.Builder(context, theme);

    }

    /**
     * monthOfYear goes straight to DatePickerDialog, which counts months from 0, so January is 0
     * and December is 11.
     */
    public static DatePickerDialog buildDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack,
                                                         int year, int monthOfYear, int dayOfMonth) {
        return new DatePickerDialog(context, callBack, year, monthOfYear, dayOfMonth);
    }

    /**
     * 构建举报对话框
     */
    public static SlideFromBottomDialog bulidReportDialog(Context context) {
        List<SlideFromBottomDialogButtonModel> btns = new ArrayList<SlideFromBottomDialogButtonModel>();

        for (Map.Entry<Integer, String> entry : CommonTypeDefUtils.reportMap.entrySet()) {
            SlideFromBottomDialogButtonModel uiBtn = new SlideFromBottomDialogButtonModel(entry.getValue()
                    , R.color.blue);
            btns.add(uiBtn);
        }

        return new SlideFromBottomDialog(context, btns);
    }

    /**
     * 构建禁言对话框
     */
    public static SlideFromBottomDialog buildSilenceDialog(Context context) {
        List<SlideFromBottomDialogButtonModel> btns = new ArrayList<SlideFromBottomDialogButtonModel>();

        // Same loop as the report dialog, reading the silence map instead.
        for (Map.Entry<Integer, String> entry : CommonTypeDefUtils.silenceMap.entrySet()) {
            SlideFromBottomDialogButtonModel uiBtn = new SlideFromBottomDialogButtonModel(entry.getValue()
                    , R.color.blue);
            btns.add(uiBtn);
        }

        return new SlideFromBottomDialog(context, btns);
    }
}
