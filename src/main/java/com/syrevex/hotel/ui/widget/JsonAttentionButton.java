/*
 * Shows a heart checkbox that follows or unfollows the hotel held in a JSON object, and keeps the
 * box in step with the server. setHotelInfo supplies the object; its "isFollow" value (1 or 0) is
 * the confirmed state and sets the box. A user toggle runs onCheckedChanged, which checks the
 * network and the login, then sends the request. On success the new state is written back into
 * "isFollow" and handed to the AttentionSuccess callback. Any failure puts the box back.
 * setHotelInfo must be called before the box can be toggled, and setOnSuccess before a request can
 * succeed, as both are used without null checks.
 */
package com.syrevex.hotel.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.torvalin.frame.dao.Volley;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.ui.act.HotelDetailsActivity;
import com.syrevex.hotel.utils.BoHeUtils;
import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.utils.NetworkUtils;
import com.torvalin.frame.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class JsonAttentionButton extends LinearLayout implements
		CompoundButton.OnCheckedChangeListener {
	public interface AttentionSuccess {
		public void onSuccess(Object object);
	}

	private static final String ATTENTION = " 已关注";
	private static final String ATTENTION_un = " 关注";

	private CheckBox checkBox;

	/**
	 * Static, so it is shared by every instance; the first constructor to run fills it from
	 * Volley.getReqQueue() and later ones keep that queue.
	 */
	private static RequestQueue requestQueue;

	private JSONObject hotelInfo;

	private AttentionSuccess attentionSuccess;

	public JsonAttentionButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		checkBox = new CheckBox(context);
		checkBox.setButtonDrawable(getResources().getDrawable(
				R.drawable.draw_check_heart));
		checkBox.setFocusable(false);
		checkBox.setTextColor(Color.WHITE);
		checkBox.setOnCheckedChangeListener(this);
		checkBox.setPadding(0, UIUtils.dip2px(15), UIUtils.dip2px(12),
				UIUtils.dip2px(15));
		addView(checkBox);

		if (null == requestQueue) {
			requestQueue = Volley.getReqQueue();
		}

	}

	/**
	 * isShowText only decides whether the label text is set here; the box state follows "isFollow"
	 * either way. fastjson's getIntValue gives 0 for a missing key, so a hotel without "isFollow"
	 * shows as not followed.
	 */
	public void setHotelInfo(JSONObject json, boolean isShowText) {
		this.hotelInfo = json;

		boolean isFollow = json.getIntValue("isFollow") == 1;
		if (isShowText) {
			checkBox.setText(isFollow ? ATTENTION : ATTENTION_un);
		}
		// If this changes the box, onCheckedChanged runs, but "isFollow" already matches the new
		// state, so it returns early and sends no request.
		checkBox.setChecked(isFollow);

	}

	public void setOnSuccess(AttentionSuccess attentionSuccess) {
		this.attentionSuccess = attentionSuccess;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {

		// Without a network the toggle is undone at once and nothing is sent.
		if (!NetworkUtils.isAvailable(UIUtils.getContext())) {
			UIUtils.showToastSafe("请检查网络");
			checkBox.setChecked(!isChecked);
			return;
		}
		// This guard is what lets the network callbacks undo a toggle: their
		// setChecked(!isChecked) runs this listener again, finds the box equal to the unchanged
		// "isFollow" and stops here instead of sending a second request.
		int isFollow = hotelInfo.getIntValue("isFollow");
		if (isFollow == (isChecked ? 1 : 0)) {
			if (getContext() instanceof HotelDetailsActivity) {
				checkBox.setText(isChecked ? ATTENTION : ATTENTION_un);
			}
			return;
		}

		// A guest cannot follow, so the toggle is undone and the login screen opens.
		User user = Config.userInfo();
		if (user == null || user.getUserId() == null) {
			buttonView.setChecked(!isChecked);
			BoHeUtils.goToLogin(true);
			return;
		}

		if (getContext() instanceof HotelDetailsActivity) {
			checkBox.setText(isChecked ? ATTENTION : ATTENTION_un);
		}
		Map<String, String> paraMap = new HashMap<>();
		paraMap.put("userId", "" + user.getUserId());
		paraMap.put("hotelId", "" + hotelInfo.getInteger("hotelId"));


		// This default tag is used unless the host is a BaseActivity, which supplies its own
		// request tag.
		String tag = "Tag_" + HotelDetailsActivity.class.getSimpleName();
		if (getContext() instanceof BaseActivity) {
			tag = ((BaseActivity) getContext()).getReqTag();
		}
		// The new checked state goes to the request with the tag and the user and hotel ids.
		RequestApi.hotelAttentions(isChecked,tag,paraMap, new OnLoadFinishAdapter<JSONObject>(){
			@Override
			public void onResponse(JSONObject module) {
				// A null response puts the box back, as "isFollow" is unchanged.
				if(null == module){
					buttonView.setChecked(!isChecked);
					return;
				}
				if(Model.isAvailable(module)){
					if(hotelInfo != null){
						// Writing the confirmed state back makes later toggles, and the guard
						// above, compare against what the server accepted.
						hotelInfo.put("isFollow", (isChecked ? 1 : 0));
						attentionSuccess.onSuccess(hotelInfo);
					}
				}else{
					buttonView.setChecked(!isChecked);
					// When isTokenProblem reports true, the message toast is skipped.
					if (BoHeUtils.isTokenProblem(module, true)) {
						return;
					}

					UIUtils.showToastSafe(Model.getRetInfo(module));
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A request that fails puts the box back, as "isFollow" is unchanged.
				super.onErrorResponse(error);
				buttonView.setChecked(!isChecked);
			}
		});

	}
}
