/*
 * Downloads a file from a URL on one background thread while a second thread polls the shared
 * percent field once a second and updates one notification. percent runs from 0 to 100, and -1
 * means failure; either end stops the polling loop, which then posts a final notification. On
 * success that notification opens the file when tapped, and an apk is also opened as soon as the
 * download ends. downAndNotify starts the whole process, and the fields hold the state of the
 * current download.
 */
package com.torvalin.frame.manager;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.URLUtil;

import com.torvalin.frame.R;
import com.torvalin.frame.utils.FileUtils;
import com.torvalin.frame.utils.LogU;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

@SuppressLint("HandlerLeak") public class NotifyDownload {
	private static final String TAG = "LogU";
	/**
	 * Every post uses this ID, so progress and result keep replacing the same notification.
	 */
	protected static final int ID = 0;
	private int downsize;
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotifyManager;
	private int percent;
	private String fileName;
	private String fileExt;
	private Context mContext;
	private File tmpDownFile;


	public NotifyDownload(Context context) {
		this.mContext = context;
	}

	public void downAndNotify(final String strPath) {
		LogU.i("下载连接==" + strPath);

		// These must be reset before the poller starts; a value of 100 or -1 left from an earlier
		// run would make it end at once.
		percent = 0;
		downsize = 0;
		initNotifyBar();
		new Thread() {
			public void run() {
				try {
					doDownloadTheFile(strPath);
				} catch (Exception e) {
					e.printStackTrace();
					// Setting -1 ends the poller's loop and makes it report failure.
					percent = -1;
				}
			}
		}.start();
	}

	private void initNotifyBar() { // 获取系统的通知管理器
		mNotifyManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建一个NotificationCompat.Builder
		mBuilder = new NotificationCompat.Builder(mContext);
		// 1.在此时仍然显示进度条
		mBuilder.setAutoCancel(false).setOngoing(false).setContentTitle("文件下载").setContentText("0%").setSmallIcon(R.drawable.ic_launcher);// APP图标
		new Thread(new Runnable() {
			public void run() {
				while (percent < 100 && percent != -1) {
					mBuilder.setProgress(100, percent, false); // 2.设置进度
					mBuilder.setContentText(percent + "%");
					mNotifyManager.notify(ID, mBuilder.build()); // 3.显示通知到通知栏
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Log.d(TAG, "sleep failure");
					}
				}
				Intent intent = null;
				// flag is true on both paths, so the final notification always disappears when
				// tapped.
				boolean flag = true;
				String msg = "下载完成，点击安装";
				if (percent == -1) {
					flag = true;
					msg = "下载失败";
				} else {
					// tmpDownFile was set by getTmpFilePath on the download thread; this branch
					// runs only after percent reached 100.
					intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 设置intent的Action属性
					intent.setAction(Intent.ACTION_VIEW);
					// 获取文件file的MIME类型
					String type = getMIMEType(tmpDownFile);
					// 设置intent的data和Type属性。
					intent.setDataAndType(Uri.fromFile(tmpDownFile), type);
				}
				// Progress (0, 0, false) removes the progress bar from the notification.
				mBuilder.setContentText(msg).setProgress(0, 0, false).setAutoCancel(flag);
				if (intent != null) {
					// 4.下载完成后点击通知打开下载的文件
					PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentIntent(contentIntent);
				}
				mNotifyManager.notify(ID, mBuilder.build()); // 3.重新显示通知到通知栏
			}
		}).start();
	}

	/**
	 * 下载文件
	 *
	 * @throws Exception
	 */
	public void doDownloadTheFile(String strPath) throws Exception {
		// A string without an http or https scheme fails at once with -1.
		if (!URLUtil.isNetworkUrl(strPath)) {// 从给出的url里面判断是否含有网络协议的头
			percent = -1;
			LogU.i(TAG, "getDataSource() It's a wrong URL!");
		} else {
			URL myURL = new URL(strPath);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			// An unknown length (-1) counts as failure, because progress is a fraction of the
			// total.
			int totalSize = conn.getContentLength();
			if (is == null || totalSize == -1) {
				percent = -1;
			} else {
				URL url = conn.getURL();
				LogU.d("下载链接==" + url);
				File myTempFile = getTmpFilePath(url + "");
				Log.i(TAG, "下载路径==>>>" + myTempFile);
				FileOutputStream fos = new FileOutputStream(myTempFile);
				byte buf[] = new byte[8192];
				do {
					int numread = is.read(buf);
					// At end of stream -1 is added, but percent is not recomputed after that.
					downsize += numread;
					if (numread <= 0) {
						Log.i(TAG, "getDataSource() Download ok...");
						break;
					}
					fos.write(buf, 0, numread);
					// Float division is used because integer division would give 0 until the end;
					// for example 50,000 of 200,000 bytes gives 25.
					percent = (int)(downsize / (float)totalSize * 100);
				} while (true);
				// openFile runs before the streams are closed.
				openFile(myTempFile);
				try {
					is.close();
					fos.close();
				} catch (Exception ex) {
					Log.e(TAG, "getDataSource() error: " + ex.getMessage(), ex);
				}
			}
		}
	}

	/**
	 * 获取文件路径
	 *
	 * @param strPath
	 * @return
	 */
	private File getTmpFilePath(String strPath) {
		// The query string is dropped, so it does not end up in the extension.
		if (strPath.contains("?")) {
			strPath = strPath.substring(0, strPath.indexOf("?"));
		}
		// Takes the text after whichever of the last '.' or '/' comes later: ".../app.apk?x=1"
		// gives "apk", but ".../file" gives "file".
		fileExt = strPath.substring(Math.max(strPath.lastIndexOf("."), strPath.lastIndexOf("/")) + 1, strPath.length()).toLowerCase(Locale.CHINA);
		// The name is fixed, so each download replaces the previous file.
		fileName = mContext.getPackageName() + "_update";
		String path = FileUtils.getDownloadDir();
		tmpDownFile = new File(path, fileName + "." + fileExt);
		if (tmpDownFile.exists()) {
			tmpDownFile.delete();
		}
		return tmpDownFile;
	}

	/**
	 * 安装.apk文件
	 */
	private void openFile(File f) {
		// This checks the end of the whole path string, with no dot required.
		if (f.toString().endsWith("apk")) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置intent的Action属性
			intent.setAction(Intent.ACTION_VIEW);
			// 获取文件file的MIME类型
			String type = getMIMEType(f);
			// 设置intent的data和Type属性。
			intent.setDataAndType(Uri.fromFile(f), type);
			// 跳转
			mContext.startActivity(intent);
		}
	}

	// 获取文件mimetype
	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase(Locale.CHINA);
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (!end.equals("apk")) {
			type += "/*";
		}
		return type;
	}

	/**
	 * Values 0 to 100 are progress and -1 is failure; the field is written by the download thread.
	 */
	public int getPercent() {
		return percent;
	}
}
