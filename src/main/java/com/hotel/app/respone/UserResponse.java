package com.hotel.app.respone;

import com.syrevex.hotel.model.BaseBean;
import com.syrevex.hotel.model.User;

/**
 * Reply of login / register: vo is the logged-in user.
 */
public class UserResponse extends BaseBean {
	private User vo;

	public User getVo() {
		return vo;
	}

	public void setVo(User vo) {
		this.vo = vo;
	}
}
