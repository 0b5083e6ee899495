/*
 * Builds the hotel search form from a city, check-in and check-out dates, a price range slider and
 * a nearby-hotels shortcut, and hands the chosen conditions to HotelSearchActivity. onCreate
 * defaults the dates to today and tomorrow, and it must run before createSuccessView, which
 * formats them. The city comes from the application or, through onActivityResult, from
 * ChooseCityListActivity. The dates come from a calendar dialog built on first use. The slider's
 * positions are kept in minValue and maxValue and turned into prices with mRatePrice. Clicks on
 * all five controls go through onClick.
 */
package com.syrevex.hotel.ui.frag;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.syrevex.hotel.ui.widget.RangeSeekBar;
import com.syrevex.hotel.R;
import com.syrevex.hotel.manager.LocationManager;
import com.syrevex.hotel.ui.HotelApplication;
import com.syrevex.hotel.ui.act.ChooseCityListActivity;
import com.syrevex.hotel.ui.act.HotelSearchActivity;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.ui.view.calendar.CalendarPagerAdapter;
import com.torvalin.frame.ui.view.calendar.CalendarView;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FragSearchCondition extends BaseFragment<JSONObject>{

	private static final int REQ_CITY = 3001;//req code to city choose
	private TextView currentCity;
	private TextView checkInTime;
	private TextView checkOutTime;
	private RangeSeekBar<Integer> mSeekBar;
	/**
	 * These hold slider positions, not prices; each is multiplied by mRatePrice, so the defaults 0
	 * and 200 mean ¥0 and ¥2000.
	 */
	private Integer minValue = 0;
    private Integer maxValue = 200;
    private	TextView mTextViewMin;
	private	TextView mTextViewMax;
	private int mActHorizontalPad;
	private int mRatePrice = 10;
	private TextView tvNearHotel;
	/**
	 * Index 0 is check-in and index 1 is check-out; the calendar dialog may replace the whole
	 * array.
	 */
	private Calendar[] mSelectedDate=new Calendar[2];
	private Dialog mDateSelectDialog;
	private SimpleDateFormat mDateFormat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActHorizontalPad = UIUtils.dip2px(20f);//horizontal padding of activity
		// The same month-day pattern formats both the date labels and the selection toast.
		mDateFormat = new SimpleDateFormat("MM月dd日");

		mSelectedDate[0] = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		// Check-out defaults to one day after check-in.
		c.add(Calendar.DAY_OF_MONTH, 1);
		mSelectedDate[1] = c;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.change_city_id:
				Intent intent = new Intent(getActivity(), ChooseCityListActivity.class);
				// The current label is passed along, and the chosen city comes back under the same
				// key in onActivityResult.
				intent.putExtra("base_in_data",currentCity.getText().toString());
				intent.putExtra("base_in_from",ChooseCityListActivity.From_Search);//for choose city list
				startActivityForResult(intent,REQ_CITY);
				break;
			case R.id.check_in_view:
			case R.id.check_out_view:

				// The dialog is built lazily and then reused on every later tap of either date
				// view.
				if(mDateSelectDialog==null){
					initDialogContentView();
				}
				mDateSelectDialog.show();
				break;
			case R.id.sure_search:
				// The conditions are only sent when the host is HotelSearchActivity; in any other
				// host the tap does nothing.
				JSONObject json = searchInfo();
				if(json!=null && getActivity() instanceof HotelSearchActivity){
                    ((HotelSearchActivity)(getActivity())).searchByConditions(json);
                }
				break;
			case R.id.tvNearHotel:
				LocationManager locationManager = LocationManager.getInstance();
				BDLocation loc = locationManager.getLocation();
				// The nearby list opens at once only when a location with an address is known.
				// Otherwise a new fix is requested, and the list opens when an address arrives.
				if(loc!=null&& !StringUtils.isBlank(loc.getAddrStr())){
					openNearHotels();
				}else {
					UIUtils.showToastSafe("正在获取地理位置…");
					getLocationAgain(locationManager,true);
				}
				break;
		}
	}

	/**
	 * The host is cast without a check, so this shortcut needs the fragment to sit in
	 * HotelSearchActivity.
	 */
	private void openNearHotels() {
        ((HotelSearchActivity)getActivity()).openNearHotels();
    }

    /**
     * Collects the conditions as JSON. cityName is added only when the label is non-empty, both
     * dates are epoch milliseconds, and the prices are slider positions times mRatePrice, so
     * positions 5 and 30 give 50 and 300.
     */
    private JSONObject searchInfo() {
		JSONObject json = new JSONObject();
		if(!TextUtils.isEmpty(getCityName())){
			json.put("cityName",getCityName());
		}
		json.put("checkInDate",mSelectedDate[0].getTimeInMillis());
		json.put("checkOutDate",mSelectedDate[1].getTimeInMillis());
		if(minValue!=null&&maxValue!=null){
			json.put("minPrice",minValue*mRatePrice);
			json.put("maxPrice",maxValue*mRatePrice);
		}

		return json;
	}

	public String getCityName(){
		return currentCity.getText().toString();
	}

	@Override
	protected View createSuccessView() {
		View contentView = UIUtils.inflate(R.layout.frag_hotel_search_condition);
		tvNearHotel = ((TextView) contentView.findViewById(R.id.tvNearHotel));
		currentCity = ((TextView) contentView.findViewById(R.id.current_city));
		checkInTime = ((TextView) contentView.findViewById(R.id.check_in_time));
		checkOutTime = ((TextView) contentView.findViewById(R.id.check_out_time));
		contentView.findViewById(R.id.change_city_id).setOnClickListener(this);
		contentView.findViewById(R.id.check_in_view).setOnClickListener(this);
		contentView.findViewById(R.id.check_out_view).setOnClickListener(this);
		contentView.findViewById(R.id.sure_search).setOnClickListener(this);

		setPriceBar(contentView);
		setLocation();
		setViewDate(mSelectedDate);

        // An application-level city name replaces the label text only when it is not blank.
        String cityName = HotelApplication.getInstance().getCityName();
        if(!StringUtils.isBlank(cityName)){
            currentCity.setText(cityName);
        }
		return contentView;
	}

	private void setLocation() {
		tvNearHotel.setOnClickListener(this);
		LocationManager locationManager = LocationManager.getInstance();
		BDLocation loc = locationManager.getLocation();
		// With no location the label keeps its layout text. With a location but no address, a new
		// fix is requested without opening the nearby list.
		if (loc != null) {
			String address = locationManager.getAddress();
			if(StringUtils.isBlank(address)){
				getLocationAgain(locationManager,false);
				tvNearHotel.setText("暂无位置信息");
			}else{
				tvNearHotel.setText(address);
			}
		}
	}

	private void getLocationAgain(final LocationManager locationManager, final boolean toNear) {
		// The listener replaces any earlier one on the shared manager; when toNear is true the
		// nearby list opens once an address arrives, unless the screen has been left by then.
		locationManager.setGetLocListener(new LocationManager.OnGetLocationListener() {
			@Override
			public void onGetLocation(BDLocation location) {
				String address = locationManager.getAddress();
				if(!StringUtils.isBlank(address)){
					tvNearHotel.setText(address);
					if(toNear && getActivity() != null){
						openNearHotels();
					}
				}
			}
		});
		// The request starts only after the listener is set, so its result reaches that listener.
		locationManager.initLocInfo(1);
	}


	private void setPriceBar(View rootView) {
		 mTextViewMin = (TextView)rootView.findViewById(R.id.minValue);
		 mTextViewMax = (TextView)rootView.findViewById(R.id.maxValue);

		 // Set the range
                 mSeekBar = new RangeSeekBar<Integer>(0, 200,this.getActivity());
		 mSeekBar.setSelectedMinValue(minValue);
		 mSeekBar.setSelectedMaxValue(maxValue);

		// The labels show the starting prices before any drag.
		setPriceTextData(minValue,maxValue);
		 //register listener to get selected values
		 mSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			 @Override
			 public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue1, Integer maxValue1) {
                 // Each move stores the new positions, which searchInfo reads later.
                 setPriceTextData(minValue1,maxValue1);

			 }
		 });

		 mSeekBar.setChangeLengthListener(new RangeSeekBar.ChangeOnLengthListener<Integer>() {
			 @Override
			 public void onChangeLength(RangeSeekBar<?> bar, float length1, float length2) {
				 // The two lengths from the bar drive the label padding in setTextChange.
				 setTextChange(length1,length2);
			 }
		 });

		ViewGroup linearLayout = (ViewGroup) rootView.findViewById(R.id.layout);
		linearLayout.addView(mSeekBar);
	 }

	/**
	 * Example: positions 10 and 50 show ¥100 and ¥500.
	 */
	private void setPriceTextData(Integer minValue1, Integer maxValue1) {
		this.minValue = minValue1;
		this.maxValue = maxValue1;
		mTextViewMin.setText("¥" + minValue * mRatePrice);
		mTextViewMax.setText("¥" + maxValue * mRatePrice);
	}

	private void setTextChange(float length1, float length2) {
		// The right padding is the screen width minus the activity padding, the label's text width
		// and length1. Width 1080, padding 60, text 90 and length1 300 give 630.
		mTextViewMin.setPadding(0, 0, (int)(SystemUtils.getWidthpx() - mActHorizontalPad - getTextViewLength(mTextViewMin, mTextViewMin.getText().toString())-length1), 0);
		// The max label's left padding is length2 plus the activity padding.
		mTextViewMax.setPadding((int)length2 + mActHorizontalPad, 0, 0, 0);
	}

	public static float getTextViewLength(TextView textView, String text){
		TextPaint paint = textView.getPaint();
		// 得到使用该paint写上text的时候,像素为多少
		return paint.measureText(text);
	}

	/**
	 * init date show dialog
	 */
	private void initDialogContentView() {
		// The calendar starts from the current selection.
		CalendarView calendarView = new CalendarView(getActivity(),mSelectedDate);
		calendarView.setOnDateSelected(new CalendarPagerAdapter.OnDateSelected() {
			@Override
			public void onDateSelected(Calendar[] selectedDate) {
				// The calendar's array replaces the field, so searchInfo and the labels use the
				// new dates.
				mSelectedDate = selectedDate;
				UIUtils.showToastSafe("选择了"+mDateFormat.format(selectedDate[0].getTime())+"-" + mDateFormat.format(selectedDate[1].getTime()));
                // The dialog is only dismissed, not released, so the next tap reopens the same
                // calendar.
                mDateSelectDialog.dismiss();
                setViewDate(mSelectedDate);
            }
		});
		mDateSelectDialog = new Dialog(getActivity());
		mDateSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDateSelectDialog.setContentView(calendarView);
		// The layout is set after setContentView so the window spans the screen width and fits its
		// height to the calendar.
		mDateSelectDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

	}

    private void setViewDate(Calendar[] mSelectedDate) {
		checkInTime.setText(mDateFormat.format(mSelectedDate[0].getTime()));
		checkOutTime.setText(mDateFormat.format(mSelectedDate[1].getTime()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the city request is handled, and resultCode is not checked. A return with no data
		// or a blank city leaves the label unchanged.
		switch(requestCode){
			case REQ_CITY:
				if(data!=null){
					String result = data.getStringExtra("base_in_data");
					if(!StringUtils.isBlank(result)){
						currentCity.setText(result);
					}
				}
				break;
		}
	}
}
