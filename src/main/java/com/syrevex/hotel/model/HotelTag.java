package com.syrevex.hotel.model;

import java.io.Serializable;

/**
 * A filter tag: tag_res_n / tag_res_p are the drawable names of the normal and checked icons,
 * tagname is the key the server knows the tag by.
 */
public class HotelTag implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private boolean check;
	private String tag_res_n;
	private String tag_res_p;
	private String tagname;

	public HotelTag() {
	}

	public HotelTag(int id, String name, boolean check, String tag_res_n, String tag_res_p, String tagname) {
		this.id = id;
		this.name = name;
		this.check = check;
		this.tag_res_n = tag_res_n;
		this.tag_res_p = tag_res_p;
		this.tagname = tagname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getTag_res_n() {
		return tag_res_n;
	}

	public void setTag_res_n(String tag_res_n) {
		this.tag_res_n = tag_res_n;
	}

	public String getTag_res_p() {
		return tag_res_p;
	}

	public void setTag_res_p(String tag_res_p) {
		this.tag_res_p = tag_res_p;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
}
