package com.torvalin.frame.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders (under its external files dir, or its internal files dir when there is no
 * external storage) and recursive delete.
 */
public class FileUtils {

	private static final String CACHE_DIR = "cache";
	private static final String DOWNLOAD_DIR = "download";

	/** 图片缓存目录 */
	public static String getCacheDir() {
		return getDir(getRootDir(), CACHE_DIR);
	}

	/** 新的头像临时文件路径 */
	public static String getCachePicFile() {
		return getCacheDir() + File.separator + "pic_" + System.currentTimeMillis() + ".jpg";
	}

	/** 更新包下载目录 */
	public static String getDownloadDir() {
		return getDir(getRootDir(), DOWNLOAD_DIR);
	}

	/** 保存图片的目录 */
	public static String getPictureDir() {
		Context context = UIUtils.getContext();
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			return getDir(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
		}
		return getDir(dir, null);
	}

	/** 删除文件或整个目录 */
	public static boolean deleteFile(String path) {
		return path != null && deleteFile(new File(path));
	}

	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	private static File getRootDir() {
		Context context = UIUtils.getContext();
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir : context.getFilesDir();
	}

	/** 目录不存在时建立 */
	private static String getDir(File parent, String name) {
		File dir = name == null ? parent : new File(parent, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
