// Small stand-in for the material-calendarview library: only what this app uses.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckedTextView;

/**
 * One day cell of the calendar: its day number, centred, checked when the day is selected.
 */
public class DayView extends CheckedTextView {

	/**
	 * Takes a plain day number here, whereas the library's DayView takes a CalendarDay.
	 */
	public DayView(Context context, int day) {
		super(context);
		setGravity(Gravity.CENTER);
		setText(String.valueOf(day));
	}
}
