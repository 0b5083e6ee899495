/*
 * Shows the tags from HomeTagGetter.getAllTag() as a horizontally scrolling row of square,
 * checkable items and reports the checked set through the default EventBus. Each item pairs a
 * background CheckBox with an icon CheckBox. The icon's listener mirrors its state to the
 * background, writes it into the HotelTag, shakes checked items and calls notifyCheckChanged. The
 * isInit flag is true while initTag2Container builds the row, so restoring saved states neither
 * posts events nor gets reverted. setCheckedTags copies states from an incoming EvTagSelected and
 * rebuilds, and setEventPost chooses which event class is created and posted.
 */
package com.syrevex.hotel.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrevex.hotel.R;
import com.syrevex.hotel.dao.HomeTagGetter;
import com.syrevex.hotel.events.EvTagListSelected;
import com.syrevex.hotel.events.EvTagSelected;
import com.syrevex.hotel.model.HotelTag;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TagFilterView extends HorizontalScrollView {

	private Context mContext;
	private LinearLayout mTagContainer;
	private ArrayList<HotelTag> mAllTag;
	/**
	 * Class instantiated by notifyCheckChanged; initialize sets it to EvTagListSelected.
	 */
	private Class<?> mEventPost;
	/**
	 * True while items are being built; initTag2Container clears it at its end, and setCheckedTags
	 * sets it again before rebuilding.
	 */
	boolean isInit = true;
	/**
	 * 是否能选择
	 */
	private boolean mCanChecked = true;

	public TagFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public TagFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	

	public TagFilterView(Context context) {
		this(context, true);
	}
	

	public TagFilterView(Context context, boolean mCanChecked) {
		super(context);
		this.mCanChecked = mCanChecked;
		initialize();
	}

	private void initialize() {
		mContext = getContext();
		mAllTag = HomeTagGetter.getAllTag();
		this.setHorizontalScrollBarEnabled(false);
		mEventPost = EvTagListSelected.class;
		LinearLayout content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.HORIZONTAL);
		int dip8 = UIUtils.dip2px(8);
		content.setPadding(dip8, dip8 / 2, dip8, dip8 / 2);
		mTagContainer = new LinearLayout(getContext());
		initTag2Container();
		content.addView(mTagContainer);
		addView(content);
	}

	private void initTag2Container() {
		// Clearing first lets setCheckedTags call this again without duplicating items.
		mTagContainer.removeAllViews();
		float widthScreen = 0;
		int newWidth = -1;
		widthScreen = SystemUtils.getWidthpx() - 2 * 8;
		int resId, resId_p;
		for (HotelTag tag : mAllTag) {
			resId = mContext.getResources().getIdentifier(tag.getTag_res_n(),
					"drawable", mContext.getPackageName());
			resId_p = mContext.getResources().getIdentifier(
					tag.getTag_res_p(), "drawable", mContext.getPackageName());

			StateListDrawable back = new StateListDrawable();
			back.addState(new int[] { android.R.attr.state_checked },UIUtils.getDrawable(R.drawable.checked_bg));
			back.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));

			StateListDrawable icon = new StateListDrawable();
			icon.addState(new int[] { android.R.attr.state_checked },UIUtils.getDrawable(resId_p));
			icon.addState(new int[] {}, UIUtils.getDrawable(resId));

			View item = UIUtils.inflate(R.layout.item_check_tag_selector);
			
			CheckBox checkBack = (CheckBox) item.findViewById(R.id.checkBack);
			CheckBox checkCenter = (CheckBox) item.findViewById(R.id.checkCenter);
			checkBack.setBackgroundDrawable(back);
			checkCenter.setBackgroundDrawable(icon);
			checkCenter.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The icon CheckBox carries its background CheckBox as its view tag, so the listener
			// can reach it without a lookup.
			checkCenter.setTag(checkBack);
			checkCenter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// The reverting setChecked restores the state without calling this
							// listener again, because CompoundButton does not re-broadcast from
							// inside its own listener call.
							if (!isInit && !mCanChecked) { //不能选择
								buttonView.setChecked(!isChecked);
								return;
							}
							CheckBox back = (CheckBox)buttonView.getTag();
							back.setChecked(isChecked);
							
							// 置为选择状态
							tag.setCheck(isChecked);
							// During a build or rebuild the state is still stored and the shake
							// still runs, but no event is posted.
							if (!isInit)
								notifyCheckChanged();
							if (isChecked) {
								UIUtils.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);
										buttonView.startAnimation(anim);
									}
								}, 100);
								
							} else {
								buttonView.clearAnimation();
							}
						}
					});
			// Width minus 16 px is divided by floor(width / measured width) + 0.5, as in the type
			// filter. The result is used for both width and height, making items square.
			if (newWidth == -1) {
				checkCenter.measure(0, 0);
				double count = Math.floor(widthScreen / checkCenter.getMeasuredWidth()) + 0.5;
				newWidth = (int) (widthScreen / count);
			}
			// The same LayoutParams object goes to both CheckBoxes, so the background always
			// matches the icon's size.
			ViewGroup.LayoutParams layoutParams = checkCenter.getLayoutParams();
			layoutParams.width = newWidth;
			layoutParams.height = newWidth;
			
			checkCenter.setLayoutParams(layoutParams);
			checkBack.setLayoutParams(layoutParams);
			
			TextView text = (TextView) item.findViewById(R.id.text);
			text.setText(tag.getName());
			// A CheckBox starts unchecked and only notifies on a change, so this fires the
			// listener just for tags already checked, while isInit is still true.
			checkCenter.setChecked(tag.isCheck());
			mTagContainer.addView(item);
		}
		isInit = false;
	}

	/**
	 * Tags named "addBad" and "filmyHome" take the event's boolean flags. Any other tag is checked
	 * exactly when some tag in the event list has the same tagname; e.g. if the list holds one tag
	 * with tagname "x", only "x" among the other tags ends up checked.
	 */
	public void setCheckedTags(EvTagSelected eventTag) {
		for (HotelTag tag : mAllTag) {
			if ("addBad".equals(tag.getTagname())) {
				tag.setCheck(eventTag.isAddbed());
				continue;
			} else if ("filmyHome".equals(tag.getTagname())) {
				tag.setCheck(eventTag.isFilmyHome());
				continue;
			}
			List<HotelTag> list = eventTag.getList();
			// has only ever reaches 0 or 1, because the inner loop breaks at the first match.
			int has = 0;
			for (HotelTag eTag : list) {
				if (tag.getTagname().equals(eTag.getTagname())) {
					tag.setCheck(true);
					has++;
					break;
				}
			}
			if (has == 0)
				tag.setCheck(false);
		}
		// Rebuilding with isInit true keeps the restored states from triggering a new event.
		isInit = true;
		initTag2Container();
	}

	public void setEventPost(Class<? extends EvTagSelected> classz) {
		this.mEventPost = classz;
	}

	/**
	 * Builds the event from the flags of all tags, not only the toggled one, then posts it on the
	 * default EventBus 300 ms later.
	 */
	private void notifyCheckChanged() {
		try {
			// newInstance needs an accessible no-argument constructor. If it fails, or the class
			// is not an EvTagSelected, the exception is printed and nothing is posted.
			final EvTagSelected event = (EvTagSelected) mEventPost.newInstance();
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
			UIUtils.postDelayed(new Runnable() {
				@Override
				public void run() {
					EventBus.getDefault().post(event);
				}
			}, 300);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
