/*
 * Pages through six consecutive months, starting with the current one, with each page built by
 * CalendarPagerAdapter. The pager holds the month list and the selection array it shares with the
 * adapter. It reports each page change to an OnMonthChangeListener as (month, position, total).
 */
package com.torvalin.frame.ui.view.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarViewPager extends ViewPager {
    private List<Calendar> mMonth = new ArrayList<>();
    private CalendarPagerAdapter adapter;

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CalendarViewPager(Context context,Calendar[] initDate) {
        super(context);
        // An array of any other length is ignored and the default empty pair is kept; a valid
        // array is shared, not copied.
        if (initDate!=null&&initDate.length==2){
            mSelectCalendar = initDate;
        }
        initialize();
    }
    /**
     * Field initializers run before the constructor body, so the assignment in the array
     * constructor replaces this default and is not overwritten by it.
     */
    private Calendar[] mSelectCalendar = new Calendar[2];


    private void initialize() {
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            Calendar clone = (Calendar) now.clone();
            // Each month is a clone of now plus i months, so the day of month carries over and
            // Calendar clamps it where needed; for example, the 31st becomes the 30th in a 30-day
            // month.
            clone.add(Calendar.MONTH, i);
            mMonth.add(clone);
        }

        // The same now is passed on, so every MonthAdapter compares against one fixed today.
        adapter = new CalendarPagerAdapter(this, mMonth, now, mSelectCalendar);
        setAdapter(adapter);


        this.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                if (onMonthChangeListener != null) {
                    onMonthChangeListener.onMonthChange(mMonth.get(position), position, mMonth.size());
                }

                super.onPageSelected(position);
            }
        });
    }


    private OnMonthChangeListener onMonthChangeListener;

    public interface OnMonthChangeListener {
        void onMonthChange(Calendar calendar, int position, int total);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
        if (onMonthChangeListener != null) {
            // Reports page 0 straight away, so a listener can show the starting month without
            // waiting for a swipe.
            onMonthChangeListener.onMonthChange(mMonth.get(0), 0, mMonth.size());
        }
    }

    public void setOnDateSelected(CalendarPagerAdapter.OnDateSelected onDateSelected){
        adapter.setOnDateSelected(onDateSelected);
    }
}
