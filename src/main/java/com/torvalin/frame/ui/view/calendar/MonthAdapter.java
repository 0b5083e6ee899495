/*
 * Fills a 49-cell, seven-column grid for one month. The first seven cells are weekday headers from
 * Sunday to Saturday, and the rest are day cells, offset so the 1st lands under its weekday. The
 * constructor builds one Calendar per day and works out the 1st's weekday column. getView maps
 * each grid position back to that list and styles the cell from mToday and the shared selection
 * array. Past days get no click listener, later days report taps through OnItemClicker, and cells
 * in the selected range are filled with the selected colour.
 */
package com.torvalin.frame.ui.view.calendar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvalin.frame.R;
import com.torvalin.frame.utils.DateUtils;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthAdapter extends BaseAdapter {
    private List<Calendar> mItems = new ArrayList<Calendar>();//单月显示日期的List
    private Calendar mToday;
    private int mStartDayOfWeek;//当月1号的星期几
    private int mMaxDayOfMonth;// 最大日期
    private static final int Color_today = Color.YELLOW;
    private static final int Color_selected_day = UIUtils.getColor(R.color.text_green);
    private Calendar[] mSelectCalendar;
    public static  final int CELL_HEIGHT_DP = 45;

    /**
     * 构造函数，将该month中的所有日期添加到items中
     *
     * @param day
     */
    public MonthAdapter(Calendar day,Calendar now,Calendar[] selectCalendar) {
        this.mSelectCalendar = selectCalendar;
        mToday = now;
        int thisMonthDay = day.get(Calendar.DAY_OF_MONTH);
        // Column of the 1st, with Sunday as 0, found by stepping back from the given day's
        // weekday. Example: if the 15th is a Wednesday (DAY_OF_WEEK 4), (4 - 1 - 14) % 7 = -4, and
        // adding 7 then taking mod 7 gives 3, the Wednesday column. The second mod keeps the
        // result in 0..6 when the difference is negative.
        mStartDayOfWeek = ((day.get(Calendar.DAY_OF_WEEK) - 1 - (thisMonthDay - 1)) % 7 + 7) % 7;
        mMaxDayOfMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int i = 0; i < mMaxDayOfMonth; i++) {
            Calendar instance = Calendar.getInstance();
            // Only year, month and day are set, so each item keeps the time of day at which it was
            // built, which is after mNow was read. Today's item is therefore not before mToday.
            instance.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            // Steps back from the given day to the 1st and then forward i days, so item i is day i
            // + 1.
            instance.add(Calendar.DAY_OF_MONTH, i - thisMonthDay + 1);
            mItems.add(instance);
        }

        LogU.v("日历天数==" + mItems.size());
        LogU.i("DAY_OF_WEEK ==" + mStartDayOfWeek);
        LogU.i("monthDay ==" + thisMonthDay);
        LogU.i("mMaxDayOfMonth ==" + mMaxDayOfMonth);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout border = new LinearLayout(UIUtils.getContext());
        border.setBackgroundColor(UIUtils.getColor(R.color.text_gray_little));

        LinearLayout cellView = new LinearLayout(UIUtils.getContext());
        cellView.setBackgroundColor(Color.WHITE);
        cellView.setOrientation(LinearLayout.VERTICAL);
        cellView.setGravity(Gravity.CENTER);

        TextView textView = new TextView(UIUtils.getContext());
        textView.setGravity(Gravity.CENTER);
        cellView.addView(textView);

        if (getItemViewType(position) == 0) {
            textView.setText(getWeek(position));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1;
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(UIUtils.getColor(R.color.text_gray_deep));

            View bottomLine = new View(UIUtils.getContext());
            bottomLine.setBackgroundColor(UIUtils.getColor(R.color.text_green));
            cellView.addView(bottomLine, ViewGroup.LayoutParams.MATCH_PARENT, 5);
        } else {

            // Day text takes two thirds of the cell height, which leaves room below it for the
            // today label.
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (UIUtils.dip2px(CELL_HEIGHT_DP) / 3) * 2));

            // Converts a grid position to a day index by subtracting the header row and then the
            // leading blanks. Example with the 1st in column 3: position 10 gives 3, then 0, which
            // is the 1st; positions 7 to 9 stay blank, as do cells past the last day.
            position = position - 7;
            if (position >= mStartDayOfWeek && position < mMaxDayOfMonth + mStartDayOfWeek) {
                position -= mStartDayOfWeek;
                try {

                    final Calendar calendar = mItems.get(position);
                    textView.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                    textView.setBackgroundColor(Color.WHITE);
                    // The listener is attached first and then removed again for past days, so only
                    // today and later days can be tapped.
                    cellView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOnItemClicker != null) {
                                mOnItemClicker.onDayClick(calendar);
                            }
                        }
                    });
                    if (calendar.before(mToday)) {
                        cellView.setOnClickListener(null);
                        textView.setTextColor(UIUtils.getColor(R.color.text_gray_little));
                    } else {
                        textView.setTextColor(UIUtils.getColor(R.color.text_gray_deep));

                        if (DateUtils.isOneDay(calendar, mToday)){
                            textView.setTextColor(UIUtils.getColor(R.color.text_green));
                            // When today is a start or an end, the label is left out and the cell
                            // shows only the highlight set below.
                            if (!DateUtils.isOneDay(calendar, mSelectCalendar[0]) && !DateUtils.isOneDay(calendar, mSelectCalendar[1])) {
                                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                TextView textView_today = new TextView(UIUtils.getContext());
                                textView_today.setText("今天");
                                textView_today.setGravity(Gravity.CENTER);
                                textView_today.setTextColor(UIUtils.getColor(R.color.text_green));
                                cellView.addView(textView_today, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                        }
                        // The highlight is applied after the today colour, so a selected today
                        // shows white text on the selected colour.
                        if (inSelectRange(calendar)) {
                            textView.setTextColor(Color.WHITE);
                            textView.setBackgroundColor(Color_selected_day);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                textView.setText("");
            }
        }

        border.addView(cellView, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(CELL_HEIGHT_DP));
        return border;
    }

    /**
     * Returns true for either endpoint, and, once both are set, for any day strictly between them;
     * with only a start, it matches just that day. It relies on slot 0 being no later than slot 1,
     * which CalendarPagerAdapter ensures by sorting. Example: a range from the 10th to the 14th
     * marks the 10th through the 14th.
     */
    private boolean inSelectRange(Calendar calendar) {
        boolean result = false;
        if (mSelectCalendar[0] != null) {
            if (mSelectCalendar[1] == null) {
                result = DateUtils.isOneDay(calendar, mSelectCalendar[0]);
            } else {
                if (DateUtils.isOneDay(calendar, mSelectCalendar[0])
                        || DateUtils.isOneDay(calendar, mSelectCalendar[1])) {
                    result = true;
                } else {
                    if (calendar.after(mSelectCalendar[0])
                            && calendar.before(mSelectCalendar[1])) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 两个type，一个用于日历主体，一个用于星期几的显示
     */
    @Override
    public int getItemViewType(int position) {
        if (position < 7) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        // One header row plus six week rows. The 1st is at most in column 6, and 6 + 31 = 37 cells
        // fit within the 42 day cells.
        return 7 * 7;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Header label for a column, Sunday first. Column 1 has no case, so it keeps the initial
     * value, Monday's label.
     */
    private String getWeek(int index) {
        String weekName = "一";
        switch (index) {
            case 0:
                weekName = "日";
                break;
            case 2:
                weekName = "二";
                break;
            case 3:
                weekName = "三";
                break;
            case 4:
                weekName = "四";
                break;
            case 5:
                weekName = "五";
                break;
            case 6:
                weekName = "六";
                break;
        }
        return weekName;
    }

    private OnItemClicker mOnItemClicker;

    public interface OnItemClicker {
        void onDayClick(Calendar calendar);
    }

    public void setOnItemClicker(OnItemClicker onItemClicker) {
        this.mOnItemClicker = onItemClicker;
    }
}
