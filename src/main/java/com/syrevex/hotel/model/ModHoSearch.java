/*
 * Names the JSON keys of a hotel search request: keyword, search type, paging, stay dates, price
 * range, sort direction and the point list for the search area. It also inherits Model's reply
 * keys and readers.
 */
package com.syrevex.hotel.model;

public class ModHoSearch extends Model {
	public static final String name = "name";//查询关键字
	public static final String hotelSearchType = "hotelSearchType";//搜索类型
	public static final String pageSize = "pageSize";//结果显示条数
	/**
	 * Works with pageSize: it gives the offset of the first result to return.
	 */
	public static final String beginItemNumber = "beginItemNumber";//结果从哪一条数据开始
	public static final String checkInDate = "checkInDate";//入住日期
	public static final String checkOutDate = "checkOutDate";//离开日期
	public static final String minPrice = "minPrice";//低价
	public static final String maxPrice = "maxPrice";//高价
	public static final String direction = "direction";//排序方式
	public static final String targetList = "targetList";//搜索范围点经纬度集合
	public static final String hotelName = "hotelName";//酒店名称
	public static final String survey = "survey";//入住调查位置词
	public static final String addBad = "addBad";//增加不利因素位置
	public static final String filmyHome = "filmyHome";
}
