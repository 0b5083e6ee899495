/*
 * Turns a list of month Calendars into ViewPager pages, each a seven-column GridView backed by a
 * MonthAdapter, and runs the start/end date selection. This adapter and every MonthAdapter share
 * one two-slot mSelectCalendar array. A tap reaches onDayClick, which changes that array in place
 * and then tells every cached MonthAdapter to redraw. Once both slots hold dates, a copy of the
 * pair is posted to the OnDateSelected listener after a short delay.
 */
package com.torvalin.frame.ui.view.calendar;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torvalin.frame.utils.DateUtils;
import com.torvalin.frame.utils.UIUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarPagerAdapter extends PagerAdapter implements MonthAdapter.OnItemClicker {
    /**
     * Shared with the owning pager and every MonthAdapter; slot 0 is the range start and slot 1
     * the end, and either may be null.
     */
    private Calendar[] mSelectCalendar;
    /**
     * Keyed by page position and never cleared, so a page rebuilt after destroyItem reuses its
     * adapter, and onDayClick can refresh pages that are off screen.
     */
    private Map<Integer, MonthAdapter> mMonthAdapters = new HashMap<>();
    private List<Calendar> mMonth;
    private ViewPager mCalendarPager;
    private Calendar mNow;


    public CalendarPagerAdapter(ViewPager pager,List<Calendar> month, Calendar now, Calendar[] selectCalendar) {
        this.mSelectCalendar = selectCalendar;
        this.mCalendarPager = pager;
        this.mMonth = month;
        this.mNow = now;

    }

    @Override
    public int getCount() {
        return mMonth.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == object;
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Calendar date = mMonth.get(position);

        LinearLayout content = new LinearLayout(mCalendarPager.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        MonthAdapter monthAdapter = mMonthAdapters.get(position);
        if (monthAdapter == null) {
            monthAdapter = new MonthAdapter(date, mNow, mSelectCalendar);
            mMonthAdapters.put(position, monthAdapter);
        }

        monthAdapter.setOnItemClicker(this);

        GridView gridView = new GridView(mCalendarPager.getContext());
        gridView.setAdapter(monthAdapter);
        gridView.setNumColumns(7);
        content.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return content;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private long mLastSelectTime;
    @Override
    public void onDayClick(Calendar calendar) {
        // While a full range is held, taps within 500 ms of choosing the end are ignored.
        if (mSelectCalendar[1] != null&&System.currentTimeMillis()-mLastSelectTime<500){
            return;
        }
       // With only a start chosen, tapping the same day clears it and any other day becomes the
       // end. Every other state, whether nothing is chosen or a full range is held, starts a fresh
       // selection with the tapped day.
       if (mSelectCalendar[0] != null && mSelectCalendar[1] == null) {
            if (DateUtils.isOneDay(calendar, mSelectCalendar[0])) {
                mSelectCalendar[0] = null;
            } else {
                mSelectCalendar[1] = calendar;
                mLastSelectTime = System.currentTimeMillis();
                // Orders the pair by time, so picking an earlier day second still gives start
                // before end, which MonthAdapter.inSelectRange relies on. Example: with the start
                // on the 20th, a tap on the 12th gives [12th, 20th].
                Arrays.sort(mSelectCalendar);
            }
        } else {
            mSelectCalendar[0] = calendar;
            mSelectCalendar[1] = null;
        }

        // Every cached page redraws, because a highlighted range can span several months.
        for (Map.Entry<Integer, MonthAdapter> en : mMonthAdapters.entrySet()) {
            MonthAdapter adapter = en.getValue();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (mSelectCalendar[0] != null && mSelectCalendar[1] != null) {

            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mOnDateSelected != null) {
                        // The slots are read when the delayed task runs, not at click time, and
                        // the listener gets a new array, so it cannot overwrite the shared slots.
                        Calendar[] tempArray = new Calendar[2];
                        tempArray[0] = mSelectCalendar[0];
                        tempArray[1] = mSelectCalendar[1];
                        mOnDateSelected.onDateSelected(tempArray);
                    }
                }
            }, 200);
        }
    }

    private OnDateSelected mOnDateSelected;

    public void setOnDateSelected(OnDateSelected onDateSelected) {
        this.mOnDateSelected = onDateSelected;
    }

    public interface OnDateSelected {
        void onDateSelected(Calendar[] selectDates);
    }
}
