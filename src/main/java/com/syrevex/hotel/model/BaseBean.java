package com.syrevex.hotel.model;

import java.io.Serializable;

/**
 * Common part of every server reply: the return code and its message (keys retCode and retInfo,
 * as in Model).
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String retCode;
	private String retInfo;

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getRetInfo() {
		return retInfo;
	}

	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}
}
