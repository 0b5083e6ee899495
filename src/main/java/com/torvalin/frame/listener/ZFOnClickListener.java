/*
 * Click listener base whose onClick does nothing, for subclasses to override.
 */
package com.torvalin.frame.listener;

import android.view.View;

//所有点击事件的父类
public class ZFOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
