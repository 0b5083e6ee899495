/*
 * Shows a range-selection calendar with no decorators, spanning from now to five months ahead and
 * formatted for the zh-CN locale.
 */
package com.syrevex.hotel.ui.act;

import android.os.Bundle;

import com.squareup.timessquare.CalendarPickerView;
import com.syrevex.hotel.R;
import com.torvalin.frame.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class CalendarSelectorActivity extends BaseActivity{
	

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.calendar_range_dialog);
		CalendarPickerView dialogView = (CalendarPickerView) getViewById(R.id.calendar_view);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, 0);
		Calendar calE = Calendar.getInstance();
		// With calE five months past cal, a start in January gives an end date in June.
		calE.add(Calendar.MONTH, 5);
		
		final Calendar today = Calendar.getInstance();
		ArrayList<Date> dates = new ArrayList<Date>();
		today.add(Calendar.DATE, 0);
		dates.add(today.getTime());
		today.add(Calendar.DATE, 1);
		dates.add(today.getTime());
		dialogView.setDecorators(Collections.emptyList());
		// inMode RANGE lets the user pick a first and a last date inside the span given to init.
		dialogView.init(cal.getTime(), calE.getTime(), new Locale("zh", "cn")).inMode(CalendarPickerView.SelectionMode.RANGE);
	}
}
