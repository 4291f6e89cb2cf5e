/*
 * Stacks a given DayView above a small orange label in a vertical LinearLayout and sizes both in
 * onMeasure. The label is measured at full width first, then the day view gets a square whose side
 * is the height left over. The constructor adds the day view before the label, which matches the
 * child indices 0 and 1 used in onMeasure.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DayViewContainer extends LinearLayout {

  private final DayView dayView;
  private final TextView markTv;
  private boolean isShowMark;
  public DayView getDayView() {
    return dayView;
  }
  public TextView getMarkTv() {
    return markTv;
  }

  public DayViewContainer(Context context, DayView dayView) {
    super(context);
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
    this.dayView = dayView;
    addView(this.dayView);
    markTv = new TextView(getContext());
    markTv.setGravity(Gravity.CENTER_HORIZONTAL);
    markTv.setText("申购");
    markTv.setTextColor(0xffff8a4b);
    markTv.setTextSize(10);
    markTv.setPadding(0, 0, 0, 8);
    addView(markTv);
    // isShowMark is still false at this point, so the label starts out GONE.
    markTv.setVisibility(isShowMark ? View.VISIBLE : View.GONE);
  }

  private void setShowMark(boolean isShowMark) {
    this.isShowMark = isShowMark;
    if (markTv != null){
      markTv.setVisibility(isShowMark ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    // The container takes both spec sizes whatever their modes.
    setMeasuredDimension(width, height);

    // The mark label is measured first; the day view gets the remaining height as a square.
    View labelTv = getChildAt(1);
    labelTv.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    height -= labelTv.getMeasuredHeight();
    View dayView = getChildAt(0);
    // For example, a height of 60 and a label measuring 16 give a 44 by 44 day view.
    dayView.measure(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }

}
