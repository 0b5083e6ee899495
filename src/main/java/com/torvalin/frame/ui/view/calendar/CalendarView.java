/*
 * Builds a vertical calendar widget: a title bar with previous and next arrows and a "yyyy-MM"
 * month label, above a CalendarViewPager of month grids. The initial selection is copied into a
 * private two-slot array, which is handed to the pager; its adapters then change that array as the
 * user taps days. The pager's month-change callback keeps the title and the arrow dimming in step
 * with the page. Arrow clicks move the pager one page, within its bounds.
 */
package com.torvalin.frame.ui.view.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.torvalin.frame.R;
import com.torvalin.frame.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarView extends LinearLayout {
    private CalendarViewPager viewPager;
    private ImageView imageLeft, imageRight;
    private TextView mCalendarTitle;
    private Calendar[] mSelectCalendar;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public CalendarView(Context context, Calendar[] selectDate) {
        super(context);
        initialize(context,selectDate);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public CalendarView(Context context) {
        super(context);
        initialize(context,null);
    }

    /**
     * 初始化View
     *
     * @param context 上下文
     */
    private void initialize(Context context, Calendar[] selectDate) {
        this.setOrientation(VERTICAL);

        // Each given date is cloned, so taps change this view's own Calendars and not the
        // caller's. A null array or a null slot leaves that slot empty.
        mSelectCalendar = new Calendar[2];
        if (selectDate!=null){
            if (selectDate[0]!=null){
                mSelectCalendar[0] = (Calendar) selectDate[0].clone();
            }
            if (selectDate[1]!=null){
                mSelectCalendar[1] = (Calendar) selectDate[1].clone();
            }
        }

        addTitleBarView(context);

        //下面为日历体
        viewPager = new CalendarViewPager(context, mSelectCalendar);
        // The height fits seven rows of MonthAdapter cells, one header row plus six week rows: 45
        // dp times 7, or 315 dp before conversion to pixels.
        addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, UIUtils.dip2px(MonthAdapter.CELL_HEIGHT_DP * 7)));

        final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM");

        // Registering the listener fires it at once for the first month, which fills in the title
        // before any swipe.
        viewPager.setOnMonthChangeListener(new CalendarViewPager.OnMonthChangeListener() {
            @Override
            public void onMonthChange(Calendar calendar, int position, int total) {
                mCalendarTitle.setText(mDateFormat.format(calendar.getTime()));
                // An arrow fades to 0.3 when there is no further month in its direction. With six
                // months, page 0 dims the left arrow and page 5 dims the right one.
                ViewHelper.setAlpha(imageLeft, position == 0 ? 0.3f : 1.0f);
                ViewHelper.setAlpha(imageRight, position != total - 1 ? 1.0f : 0.3f);
            }
        });
    }

    /**
     * Lays out the left arrow, a weighted title that takes the remaining width, and the right
     * arrow. It assigns imageLeft, imageRight and mCalendarTitle, which the month-change callback
     * uses, so it must run before that listener is registered.
     */
    private TextView addTitleBarView(Context context) {

        LinearLayout titleBar = new LinearLayout(context);
        int padding = UIUtils.dip2px(16);
        titleBar.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        titleBar.setGravity(Gravity.CENTER);
        addView(titleBar);

        imageLeft = new ImageView(context);
        imageLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageItem(-1);
            }
        });

        imageLeft.setImageResource(R.drawable.ic_arrow_black_left);
        imageLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        titleBar.addView(imageLeft, UIUtils.dip2px(35), UIUtils.dip2px(35));

        LinearLayout.LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        mCalendarTitle = new TextView(context);
        mCalendarTitle.setTextSize(18);
        mCalendarTitle.setGravity(Gravity.CENTER);

        mCalendarTitle.setTextColor(UIUtils.getColor(R.color.text_gray_deep));
        titleBar.addView(mCalendarTitle, layoutParams);

        imageRight = new ImageView(context);
        imageRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageItem(1);
            }
        });

        imageRight.setImageResource(R.drawable.ic_arrow_black_right);
        imageRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        titleBar.addView(imageRight, UIUtils.dip2px(35), UIUtils.dip2px(35));
        return mCalendarTitle;
    }

    private void setPageItem(int offset) {
        int index = viewPager.getCurrentItem();
        index = index + offset;
        // An offset that would go past either end is ignored, so a tap on a dimmed arrow does
        // nothing.
        if (index < viewPager.getAdapter().getCount() && index >= 0) {
            viewPager.setCurrentItem(index, true);
        }
    }

    /**
     * Passed through the pager to its CalendarPagerAdapter; the listener receives a copy of
     * [start, end] once both dates are chosen.
     */
    public void setOnDateSelected(CalendarPagerAdapter.OnDateSelected onDateSelected) {
        viewPager.setOnDateSelected(onDateSelected);
    }
}
