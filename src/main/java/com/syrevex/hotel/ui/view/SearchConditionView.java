/*
 * Collects hotel search conditions (city or current position, check-in and check-out dates, a
 * price range and tags) and reports them over EventBus. Changing the search-type radio posts
 * EvSearchTypeSwitch; mFrom changes only when setSearchType is called, which then refreshes the
 * location row. The confirm button posts EvSearchConfirm, carrying a request built from dates,
 * prices and city when the panel was fully open and null data otherwise, then toggles the panel.
 * clickSureButton drives panel size and fade, moving mConditionOuter's height between 0, the
 * button-only height and the full height and recording the state in mShow.
 */
package com.syrevex.hotel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.syrevex.hotel.R;
import com.syrevex.hotel.events.EvSearchConfirm;
import com.syrevex.hotel.events.EvSearchTypeSwitch;
import com.syrevex.hotel.events.EvTagSearchSelected;
import com.syrevex.hotel.manager.LocationManager;
import com.syrevex.hotel.ui.HotelApplication;
import com.syrevex.hotel.ui.act.ChooseCityListActivity;
import com.syrevex.hotel.ui.widget.RangeSeekBar;
import com.torvalin.frame.anim.Animation;
import com.torvalin.frame.ui.view.calendar.CalendarPagerAdapter;
import com.torvalin.frame.ui.view.calendar.CalendarView;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SearchConditionView extends RelativeLayout implements View
        .OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Values of mFrom and of base_in_data in posted events: 2 selects a city search, 3 a search
     * near the current position.
     */
    public static final int type_search = 2;
    public static final int type_near = 3;

    /**
     * States of mShow: all is the fully open panel, btn the button strip only, null collapsed to
     * zero height.
     */
    public static final int show_type_all = 100;
    public static final int show_type_btn = 101;
    public static final int show_type_null = 102;
    private int mActHorizontalPad;
    /**
     * Target heights for clickSureButton: mSelfHeightBtn is 69dp in pixels, mSelfHeightBig is the
     * screen height less the status bar and the action bar height.
     */
    private int mSelfHeightBtn;
    private int mSelfHeightBig;
    private Dialog mDateSelectDialog;
    private RangeSeekBar<Integer> mSeekBar;

    private SimpleDateFormat mDateFormat;


    private int mTagHeight;
    private int mFrom = type_search;
    private View mConditionOuter;
    private int mShow = show_type_null;

    private TextView mTextViewMax;
    private TextView mTextViewMin;

    /**
     * Check-in at index 0, check-out at index 1; starts as today and tomorrow and is replaced as a
     * whole by the calendar callback.
     */
    private Calendar[] mSelectedDate = new Calendar[2];
    /**
     * Slider units from 0 to 200, not prices; every shown or posted price is the unit times
     * mRatePrice, so the full range shows and sends 0 to 2000.
     */
    private Integer minValue = 0;
    private Integer maxValue = 200;
    private TagFilterView mTagFilterView;
    private ScrollView slCondition;
    private TextView tvLocTitle;
    private TextView tvNearHotel;
    private TextView checkInTime;
    private TextView checkOutTime;
    private TextView sureButton;
    /**
     * Reset on confirm to whether the panel was fully open, then set true by clickSureButton once
     * a transition completes; read through isInitialize.
     */
    private boolean mInitialize;
    private int mRatePrice = 10;

    public SearchConditionView(Context context, int type) {
        super(context);
        mFrom = type;
        initialize();
    }

    private void initialize() {
        mDateFormat = new SimpleDateFormat("MM月dd日");
        mSelfHeightBig = (int) (SystemUtils.getHeightPx() - SystemUtils
                .getStatusBarHeight() - UIUtils.getDimens(R.dimen
                .action_bar_height));

        mSelfHeightBtn = UIUtils.dip2px(69);

        mActHorizontalPad = UIUtils.getDimens(R.dimen
                .di_scroll_padding_hor);
        mSelectedDate[0] = Calendar.getInstance();
        Calendar tmp = Calendar.getInstance();
        tmp.add(Calendar.DAY_OF_MONTH, 1);
        mSelectedDate[1] = tmp;

        // Inflating into this must come before findAndSetViewListener, whose fields setLocation
        // and setViewDate then use.
        UIUtils.inflate(R.layout.frag_hotel_search_condition, this);
        findAndSetViewListener(this);
        setPriceBar();
        setLocation();
        setViewDate(mSelectedDate);

    }

    private void setViewDate(Calendar[] cs) {
        checkInTime.setText(mDateFormat.format(cs[0].getTime()));
        checkOutTime.setText(mDateFormat.format(cs[1].getTime()));
    }

    /**
     * In near mode the row loses its arrow and shows a placeholder until an address is known; a
     * location without an address triggers a new request, while no location at all leaves the
     * placeholder.
     */
    private void setLocation() {
        tvNearHotel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                mFrom == type_near ? null : UIUtils.getDrawable(R
                        .drawable.arrow_normal_ic), null);

        if (mFrom == type_search) {
            tvLocTitle.setText("入住城市");
            tvNearHotel.setText(HotelApplication.getInstance()
                    .getCityName());
        } else {
            tvLocTitle.setText("我的位置");
            tvNearHotel.setText("暂无位置信息");
            LocationManager locationManager = LocationManager.getInstance();
            if (locationManager.getLocation() != null) {
                String address = locationManager.getAddress();
                if (StringUtils.isBlank(address)) {
                    getLocationAgain(locationManager);
                } else {
                    tvNearHotel.setText(address);
                }
            }
        }
    }

    /**
     * mFrom is checked again in the callback because the mode can change between request and
     * reply; in city mode the address would otherwise overwrite the city name.
     */
    private void getLocationAgain(LocationManager locationManager) {
        locationManager.setGetLocListener(new LocationManager
                .OnGetLocationListener() {
            @Override
            public void onGetLocation(BDLocation location) {
                String address = locationManager.getAddress();
                if (!StringUtils.isBlank(address) && mFrom ==
                        type_near) {
                    tvNearHotel.setText(address);
                }
            }
        });
        locationManager.initLocInfo(1);
    }

    /**
     * The bar is created in code over the 0 to 200 range and appended to R.id.layout. Value
     * changes refresh the price labels; length changes move the labels to follow the thumbs.
     */
    private void setPriceBar() {
        minValue = 0;
        maxValue = 200;
        mTextViewMin = (TextView) this.findViewById(R.id.minValue);
        mTextViewMax = (TextView) this.findViewById(R.id.maxValue);
        mSeekBar = new RangeSeekBar<Integer>(0, 200, getContext());

        mSeekBar.setSelectedMinValue(minValue);
        mSeekBar.setSelectedMaxValue(maxValue);
        setPriceTextData(minValue, maxValue);


        mSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar
                .OnRangeSeekBarChangeListener<Integer> () {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?>
                                                            rangeSeekBar, Integer minValue, Integer maxValue) {
                setPriceTextData(minValue, maxValue);

            }
        });


        mSeekBar.setChangeLengthListener(new RangeSeekBar
                .ChangeOnLengthListener<Integer>() {
            @Override
            public void onChangeLength(RangeSeekBar<?>
                                               rangeSeekBar, float minLength, float maxLength) {
                setTextChange(minLength, maxLength);
            }
        });
        // Add to layout
        ViewGroup layout = (ViewGroup) findViewById(R.id.layout);
        layout.addView(mSeekBar);
    }

    /**
     * Stores the slider values and shows scaled prices, e.g. units 15 and 80 give ¥150 and ¥800.
     */
    private void setPriceTextData(Integer minValue, Integer maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;

        String min = "¥" + this.minValue * mRatePrice;
        String max = "¥" + this.maxValue * mRatePrice;

        LogU.i("min==" + min + " max=" + max);

        this.mTextViewMin.setText(min);
        this.mTextViewMax.setText(max);
    }

    /**
     * The min label is placed with right padding and the max label with left padding. maxPadding
     * starts from the screen width less the left column width, both horizontal paddings and
     * minLength; a label no wider than the thumb is centred on it by removing half of each width,
     * a wider one removes the whole thumb width. minPadding is maxLength plus one horizontal
     * padding, moved right by half of any excess: a 60px label over a 40px thumb adds 10px.
     */
    private void setTextChange(float minLength, float maxLength) {
        float thumbWidth = mSeekBar.getThumbWidth();

        float minTextWidth = getTextViewLength(mTextViewMin,
                this.mTextViewMin.getText().toString());
        float maxPadding = SystemUtils.getWidthpx() - UIUtils
                .getDimens(R.dimen
                        .search_condition_left_width) - mActHorizontalPad
                * 2 -
                minLength;
        if (minTextWidth <= thumbWidth) {
            maxPadding -= minTextWidth / 2f + thumbWidth / 2f;
        } else {
            maxPadding -= thumbWidth;
        }

        float maxTextWidth = getTextViewLength(mTextViewMax,
                this.mTextViewMax.getText().toString());
        float minPadding = maxLength + mActHorizontalPad;
        if (maxTextWidth > thumbWidth) {
            minPadding += (maxTextWidth - thumbWidth) / 2f;
        }

        this.mTextViewMin.setPadding(0, 0, (int) maxPadding, 0);
        this.mTextViewMax.setPadding((int) minPadding, 0, 0, 0);

    }

    /**
     * Measures the text with the view's paint only, ignoring padding and compound drawables, so
     * the result is the bare glyph width in pixels.
     */
    public static float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textLength = paint.measureText(text);
        return textLength;
    }


    private void findAndSetViewListener(View content) {
        mTagFilterView = (TagFilterView) content.findViewById(R.id
                .tagFilterView);
        mTagFilterView.setEventPost(EvTagSearchSelected.class);
        mConditionOuter = findViewById(R.id.conditionOuter);
        sureButton = (TextView) content
                .findViewById(R.id.sure_search);
        sureButton.setOnClickListener(this);
        tvLocTitle = (TextView) content.findViewById(R.id
                .tvLocTitle);
        tvNearHotel = (TextView) content.findViewById(R.id
                .tvNearHotel);
        checkInTime = (TextView) content
                .findViewById(R.id.check_in_time);
        checkOutTime = (TextView) content.findViewById(R.id
                .check_out_time);
        content.findViewById(R.id.llLocation).setOnClickListener
                (this);
        content.findViewById(R.id.check_in_view).setOnClickListener(this);
        content.findViewById(R.id.check_out_view)
                .setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) content.findViewById
                (R.id.searchType);
        slCondition = (ScrollView) content.findViewById(R.id
                .slCondition);
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.setFocusable(true);
        radioGroup.setFocusableInTouchMode(true);
        radioGroup.requestFocus();
        slCondition.scrollTo(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so mTagHeight is the tag view's natural height
        // before any layout pass.
        mTagFilterView.measure(0, 0);
        mTagHeight = mTagFilterView.getMeasuredHeight();
    }

    /**
     * Only posts the chosen type; mFrom and the location row change when setSearchType is called
     * with such an event.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int
            checkedId) {
        EvSearchTypeSwitch ev = new EvSearchTypeSwitch();
        ev.data = new JSONObject();
        if (checkedId == R.id.searchNear) {
            ev.data.put("base_in_data", type_near);
        } else {
            ev.data.put("base_in_data", type_search);
        }
        EventBus.getDefault().post(ev);
    }

    /**
     * A null event keeps the current mode but still refreshes the location row. Checking an
     * unchecked button makes the RadioGroup call onCheckedChanged, which posts another
     * EvSearchTypeSwitch with the same type.
     */
    public void setSearchType(EvSearchTypeSwitch ev) {
        if (ev != null) {
            mFrom = ev.data.getIntValue("base_in_data");

            RadioButton checkBtn = (RadioButton) this.findViewById(mFrom ==
                    type_near ? R.id.searchNear : R.id.searchCity);
            if (!checkBtn.isChecked()) {
                checkBtn.setChecked(true);
            }
        }
        setLocation();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // In near mode a tap only requests the position again when none with an address is
            // known; in city mode it opens the city list with the current city text and
            // base_in_from 1.
            case R.id.llLocation: {
                if (mFrom == type_near) {
                    LocationManager locationManager = LocationManager
                            .getInstance();
                    BDLocation location = locationManager.getLocation();
                    if (location == null || StringUtils.isBlank
                            (location.getAddrStr())) {
                        UIUtils.showToastSafe("正在获取地理位置…");

                        getLocationAgain(locationManager);
                    }
                } else {
                    intent = new Intent(getContext(),
                            ChooseCityListActivity.class);
                    intent.putExtra("base_in_data", tvNearHotel
                            .getText().toString());
                    intent.putExtra("base_in_from", 1);
                    UIUtils.startAct(intent);
                }
            }
            break;
            case R.id.check_out_view:
            // The date dialog is built on the first tap and reused; both rows open the same
            // calendar.
            case R.id.check_in_view: {
                if (mDateSelectDialog == null) {
                    initDialogContentView();
                }
                mDateSelectDialog.show();
            }
            break;
            // Refused with a toast when near mode has no location or city mode has no city name.
            // Otherwise a fully open panel posts the built request and collapses, and any other
            // state posts null data and opens fully: from btn, a first tap sends null and opens, a
            // second sends the request and collapses.
            case R.id.sure_search: {
                LocationManager lm = LocationManager
                        .getInstance();
                if (mFrom == type_near && !lm.hasLocation()) {
                    UIUtils.showToastSafe("正在获取地理位置…");
                    getLocationAgain(lm);
                } else if (mFrom == type_search && StringUtils
                        .isBlank(HotelApplication.getInstance()
                                .getCityName())) {
                    UIUtils.showToastSafe("没有城市信息…");

                } else {
                    mInitialize = mShow == show_type_all;
                    if (mInitialize) {
                        confirm2Search(createReqObject());
                    } else {
                        confirm2Search(null);
                    }

                    clickSureButton();
                    slCondition.scrollTo(0, 0);
                }
            }
            break;
        }
    }

    /**
     * Event data may be null, both when the panel was not fully open and when createReqObject
     * found no city.
     */
    private void confirm2Search(JSONObject event) {
        EventBus.getDefault().post(new EvSearchConfirm().setData(event));
    }

    /**
     * Dates are sent as epoch milliseconds and prices as slider units times mRatePrice. Without a
     * city name the whole object is dropped and null is returned.
     */
    @Nullable
    private JSONObject createReqObject() {
        JSONObject info = new JSONObject();
        info.put("checkInDate", mSelectedDate[0].getTimeInMillis());
        info.put("checkOutDate", mSelectedDate[1].getTimeInMillis());
        if (minValue != null && maxValue != null) {
            info.put("minPrice", minValue * mRatePrice);
            info.put("maxPrice", maxValue * mRatePrice);
        }
        String cityName = getCityName();
        if (!TextUtils.isEmpty(cityName)) {
            info.put("cityName", cityName);
        } else {
            info = null;
        }
        return info;
    }

    /**
     * City mode returns the label text as shown. Near mode returns the LocationManager city when a
     * location with an address exists; otherwise it shows a toast, requests the position again and
     * returns an empty string.
     */
    public String getCityName() {
        String cityName = "";
        if (mFrom == type_search) {
            cityName = tvNearHotel.getText().toString();
        } else {
            LocationManager lm = LocationManager
                    .getInstance();
            BDLocation location = lm.getLocation();
            if (location == null || StringUtils.isBlank
                    (location.getAddrStr())) {
                UIUtils.showToastSafe("正在获取地理位置…");
                getLocationAgain(lm);
            } else {
                cityName = lm.getCity();
            }
        }
        return cityName;
    }

    /**
     * The calendar starts from the dates held when the dialog is first built. A selection replaces
     * mSelectedDate, updates the labels and dismisses the dialog after 200ms. The dialog is as
     * wide as the screen less one act_padding_horizontal, with wrapped height.
     */
    private void
    initDialogContentView() {
        CalendarView calendarView = new
                CalendarView(getContext(), mSelectedDate);
        calendarView.setOnDateSelected(
                new CalendarPagerAdapter.OnDateSelected() {
                    @Override
                    public
                    void onDateSelected(Calendar[] cs) {
                        mSelectedDate = cs;
                        UIUtils.showToastSafe("选择了" +
                                mDateFormat.format(cs[0].getTime()) +
                                "-" + mDateFormat.format(cs[1]
                                .getTime()));
                        setViewDate(mSelectedDate);
                        UIUtils.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        mDateSelectDialog.dismiss();
                                    }
                                }, 200);
                    }
                }
        );


        mDateSelectDialog = new Dialog(getContext());
        mDateSelectDialog.requestWindowFeature(Window
                .FEATURE_NO_TITLE);

        mDateSelectDialog.setContentView(calendarView);

        mDateSelectDialog.getWindow().setLayout
                ((int)
                        (SystemUtils.getWidthpx() -
                                UIUtils.getDimens(R.dimen
                                        .act_padding_horizontal)),
                        ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Toggles between fully open and collapsed; the btn state counts as not open and so goes to
     * all.
     */
    public void clickSureButton() {
        int newShow = mShow == show_type_all ? show_type_null :
                show_type_all;
        clickSureButton(newShow, true);
    }

    /**
     * Heights default to 0 then mSelfHeightBig; the start height is taken from the current state
     * only in the cases below, e.g. btn to all animates mSelfHeightBtn to mSelfHeightBig and all
     * to null animates mSelfHeightBig to 0. A value outside the three states keeps the defaults
     * and is still stored in mShow.
     */
    public void clickSureButton(int newShow, boolean anim) {
        int fromHeight = 0;
        int toHeight = mSelfHeightBig;
        ViewGroup.LayoutParams lp = mConditionOuter.getLayoutParams();
        sureButton.setText("更多搜索条件");
        switch (newShow) {
            case show_type_all:
                sureButton.setText("确定");
                // Opening fades the whole view in over 200ms, or makes it opaque at once without
                // animation.
                if (anim) {
                    ObjectAnimator.ofFloat(this,
                            "alpha", 0f, 1f)
                            .setDuration(200).start();
                } else {
                    ViewHelper.setAlpha(this, 1);
                }
                if (mShow == show_type_btn) {
                    fromHeight = mSelfHeightBtn;
                }
                break;
            case show_type_btn:

                if (mShow == show_type_all) {
                    fromHeight = mSelfHeightBig;
                }
                // The button-only state is made opaque at once, never faded.
                ViewHelper.setAlpha(this, 1);
                toHeight = mSelfHeightBtn;

                break;
            case show_type_null:
                if (anim) {
                    ObjectAnimator.ofFloat(this,
                            "alpha", 1f, 0f)
                            .setDuration(200).start();
                }
                if (mShow == show_type_btn) {
                    fromHeight = mSelfHeightBtn;
                } else if (mShow == show_type_all) {
                    fromHeight = mSelfHeightBig;
                }
                toHeight = 0;
                break;

        }

        // Over 500ms each animated value is written into mConditionOuter's height; mInitialize
        // turns true only on a frame whose value equals the target exactly.
        if (anim) {
            final int finalTo = toHeight;
            new Animation(fromHeight,
                    toHeight)
                    .setMyDuration(500).setOnAnimGoingListener
                    (new Animation
                            .OnAnimGoingListener() {
                        @Override
                        public void onAnimGoing(float v) {
                            lp.height = (int) v;
                            mConditionOuter.setLayoutParams(lp);
                            if (finalTo == v) {
                                mInitialize = true;
                            }
                        }
                    }).startAnimation(this);
        } else {
            if (lp != null) {
                lp.height = toHeight;
                mConditionOuter.setLayoutParams(lp);
            }
            mInitialize = true;
        }
        // mShow takes the new state at once, before any animation ends, so getShowType reports the
        // target state.
        mShow = newShow;
        // Only the fully open state gets the filled dark button with white text; the other states
        // get the outlined style with gray text.
        if (newShow != show_type_all) {
            sureButton.setBackgroundResource(R.drawable.blue_frame);
            sureButton.setTextColor(UIUtils.getColor(R.color
                    .text_gray_middle));
        } else {
            sureButton.setBackgroundResource(R.drawable
                    .dark_blue_button_bg);
            sureButton.setTextColor(UIUtils.getColor(R.color
                    .white));
        }
    }

    public int getShowType() {
        return mShow;
    }

    public boolean isInitialize() {
        return mInitialize;
    }
}
