/*
 * Shows a hotel's booking options as round-cornered rows of equal height. The phone row is always
 * shown; the official-account, website and online-booking rows appear only when the hotel JSON has
 * the matching field. onCreate parses the hotel JSON from the fragment arguments into mHotel,
 * mWebAddress and mTelephone, which createSuccessView and onClick read later. onClick either
 * confirms and calls, opens the code-image fragment, or opens a web view with the website or a
 * booking search URL.
 */
package com.syrevex.hotel.ui.frag;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.R;
import com.syrevex.hotel.ui.act.FragContainerActivity;
import com.syrevex.hotel.ui.act.WebViewActivity;
import com.syrevex.hotel.ui.view.ZFDialog;
import com.syrevex.hotel.utils.BoHeUtils;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.utils.DrawableUtils;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;

import java.text.SimpleDateFormat;

public class FragHotelBook extends BaseFragment {

	private JSONObject mHotel;
	private String mWebAddress = "http://www.hotel-site.example/";
	private String mTelephone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() is dereferenced, so the fragment must be created with arguments; blank
		// data leaves mHotel and mTelephone null and mWebAddress at its default.
		String ser = getArguments().getString("base_in_data");
		if (!StringUtils.isBlank(ser)) {
			mHotel = JSON.parseObject(ser);
			// A hotel without webAddress sets mWebAddress to null, replacing the default.
			mWebAddress = mHotel.getString("webAddress");
			mTelephone = BoHeUtils.splitTel(mHotel.getString("hotelContact"));
		}
	}

	@Override
	protected View createSuccessView() {
		View container = UIUtils.inflate(R.layout.frag_hotel_book_list);

		View llPhone = container.findViewById(R.id.llPhone);
		// Row height keeps a 720 by 270 design ratio against the screen width: a 1080 px wide
		// screen gives 1080 / 720 * 270 = 405 px.
		float height = SystemUtils.getWidthpx() / 720f * 270f;
		// This one LayoutParams object, taken from llPhone, is handed to every row shown, so they
		// all share the same height.
		ViewGroup.LayoutParams layoutParams = llPhone.getLayoutParams();
		layoutParams.height = (int) height;
		setItemView(llPhone, layoutParams, R.drawable.bg_book_list_01);

		TextView textPhone = (TextView) container.findViewById(R.id.textPhone);
		textPhone.setText(mTelephone);

		// Each optional row is styled, made clickable and made visible only when its field is
		// non-blank; otherwise this code gives it no listener.
		String codePic = mHotel == null ? null : mHotel.getString("codePic");
		if (!StringUtils.isBlank(codePic)) {
			View llWeiChat = container.findViewById(R.id.llWeiChat);
			setItemView(llWeiChat, layoutParams, R.drawable.bg_book_list_02);
			llWeiChat.setVisibility(View.VISIBLE);
		}

		String webAddress = mHotel == null ? null : mHotel.getString("webAddress");
		if (!StringUtils.isBlank(webAddress)) {
			View llWebSite = container.findViewById(R.id.llWebSite);
			setItemView(llWebSite, layoutParams, R.drawable.bg_book_list_03);
			TextView textWebSite = (TextView) container.findViewById(R.id.textWebSite);
			textWebSite.setText(webAddress);
			llWebSite.setVisibility(View.VISIBLE);
		}

		String eLongId = mHotel == null ? null : mHotel.getString("eLongId");
		if (!StringUtils.isBlank(eLongId)) {
			View llBookOnline = container.findViewById(R.id.llBookOnline);
			setItemView(llBookOnline, layoutParams, R.drawable.bg_book_list_04);
			llBookOnline.setVisibility(View.VISIBLE);
		}

		return container;
	}

	private void setItemView(View view, ViewGroup.LayoutParams layoutParams, int back) {
		// The fragment itself is the listener, so each row passed here lands in onClick below; its
		// background gets 5 dp rounded corners.
		view.setOnClickListener(this);
		int dp5 = UIUtils.dip2px(5f);
		Bitmap bitmap = DrawableUtils.toRoundCorner(back, dp5);
		view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		view.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llPhone:
			if (!StringUtils.isBlank(mTelephone)) {
				new ZFDialog(getActivity()).setMessage("要打电话预定吗？")
						.setPositiveButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The whole hotel object is passed, not mTelephone; mTelephone
								// only decides whether the dialog appears.
								BoHeUtils.hotelCall(mHotel);
							}
						}).show();
			} else {
				UIUtils.showToastSafe("没有电话数据");
			}
			break;
		case R.id.llWeiChat:
			if (mHotel == null) {
				UIUtils.showToastSafe("数据加载失败，请稍后重试");
			} else {
				Bundle bundle = new Bundle();
				// The hotel JSON goes back as a string under base_in_data, the key
				// FragHotelBookWeiChat reads from its arguments.
				bundle.putSerializable("base_in_data", mHotel.toJSONString());
				Intent intent = new Intent(getActivity(), FragContainerActivity.class);
				intent.putExtra("in_frag_clazz", FragHotelBookWeiChat.class);
				intent.putExtra("in_frag_title", "酒店公众号");
				intent.putExtra("in_frag_arguments", bundle);
				UIUtils.startAct(intent);
			}
			break;
		case R.id.llWebSite:
			new ZFDialog(getActivity()).setMessage("去浏览官网吗？").setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						Intent intent = new Intent(getAct(), WebViewActivity.class);
						// Opens mWebAddress, which matches the webAddress shown in the row because
						// both come from the same field.
						intent.putExtra("base_in_data", mWebAddress);
						UIUtils.startAct(intent);
					} catch (Exception e) {
					}
				}
			}).show();
			break;
		case R.id.llBookOnline:
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			long now = System.currentTimeMillis();
			// Check-in is today and check-out ten days later: 1000 * 60 * 60 * 24 * 10 =
			// 864,000,000 ms. Both dates are formatted in the device's default time zone.
			String checkindate = simpleDateFormat.format(now);
			String checkoutdate = simpleDateFormat.format(now + 1000l * 60 * 60 * 24 * 10);

			// This row gets its listener only when eLongId is non-blank, so clicks reach here only
			// with an id to put in the URL.
			String eLongId = mHotel == null ? null : mHotel.getString("eLongId");

			String url = "http://m.elong.com/hotel/city/" + eLongId + "/?checkindate=" + checkindate
					+ "&checkoutdate=" + checkoutdate + "&ref=bhzh";

			Intent intent = new Intent(getAct(), WebViewActivity.class);
			intent.putExtra("base_in_data", url);
			intent.putExtra("base_in_from", 1);
			UIUtils.startAct(intent);
			break;
		}
	}
}
