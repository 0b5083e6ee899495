/*
 * EvTagSelected subtype with no extra state, made Serializable with an explicit id.
 */
package com.syrevex.hotel.events;

import java.io.Serializable;

/**
 * 搜索页面根据名称搜索出的Tag,并发送到搜索页面
 */
public class EvTagSearchSelected extends EvTagSelected  implements Serializable{
	private static final long serialVersionUID = 5713045649989897260L;

}
