/*
 * Joins Volley's success and error callbacks so one object handles both outcomes.
 */
package com.torvalin.frame.listener;

import com.android.volley.Response;

public interface OnLoadFinishListener<T> extends Response.Listener<T>, Response.ErrorListener {

}
