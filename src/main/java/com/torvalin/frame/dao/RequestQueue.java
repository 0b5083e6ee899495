package com.torvalin.frame.dao;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;

public class RequestQueue extends com.android.volley.RequestQueue {

	public RequestQueue(Cache cache, Network network) {
		super(cache, network);
	}

	public <T> Request<T> add(Request<T> request, String tag) {
		request.setTag(tag);
		return super.add(request);
	}

}
