package com.syrevex.hotel.model;

import java.util.List;

/**
 * Reply of the followed-hotels request: vo holds the ids of the hotels the user follows.
 */
public class AttentionData extends BaseBean {
	private List<Integer> vo;

	public List<Integer> getVo() {
		return vo;
	}

	public void setVo(List<Integer> vo) {
		this.vo = vo;
	}
}
