/*
 * Lists the JSON field names used for hotel records. They cover listing and paging keys, identity
 * and location fields, per-aspect index values, and a block of check-in detail fields for
 * facilities, noise, water, network, parking, measurement records and tips. As a Model subclass,
 * it also exposes the reply keys and reader helpers, so a caller can pull a vo or voList from a
 * reply and read fields with these names. Each constant's value equals its own name, so the
 * strings must match what the server sends, character for character.
 */
package com.syrevex.hotel.model;

public class ModHotel extends Model {

	/**
	 * These paging and sorting keys repeat the ones in ModHoSearch with identical strings, so a
	 * request built with either class carries the same field names.
	 */
	public static final String pageSize = "pageSize";
	public static final String beginItemNumber = "beginItemNumber";
	public static final String targetList = "targetList";
	public static final String direction = "direction";
	public static final String status = "status";
	// 酒店
	public static final String hotelId = "hotelId";
	/**
	 * hotelId and eLongId are separate keys, and nothing in this class links one to the other.
	 */
	public static final String eLongId = "eLongId";
	public static final String name = "name";
	public static final String depict = "depict";
	public static final String headPic = "headPic";
	public static final String timeStamp = "timeStamp";
	public static final String price = "price";
	/**
	 * distance is read as its own field, and nothing here derives it from the latitude and
	 * longitude keys below.
	 */
	public static final String distance = "distance";
	public static final String latitude = "latitude";
	public static final String longitude = "longitude";
	public static final String comfortableVal = "comfortableVal";
	public static final String useInfo = "useInfo";
	/**
	 * The index keys must keep their exact spelling, abbreviations included. Renaming a value
	 * would silently miss the field in replies.
	 */
	public static final String comboIndex = "comboIndex";
	public static final String smellIndex = "smellIndex";
	public static final String waterIndex = "waterIndex";
	public static final String networkIndex = "networkIndex";
	public static final String fjgyIndex = "fjgyIndex";
	public static final String parintIndex = "parintIndex";
	public static final String breakFastIndex = "breakFastIndex";
	public static final String isFollow = "isFollow";
    public static final String cityName = "cityName";


	//入住信息----酒店
	public static final String hin = "hin";// 酒店硬件
	public static final String hp = "hp";//酒店配套
	public static final String hotelAri = "hotelAri";//酒店空气
	public static final String zhuangxiuTime = "zhuangxiuTime";//装修时间
	public static final String kaiyeTime = "kaiyeTime";//开业时间
	public static final String hotelType = "hotelType";
	public static final String hotelQuiet = "hotelQuiet";//酒店安静
	public static final String hotelNoise = "hotelNoise";//酒店噪音
	public static final String hotelBreakfast = "hotelBreakfast";//酒店早餐
	public static final String hotelAddr = "hotelAddr";
	public static final String codePic = "codePic";//酒店编辑部签约证书图片编号
	public static final String picture = "picture";//酒店测量记录法拍摄的照片（可能有多张）图片编号（服务端会根据图片编号制作图片）
	public static final String measureName = "measureName";//测量人姓名
	public static final String measureDate = "measureDate";//测量时间
	public static final String measurerComments = "measurerComments";//测量记录法拍摄的照片编号
	public static final String cityIndex = "cityIndex";//影响当前酒店指数的市级指数
	public static final String hotelName = "hotelName";//影响当前酒店指数的市级指数名称
	public static final String pictureName = "pictureName";//酒店测量记录法拍摄的照片（可能有多张）名称
	public static final String hotelParking = "hotelParking";//酒店停车
	public static final String hotelIntroduction = "hotelIntroduction";//酒店简介
	public static final String tipWhere = "tipWhere";//到达酒店
	public static final String tipSay = "tipSay";//酒店需要说的
	public static final String noiseLess = "noiseLess";//噪音源
	public static final String tipWhat = "tipWhat";//酒店设施注意事项
	public static final String tipFood = "tipFood";//酒店餐饮注意事项
	public static final String tipTips = "tipTips";//酒店活动
	public static final String webAddress = "webAddress";//网址
	public static final String hotelComment = "hotelComment";//酒店评论
	public static final String hotelPic = "hotelPic";//酒店图片
	public static final String water = "water";//酒店楼下除人外哪种噪音源多
	public static final String network = "network";//酒店楼下除人外哪种网络多
	public static final String parking = "parking";//酒店楼下除人外哪种停车多
	public static final String hotelSpeed = "hotelSpeed";//酒店网速
	public static final String noise = "noise";//酒店噪音
	public static final String hotelWquality = "hotelWquality";//酒店水质
	public static final String hotelContact = "hotelContact";//酒店联系
	public static final String hotelFacilityVO = "hotelFacilityVO";//酒店基本设施
}
