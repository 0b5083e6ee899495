/*
 * Handles a system search intent: for ACTION_SEARCH it reads the query, logs the optional app-data
 * bundle, and shows the query in a toast. Any other action shows only the placeholder text.
 */
package com.syrevex.hotel.ui.act;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.UIUtils;

public class MainSearchableActivity extends BaseActivity {


	private String keyWord;

	@Override
	public void init(Bundle savedInstanceState) {
		TextView textView = new TextView(getActivity());
		textView.setTextColor(Color.WHITE);
		textView.setText("MainSearchableActivity");
		setContentView(textView);

		Intent intent = getIntent();
		final String action = intent.getAction();
		if (Intent.ACTION_SEARCH.equals(action)) {

			Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
			// The caller may attach no app-data bundle, in which case "null" is logged instead.
			LogU.d("bundle=="+(appData==null?"null":appData.getString("demo_key")));
			keyWord = intent.getStringExtra(SearchManager.QUERY);
			doMySearch(keyWord);
		}

	}

	private void doMySearch(String keyWord) {
		UIUtils.showToastSafe("搜索=="+keyWord);
	}
}
