/*
 * Image-loading listener that sends failure, cancellation and a completed load with a null or
 * zero-sized bitmap to one onUnSuccess hook. A normal completed load and the start event do
 * nothing.
 */
package com.torvalin.frame.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoadListener implements ImageLoadingListener {

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		onUnSuccess();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage == null || loadedImage.getWidth() == 0 || loadedImage.getHeight() == 0) {
			onUnSuccess();
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		onUnSuccess();
	}

	/**
	 * Empty by default; subclasses override it to react to any unsuccessful load.
	 */
	public void onUnSuccess() {

	}
}
