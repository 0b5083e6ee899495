/*
 * Shows a hotel's official-account code image beside a card that saves that image to the device on
 * long press. onCreate parses the hotel JSON from the arguments, and createSuccessView builds the
 * two-pane layout in code and starts loading the image. The load callback stores the bitmap in
 * codeBmp. onLongClick then writes codeBmp as a JPEG into the picture directory and asks the media
 * scanner to index it.
 */
package com.syrevex.hotel.ui.frag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Pattern;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.listener.ImageLoadListener;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.utils.FileUtils;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;

public class FragHotelBookWeiChat extends BaseFragment implements View.OnLongClickListener {

	private JSONObject mHotel;
	private Bitmap codeBmp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// createSuccessView dereferences mHotel without a check, so this fragment needs non-blank
		// data; FragHotelBook only starts it when its own hotel object exists.
		String ser = getArguments().getString("base_in_data");
		if (!StringUtils.isBlank(ser)) {
			mHotel = JSON.parseObject(ser);
		}
	}

	@Override
	protected View createSuccessView() {
		int padding = UIUtils.dip2px(10f);
		LinearLayout container = new LinearLayout(getActivity());
		container.setBackgroundColor(Color.parseColor("#f2f2f2"));
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		container.setPadding(padding, padding * 2, padding, padding);

		// Both panes use these params, with weight 1 and wrap-content width inside a horizontal
		// layout, so they split the remaining width evenly at a fixed 130 dp height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				UIUtils.dip2px(130f));
		params.weight = 1;

		ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.FIT_END);
		container.addView(image, 0, params);

		String codePic = mHotel.getString("codePic");
		String hotelId = mHotel.getString("hotelId");
		// The image URL is built from hotelId and codePic, e.g. hotelId 12 and codePic qr give
		// .../hotels/12/qr.jpg.
		String url = Pattern.replace("http://images.example/hotels/{hotelId}/{name}.jpg",
				new String[] { "{hotelId}", "{name}" }, new String[] { hotelId, codePic });
		ImageLoaderHelper.loadImageWithoutDe(image, url, new ImageLoadListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// codeBmp stays null until this callback runs; a long press before then makes
				// compress throw, and the catch shows the failure toast.
				codeBmp = loadedImage;
			}
		});

		RelativeLayout subContainer = new RelativeLayout(getActivity());
		// Id 1 is the value onLongClick switches on, so only this pane reacts to a long press.
		subContainer.setId(1);
		subContainer.setOnLongClickListener(this);

		ImageView imageBack = new ImageView(getActivity());
		imageBack.setImageResource(R.drawable.fingerprint_picture);
		subContainer.addView(imageBack);

		LinearLayout textContainer = new LinearLayout(getActivity());
		textContainer.setOrientation(LinearLayout.VERTICAL);

		TextView text = new TextView(getActivity());
		text.setText("");
		text.setTextColor(UIUtils.getColor(R.color.text_blue_gray));
		text.setTextSize(18f);
		text.setPadding(UIUtils.dip2px(20f), UIUtils.dip2px(20f), 0, 0);
		textContainer.addView(text, 0);

		TextView text1 = new TextView(getActivity());
		text1.setText("长按保存\n酒店二维码");
		text1.setTextColor(UIUtils.getColor(R.color.text_gray_deep));
		text1.setTextSize(16f);
		text1.setPadding(UIUtils.dip2px(20f), UIUtils.dip2px(20f), 0, 0);
		textContainer.addView(text1, 1);

		subContainer.addView(textContainer);
		container.addView(subContainer, 1, params);
		return container;
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case 1:
			try {
				String pictureDir = FileUtils.getPictureDir();
				String name = mHotel == null ? "酒店二维码" : "code_" + mHotel.getString("hotelName") + ".jpg";
				String fileName = pictureDir + File.separator + name;
				// The file name comes from hotelName, so saving the same hotel again overwrites
				// the earlier file.
				FileOutputStream out = new FileOutputStream(fileName);
				try {
					codeBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} finally {
					out.close();
				}
				Uri uri = Uri.parse("file://" + fileName);
				// The scan broadcast asks the media scanner to add the new file to the media
				// store.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				getActivity().sendBroadcast(intent);
				UIUtils.showToastSafe("保存成功");
				Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
			} catch (Exception e) {
				e.printStackTrace();
				UIUtils.showToastSafe("保存失败，请稍后重试");
			}
			break;
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
