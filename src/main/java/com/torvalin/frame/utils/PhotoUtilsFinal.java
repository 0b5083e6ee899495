package com.torvalin.frame.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture from the camera or the gallery for a Fragment, crops it square and writes it to
 * the given file. The fragment passes its onActivityResult to onAResult.
 */
public class PhotoUtilsFinal {

	private static final int REQ_CAMERA = 1001;
	private static final int REQ_GALLERY = 1002;
	private static final int REQ_CROP = 1003;
	/** 裁剪输出的边长(px) */
	private static final int CROP_SIZE = 300;

	private Fragment mFragment;
	private File mFile;

	public PhotoUtilsFinal(Fragment fragment, File file) {
		mFragment = fragment;
		mFile = file;
	}

	/** 拍照, 照片写入文件 */
	public void getPhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
		mFragment.startActivityForResult(intent, REQ_CAMERA);
	}

	/** 从相册选图 */
	public void getPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		mFragment.startActivityForResult(intent, REQ_GALLERY);
	}

	/**
	 * @return 0 没有结果(取消或不是本类的请求), 1 已转去裁剪, 2 图片已写入文件
	 */
	public int onAResult(int requestCode, Intent data) {
		switch (requestCode) {
			case REQ_CAMERA:
				if (!mFile.exists() || mFile.length() == 0) return 0;
				// 没有裁剪程序时直接用拍的照片
				return startCrop(Uri.fromFile(mFile)) ? 1 : 2;
			case REQ_GALLERY:
				if (data == null || data.getData() == null) return 0;
				if (startCrop(data.getData())) return 1;
				return copyToFile(data.getData()) ? 2 : 0;
			case REQ_CROP:
				return mFile.exists() && mFile.length() > 0 ? 2 : 0;
		}
		return 0;
	}

	private boolean startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		if (intent.resolveActivity(mFragment.getActivity().getPackageManager()) == null) {
			return false;
		}
		mFragment.startActivityForResult(intent, REQ_CROP);
		return true;
	}

	private boolean copyToFile(Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = mFragment.getActivity().getContentResolver().openInputStream(uri);
			if (in == null) return false;
			out = new FileOutputStream(mFile);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			LogU.d("copy picture failed: " + e);
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
