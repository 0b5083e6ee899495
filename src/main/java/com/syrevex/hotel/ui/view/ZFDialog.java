/*
 * Wraps an Android Dialog with the MyDialog style, a given content view and a window width of the
 * screen width minus a margin. With the default layout, initViews finds the title, message and
 * three button views, and the chainable setters fill them and store DialogInterface listeners. A
 * click on any of the three buttons runs the matching listener, if set, with the clicked view's id
 * as the which argument, and then dismisses the dialog.
 */
package com.syrevex.hotel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrevex.hotel.R;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;

public class ZFDialog extends Dialog {
	
	private View.OnClickListener mListener;
	private TextView tvTitle, tvMessage,btnConfirm,btnCancel,btnBottomConfirm;
	private DialogInterface.OnClickListener mBottomListener, mPositiveListener, mNegativeListener;
	
	public ZFDialog(Context context) {
		this(context, UIUtils.inflate(R.layout.dlog_alert_dlog));
		// Only this constructor calls initViews, so setTitle, setMessage and the button setters
		// need it; with the other constructors those fields stay null.
		initViews();
	}
	
	public ZFDialog(Context context, int layoutId) {
		this(context, UIUtils.inflate(layoutId));
	}
	
	public ZFDialog(Context context, View view) {
		super(context, R.style.MyDialog);
		this.setContentView(view);
		Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Screens up to 540 px wide lose 40 dip and wider ones lose 50 dip; e.g. on a 1080 px
        // screen the width is 1080 minus dip2px(50).
        lp.width = (int)(SystemUtils.getWidthpx() - UIUtils.dip2px(SystemUtils.getWidthpx() <= 540?40:50)); 
        dialogWindow.setAttributes(lp);
	}
	
	private void initViews() {
		try {
			tvTitle = (TextView)findViewById(R.id.tvTitle);
			tvMessage = (TextView)findViewById(R.id.tvMessage);
			btnCancel = (TextView)findViewById(R.id.btnCancel);
			btnConfirm = (TextView)findViewById(R.id.btnConfirm);
			btnBottomConfirm = (TextView)findViewById(R.id.btnBottomConfirm);
			// The message stays hidden until setMessage receives non-empty text.
			tvMessage.setVisibility(View.GONE);
			mListener = new Listener();
			// If any findViewById above returned null, the exception stops the wiring at that
			// point and is ignored by the empty catch.
			btnCancel.setOnClickListener(mListener);
			btnConfirm.setOnClickListener(mListener);
			btnBottomConfirm.setOnClickListener(mListener);
		} catch (Exception e) {
		}
	}

	/**
	 * Switches to a single bottom button: it shows btnBottomConfirm and hides the llBottom view. A
	 * blank title keeps the layout's text.
	 */
	public ZFDialog setSingleBottom(String title, DialogInterface.OnClickListener listener) {
		this.mBottomListener = listener;
		btnBottomConfirm.setVisibility(View.VISIBLE);
		
		findViewById(R.id.llBottom).setVisibility(View.GONE);
		if (!StringUtils.isBlank(title))
			btnBottomConfirm.setText(title);
		return this;
	}
	
	public ZFDialog setTitle(String title) {
		tvTitle.setText(title);
		return this;
	}
	
	public ZFDialog setMessage(String msg) {
		tvMessage.setText(msg);
		// Null or empty text never hides a message that was already shown.
		if (!TextUtils.isEmpty(msg))
			tvMessage.setVisibility(View.VISIBLE);
		return this;
	}
	
	public ZFDialog setPositiveButton(String title) {
		return setPositiveButton(title, null);
	}
	
	public ZFDialog setPositiveButton(DialogInterface.OnClickListener listener) {
		// The empty title keeps the button's current text and only replaces the listener.
		return setPositiveButton("", listener);
	}
	
	public ZFDialog setPositiveButton(String title, DialogInterface.OnClickListener listener) {
		if (!StringUtils.isBlank(title))
			btnConfirm.setText(title);
		// With a null listener, the button still dismisses the dialog but runs no callback.
		this.mPositiveListener = listener;
		return this;
	}
	
	public ZFDialog setNegativeButton(String title) {
		return setNegativeButton(title, null);
	}
	
	public ZFDialog setNegativeButton(DialogInterface.OnClickListener listener) {
		return setNegativeButton("", listener);
	}
	
	public ZFDialog setNegativeButton(String title, DialogInterface.OnClickListener listener) {
		if (!StringUtils.isBlank(title))
			btnCancel.setText(title);
		this.mNegativeListener = listener;
		return this;
	}
	public ZFDialog setCanceledOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		return this;
	}
	
	public ZFDialog setOnDisListener(DialogInterface.OnDismissListener disListener) {
		super.setOnDismissListener(disListener);
		return this;
	}
	public ZFDialog setCancel(boolean flag) {
		super.setCancelable(flag);
		return this;
	}
	
	public ZFDialog showDialog() {
		super.show();
		return this;
	}
	
	private class Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBottomConfirm:
				if (mBottomListener != null)
					mBottomListener.onClick(ZFDialog.this, v.getId());
				break;
			case R.id.btnConfirm:
				if (mPositiveListener != null)
					mPositiveListener.onClick(ZFDialog.this, v.getId());
				break;
			case R.id.btnCancel:
				if (mNegativeListener != null)
					mNegativeListener.onClick(ZFDialog.this, v.getId());
				break;
			}
			// Each click dismisses after the listener returns, even when no listener is set.
			dismiss();
		}
	}
}
