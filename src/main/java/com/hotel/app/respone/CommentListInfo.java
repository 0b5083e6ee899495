package com.hotel.app.respone;

import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.model.BaseBean;

import java.util.List;

/**
 * Reply of the comment list: voList holds the comments, each kept as the raw JSON object the list
 * rows read.
 */
public class CommentListInfo extends BaseBean {
	private List<JSONObject> voList;

	public List<JSONObject> getVoList() {
		return voList;
	}

	public void setVoList(List<JSONObject> voList) {
		this.voList = voList;
	}
}
