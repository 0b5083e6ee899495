/*
 * Names the JSON keys of an equipment entry: its type, code, meaning and grade.
 */
package com.syrevex.hotel.model;

/**
 * 设备
 *
 */
public class ModelEquipment {

	public static final String parentCode = "parentCode";//设备类型

	public static final String code = "code";
	public static final String meaning = "meaning";
	public static final String grade="grade";//等值
}
