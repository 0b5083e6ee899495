/*
 * Thin wrapper over one SharedPreferences file per name, opened in private mode. Every getInstense
 * call builds a new wrapper, and every write goes through apply(), so it returns before the data
 * reaches disk.
 */
package com.torvalin.frame.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvalin.frame.utils.UIUtils;

/**
 * SharedPreferences wrapper: getInstense() is the app's default file, getInstense(name) a named
 * file (e.g. ConsValue.File.CACHE_FILE_NAME).
 */
public class Prefer {

	/** 默认文件名 */
	private static final String DEFAULT_NAME = "config";

	private SharedPreferences mSp;

	/**
	 * Reads the context from UIUtils, so it needs the application to be set up first.
	 */
	private Prefer(String name) {
		mSp = UIUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Opens the default "config" file.
	 */
	public static Prefer getInstense() {
		return getInstense(DEFAULT_NAME);
	}

	public static Prefer getInstense(String name) {
		// 系统已缓存同名的 SharedPreferences, 这里不再缓存
		return new Prefer(name);
	}

	/** 没有时返回null */
	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defValue) {
		return mSp.getString(key, defValue);
	}

	/**
	 * apply() queues the disk write, but a get made straight afterwards still sees the new value.
	 */
	public void putString(String key, String value) {
		mSp.edit().putString(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return mSp.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		mSp.edit().putInt(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mSp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mSp.edit().putBoolean(key, value).apply();
	}

	/**
	 * Removing a missing key changes nothing.
	 */
	public void remove(String key) {
		mSp.edit().remove(key).apply();
	}
}
