/*
 * Builds a horizontally scrolling row of radio buttons, one per hard-coded HotelTag, and turns
 * each selection change into an EvSearchHotelTypeSelected event on the default EventBus.
 * initialize fills mAllTag through createTags. It then gives each button an icon that swaps
 * between two drawables looked up by name, and a width derived from the first button's measured
 * size. A check change writes the state into its HotelTag and calls notifyCheckChanged, which
 * reads every tag's flag to build the event and posts it 10 ms later.
 */
package com.syrevex.hotel.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syrevex.hotel.R;
import com.syrevex.hotel.events.EvSearchHotelTypeSelected;
import com.syrevex.hotel.model.HotelTag;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SearchHotelTypeFilterView extends HorizontalScrollView {

	private Context mContext;
	/**
	 * Holds the tags in display order; it is initialized at declaration, so it exists before the
	 * constructors call initialize.
	 */
	private ArrayList<HotelTag> mAllTag = new ArrayList<>();

	public SearchHotelTypeFilterView(Context context) {
		super(context);
		initialize();
	}

	public SearchHotelTypeFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public SearchHotelTypeFilterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		// Must run before the loop below, which builds one button per entry in mAllTag.
		createTags();
		mContext = getContext();
		this.setHorizontalScrollBarEnabled(false);
		float widthScreen = 0;
		int newWidth = -1;
		int newMargin;
		// Subtracts 16 raw pixels, not converted dips, from the screen width in pixels.
		widthScreen = SystemUtils.getWidthpx() - 2 * 8;
		int dip8 = UIUtils.dip2px(8);

		RadioGroup content = new RadioGroup(mContext);
		content.setOrientation(RadioGroup.HORIZONTAL);
		content.setPadding(dip8, dip8 / 2, dip8, dip8 / 2);
		content.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		RadioButton checkCenter = null;
		int resId, resId_p;
		for (HotelTag tag : mAllTag) {
			resId = mContext.getResources().getIdentifier(tag.getTag_res_n(),
					"drawable", mContext.getPackageName());
			resId_p = mContext.getResources().getIdentifier(
					tag.getTag_res_p(), "drawable", mContext.getPackageName());

			// The checked state is added first because a StateListDrawable uses the first matching
			// entry. The empty state set matches any state, so it must stay last.
			StateListDrawable icon = new StateListDrawable();
			icon.addState(new int[] { android.R.attr.state_checked },
					UIUtils.getDrawable(resId_p));
			icon.addState(new int[] {}, UIUtils.getDrawable(resId));
			checkCenter = new RadioButton(getContext());
			checkCenter.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			checkCenter.setTextColor(UIUtils.getColor(R.color.color_gray));
			checkCenter.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			// A transparent button drawable hides the radio circle, leaving the top icon and the
			// text as the only visuals.
			checkCenter.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			checkCenter.setCompoundDrawablePadding(1);
			// Inside the RadioGroup, checking one button unchecks the previous one, so this
			// listener runs for each button whose state changes, and one tap can post more than
			// one event.
			checkCenter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// 置为选择状态
							tag.setCheck(isChecked);
							notifyCheckChanged();
						}
					});

			// Only the first button is measured, and every button reuses its width. Example: 1064
			// px available and a measured width of 200 give floor(5.32) + 0.5 = 5.5, so newWidth
			// is 193 and the row is sized for five and a half buttons before margins.
			if (newWidth == -1) {
				checkCenter.measure(0, 0);
				double count = Math.floor(widthScreen
						/ checkCenter.getMeasuredWidth()) + 0.5;
				newWidth = (int) (widthScreen / count);
			}
			newMargin = UIUtils.dip2px(5);

			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(newWidth, LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = newMargin;
			layoutParams.leftMargin = newMargin;
			layoutParams.topMargin = dip8 * 2;
			checkCenter.setLayoutParams(layoutParams);
			checkCenter.setText(tag.getName());
			checkCenter.setTextSize(13);
			content.addView(checkCenter);
		}
		addView(content);
	}

	private void createTags() {
		mAllTag.add(new HotelTag(1, "酒店", false, "ic_hotel_white", "ic_hotel_green", "1"));
		mAllTag.add(new HotelTag(2, "公寓", false, "ic_apartment_white", "ic_apartment_green", "2"));
		mAllTag.add(new HotelTag(3, "客栈", false, "ic_kezhan_white", "ic_kezhan_green", "3"));
		mAllTag.add(new HotelTag(4, "民宿", false, "ic_minsu_white", "ic_minsu_green", "4"));
		mAllTag.add(new HotelTag(5, "青年旅店", false, "ic_hotel_young_white","ic_hotel_young_green", "5"));
	}
	
	/**
	 * Rebuilds the whole selection from the HotelTag flags rather than from the changed button.
	 * Tags named "addBad" or "filmyHome" set boolean fields on the event, and every other checked
	 * tag is appended to its list.
	 */
	private void notifyCheckChanged() {
		try {
			final EvSearchHotelTypeSelected event = new EvSearchHotelTypeSelected();
			for (HotelTag hotelTag : mAllTag) {
				if (hotelTag.isCheck()) {
					if ("addBad".equals(hotelTag.getTagname()))
						event.setAddbed(true);
					else if ("filmyHome".equals(hotelTag.getTagname()))
						event.setFilmyHome(true);
					else
						event.getList().add(hotelTag);
				}
			}
			// The event is posted on the default EventBus 10 ms later; if building it throws, the
			// exception is printed and no event is sent.
			UIUtils.postDelayed(new Runnable() {
				@Override
				public void run() {
					EventBus.getDefault().post(event);
				}
			}, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
