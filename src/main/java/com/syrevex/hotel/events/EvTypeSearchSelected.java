/*
 * Serializable EvTagSelected subtype that declares only its serialVersionUID and adds no state.
 */
package com.syrevex.hotel.events;

import java.io.Serializable;

/**
 * 保存选中的品牌Tag,并发送到搜索页面
 */
public class EvTypeSearchSelected extends EvTagSelected  implements Serializable{
	private static final long serialVersionUID = 5713045649989897260L;

}
