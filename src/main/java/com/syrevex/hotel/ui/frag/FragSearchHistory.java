/*
 * Lists saved search keywords from TableKeyWord in a ListView and narrows them as the user types.
 * createSuccessView inflates the layout and wires the clear button, which deletes the whole table.
 * It then loads all keywords into mKeyWords, the list that also backs the adapter.
 * afterTextChanged refills that same list with matching or all keywords, and changeClearButton
 * shows the clear button only while the list is non-empty. Tapping a row hands its word to the
 * host HotelSearchActivity.
 */
package com.syrevex.hotel.ui.frag;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.R;
import com.syrevex.hotel.dao.table.TableKeyWord;
import com.syrevex.hotel.ui.act.HotelSearchActivity;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class FragSearchHistory extends BaseFragment<JSONObject> implements TextWatcher {

    private ListView listView;
    private BaseAdapter mAdapter;
    /**
     * This is the ArrayAdapter's backing list. It is cleared and refilled in place, never
     * replaced, so the adapter sees the current entries after notifyDataSetChanged.
     */
    private List<TableKeyWord.Word> mKeyWords = new ArrayList<>();
    private Button clearButton;

    @Override
    protected View createSuccessView() {
        View v = UIUtils.inflate(R.layout.search_history);
        listView = (ListView) v.findViewById(R.id.listview);
        clearButton = (Button) v.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the table, emptying the in-memory list and hiding the button together
                // keep the stored data, the list and the button in agreement.
                TableKeyWord table = new TableKeyWord();
                table.delete();
                mKeyWords.clear();
                mAdapter.notifyDataSetChanged();
                clearButton.setVisibility(View.GONE);
                UIUtils.showToastSafe("清除成功");
            }
        });
        // Loading runs only after listView and clearButton are found, because getSearchRequest
        // sets the adapter on the list and changes the button's visibility.
        getSearchRequest();
        return v;
    }

    /**
     * 读取历史记录
     */
    private void getSearchRequest() {
        TableKeyWord table = new TableKeyWord();
        List<TableKeyWord.Word> words = table.find();
        // With no stored keywords the list stays empty and the clear button is hidden.
        mKeyWords.addAll(words);
        changeClearButton();

        mAdapter = new ArrayAdapter<TableKeyWord.Word>(getActivity(), android.R.layout.simple_list_item_1, mKeyWords) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses ArrayAdapter's default row, which shows each Word through its toString.
                // It then applies grey 18 sp text and a fixed 48 dp row height.
                View view = super.getView(position, convertView, parent);
                TextView text = (TextView) view.findViewById(android.R.id.text1);
                text.setTextColor(UIUtils.getColor(R.color.text_gray_deep));
                text.setTextSize(18);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = UIUtils.dip2px(48);
                view.setLayoutParams(layoutParams);
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host must be a HotelSearchActivity, and the chosen entry's word is passed to
                // it.
                TableKeyWord.Word key = mKeyWords.get(position);
                ((HotelSearchActivity) getActivity()).setHistoryKeyword(key.getWord());
            }
        });
    }

    private void changeClearButton() {
        if (mKeyWords.size() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text can change before createSuccessView has created the adapter. Until then, changes
        // are ignored.
        if (mAdapter == null || mKeyWords == null) {
            return;
        }
        String word = s.toString();
        // Non-blank input shows only what find(word) returns, and blank input shows the full
        // history again.
        if (!StringUtils.isBlank(word)) {
            TableKeyWord table = new TableKeyWord();
            List<TableKeyWord.Word> words = table.find(word);
            mKeyWords.clear();
            mKeyWords.addAll(words);
            mAdapter.notifyDataSetChanged();
        } else {
            TableKeyWord table = new TableKeyWord();
            List<TableKeyWord.Word> words = table.find();
            mKeyWords.clear();
            mKeyWords.addAll(words);
            mAdapter.notifyDataSetChanged();
        }
        // Recomputed after every filter, so the clear button hides when no keyword matches the
        // typed text.
        changeClearButton();
    }

}
