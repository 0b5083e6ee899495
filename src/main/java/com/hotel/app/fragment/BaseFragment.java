/*
 * Lets fragments reach the request tag and request queue of their host activity. The host must be
 * a BaseActivity and must be attached when these methods are called.
 */
package com.hotel.app.fragment;

import android.support.v4.app.Fragment;

import com.torvalin.frame.dao.RequestQueue;
import com.torvalin.frame.ui.BaseActivity;

public class BaseFragment extends Fragment{
	
	protected String getReqTag() {
		BaseActivity act = (BaseActivity) getActivity();
		return act.getReqTag();
	}
	
	protected RequestQueue getReqQueue() {
		BaseActivity act = (BaseActivity) getActivity();
		return act.getReqQueue();
	}
	
	
}
