/*
 * Serializable EvTagSelected subtype that adds nothing but its own serialVersionUID.
 */
package com.syrevex.hotel.events;

import java.io.Serializable;

/**
 * 从热门商圈中选中的Tag,并发送到搜索页面
 */
public class EvTagListSelected extends EvTagSelected  implements Serializable{
	private static final long serialVersionUID = -3449464780348645275L;

}
