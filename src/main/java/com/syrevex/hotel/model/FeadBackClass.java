package com.syrevex.hotel.model;

/**
 * One row of the feedback chat: msgType true is the server's reply, false the user's own text.
 */
public class FeadBackClass {
	private String message;
	private String date;
	private boolean msgType;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
}
