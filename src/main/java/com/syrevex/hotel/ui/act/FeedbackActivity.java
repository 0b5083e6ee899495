/*
 * A feedback chat screen: the typed text is posted to the server with the user id, or "-1" when no
 * user is logged in. When a reply arrives and parses, the server's filtered copy of the sent text
 * is appended to a shared message list, followed by the server's answer, and both show in a
 * ListView. sendFilterMessage must run before sendFeedBackMessage, because it creates the adapter
 * that the reply step notifies. Fields hold the text of the last send and of the last reply
 * between the request and its callback.
 */
package com.syrevex.hotel.ui.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.FeadBackClass;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.ui.adapter.FeadbackAdapter;
import com.syrevex.hotel.ui.view.ActionBarView;
import com.torvalin.frame.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity {


    private ListView mListview;
    private FeadbackAdapter mAdapter;
    private EditText mEditText;
    /**
     * Holds every message for the life of the screen; each new adapter is built over this same
     * list.
     */
    private List<FeadBackClass> mDataArrays = new ArrayList<FeadBackClass>();
    private String feadBackInfo;

    @Override
    public void init(Bundle savedInstanceState) {
        initview();
    }

    private void initview() {
        setContentView(R.layout.act_feedback);
        ActionBarView actionBarView = new ActionBarView(this);
        FrameLayout titleContainer = (FrameLayout) getViewById(R.id.titleContainer);
        titleContainer.addView(actionBarView.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        actionBarView.setTextTitle("反馈");

        mListview = (ListView) findViewById(R.id.feedback_listview);
        mEditText = (EditText) findViewById(R.id.edittext_sendmessage);
    }

    /**
     * 发送反馈消息
     */
    public void sendMessage(View view) {

        // Empty text is not rejected here; it is sent like any other input.
        feadBackInfo = mEditText.getText().toString();
        Log.i("tag", "输入内容的长度是" + feadBackInfo.length());
        // Only text under 500 characters is sent, so a text of exactly 500 characters gets the
        // warning.
        if (feadBackInfo.length() < 500) {
            postInfomation();
        } else {
            Toast.makeText(FeedbackActivity.this, "请输入500字以内", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These fields are overwritten on each send; the callback reads userResponse and userFeedback
     * through the two display methods.
     */
    private Map<String, String> params;
    private String userResponse;
    private String userFeedback;

    public void postInfomation() {
        params = new HashMap<>();//默认值为-1
        // "-1" covers both a missing user and a user whose id is empty.
        if (Config.userInfo() != null && !TextUtils.isEmpty(Config.userInfo().getUserId())) {
            params.put("userId", "" + Config.userInfo().getUserId());
        } else {
            params.put("userId", "-1");
        }
        params.put("userFeedback", feadBackInfo);
        RequestApi.feedBackContent(getReqTag(), params, new OnLoadFinishAdapter<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The list is only updated when a response arrives and parses, so a bad reply
                // never shows the last send's messages again.
                if (response != null) {
                    try {
                        // Both the filtered sent text and the reply come from the response's vo
                        // object.
                        JSONObject vo = Model.getVo(response);
                        userResponse = vo.getString("userResponse");
                        userFeedback = vo.getString("userFeedback");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a parse failure, nothing is added to the list and the input box keeps
                        // its text.
                        return;
                    }
                    // The order matters: sendFeedBackMessage calls mAdapter.notifyDataSetChanged,
                    // and mAdapter is first created inside sendFilterMessage.
                    sendFilterMessage();
                    sendFeedBackMessage();
                }
            }
        });

    }

    private String getCurentTime() {
        // Year.month.day and a 24-hour time; only messages the user sent get this stamp.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String dateString = sdf.format(new Date());
        return dateString;
    }

    /**
     * 发送后台给反馈消息
     */
    public void sendFeedBackMessage() {
        FeadBackClass reply = new FeadBackClass();
        reply.setMessage(userResponse);
        // true marks a server reply and false marks the user's own message, so the adapter can
        // tell the two apart.
        reply.setMsgType(true);
        mDataArrays.add(reply);
        mAdapter.notifyDataSetChanged();
        mListview.setSelection(mListview.getCount() - 1);
    }

    /**
     * 将发送给后台的内容过滤成过滤后的，并显示在listview上
     */
    public void sendFilterMessage() {
        FeadBackClass sent = new FeadBackClass();
        sent.setDate(getCurentTime());
        sent.setMessage(userFeedback);
        sent.setMsgType(false);
        //过滤后的数据加入到集合中
        mDataArrays.add(sent);
        // A new adapter is set on every send, which redraws the whole list instead of notifying
        // the old one.
        mAdapter = new FeadbackAdapter(this, mDataArrays);
        mListview.setAdapter(mAdapter);
        // Scrolls to the newest item; the input is cleared only on this success path.
        mListview.setSelection(mListview.getCount() - 1);
        //发送成功后清空文本框
        mEditText.setText("");
    }
}
