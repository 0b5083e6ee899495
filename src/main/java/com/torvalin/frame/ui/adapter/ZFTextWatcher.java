package com.torvalin.frame.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty bodies; override only what is needed.
 */
public class ZFTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
