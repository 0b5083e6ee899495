/*
 * A comment form for a hotel, with free text and six ratings; the first three are always visible,
 * and a button reveals the other three. Scores are kept in mScores, in step with mRatings by
 * index, and -1 means unrated; each rating change plays a floating "+N" score animation.
 * Submitting checks the text and asks once, through a dialog, about any visible ratings left
 * unset, then posts the form, sending those ratings as 5. On success the server's vo is returned
 * as a JSON string in the result. Leaving the screen, by the left button or by back, asks for
 * confirmation if any text or rating has been entered.
 */
package com.syrevex.hotel.ui.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.HotelBean;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.ui.view.ActionBarView;
import com.syrevex.hotel.ui.view.ZFDialog;
import com.syrevex.hotel.utils.BoHeUtils;
import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.ui.adapter.ZFAnimListener;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店评论界面
 */

public class HotelCommentActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    private EditText editComment;
    /**
     * Comes from the "base_in_data" extra; its hotel id is later parsed with Integer.valueOf.
     */
    private HotelBean.Hotel info;
    private TextView tvScore;
    private ObjectAnimator tranAnim;
    private ObjectAnimator alpAnim;
    /**
     * Set once the user has answered the unset-ratings dialog, so the next submit skips the check;
     * revealing the extra ratings clears it.
     */
    private boolean mHasBackOneTime;
    /**
     * The order of adds defines the index shared with mScores and keys; indexes 0 to 2 are the
     * always-visible group.
     */
    private List<RatingBar> mRatings = new ArrayList<>();
    /**
     * Filled with -1 in init; unboxed comparisons elsewhere rely on that, because an unfilled slot
     * would be null.
     */
    private Integer[] mScores = new Integer[6];

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment);
        info = (HotelBean.Hotel) getIntent().getSerializableExtra("base_in_data");
        ActionBarView actionBarView = new ActionBarView(this);
        ViewGroup titleContainer = (ViewGroup) getViewById(R.id.titleContainer);
        titleContainer.addView(actionBarView.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        actionBarView.setTextTitle("我来评论");
        actionBarView.setLeftImage(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!iWantExit()) {
                    ViewUtils.hideSystemSoftInputKeyboard(editComment);
                    HotelCommentActivity.this.finish();
                }
            }
        });
        tvScore = (TextView) findViewById(R.id.tvScore);
        //获取评论内容
        editComment = (EditText) findViewById(R.id.edit);
        findViewById(R.id.send_comment).setOnClickListener(this);
        findViewById(R.id.llMoreBtn).setOnClickListener(this);

        RatingBar ratClean = (RatingBar) findViewById(R.id.ratClean);
        RatingBar ratQuiet = (RatingBar) findViewById(R.id.ratQuiet);
        RatingBar ratSmell = (RatingBar) findViewById(R.id.ratSmell);
        RatingBar ratWater = (RatingBar) findViewById(R.id.ratWater);
        RatingBar ratNetwork = (RatingBar) findViewById(R.id.ratNetwork);
        RatingBar ratBreakfast = (RatingBar) findViewById(R.id.ratBreakfast);
        mRatings.add(ratClean);
        mRatings.add(ratQuiet);
        mRatings.add(ratSmell);
        mRatings.add(ratWater);
        mRatings.add(ratNetwork);
        mRatings.add(ratBreakfast);
        int index = 0;
        // Request field names, stored as each bar's tag and read back when the JSON is built.
        String[] keys = {"w", "n", "k", "s", "net", "z"};
        for (RatingBar rat : mRatings) {
            mScores[index] = -1;
            rat.setOnRatingBarChangeListener(this);
            rat.setTag(keys[index++]);
        }
    }

    private void addCommentRequest(String comment) {
        User user = Config.userInfo();
        if (user != null) {
            String userId = user.getUserId();
            String token = Config.getToken();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("comment", comment);
            jsonObject.put("userId", userId);
            jsonObject.put("token", token);
            // A non-numeric hotel id throws here, before any request is sent.
            jsonObject.put("hotelId", Integer.valueOf(info.getHotelId()));
            // The extra ratings count as shown only once llMoreBtn has revealed them.
            boolean hasExtra = findViewById(R.id.llMoreRat).getVisibility() == View.VISIBLE;
            for (int index = 0; index < mScores.length; index++) {
                Integer score = mScores[index];
                // Only visible ratings default to full marks. With extras hidden, an unset "w" is
                // sent as 5, while "s", "net" and "z" go out as -1.
                if (index < 3 || hasExtra) {
                    if (score == -1) score = 5;
                }
                jsonObject.put((String) mRatings.get(index).getTag(), score);
            }
            OnLoadFinishAdapter<JSONObject> onLoadFinishAdapter = new OnLoadFinishAdapter<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Only retCode "00000" counts as success.
                    if (response != null && "00000".equals(response.getString("retCode"))) {
                        UIUtils.showToastSafe("提交成功");
                        Intent data = new Intent().putExtra("base_in_data", Model.getVo(response).toJSONString());
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        // A token problem is handled by BoHeUtils, so the generic failure toast
                        // shows only for other errors.
                        if (!BoHeUtils.isTokenProblem(response, true))
                            UIUtils.showToastSafe("提交失败，请稍后重试");
                    }
                }
            };
            RequestApi.hotelCommentAdd(Tag, jsonObject, onLoadFinishAdapter);
        } else {
            // With no logged-in user, no request is made and the login flow starts instead.
            BoHeUtils.goToLogin(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_comment://发表评论请求
                clickAddComment();
                break;
            case R.id.llMoreBtn:
                // Clearing the flag makes the next submit check the newly shown ratings too.
                v.setVisibility(View.GONE);
                findViewById(R.id.llMoreRat).setVisibility(View.VISIBLE);
                mHasBackOneTime = false;
                break;
        }
    }

    private void clickAddComment() {
        final String comment = editComment.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {//判断是否为空
            UIUtils.showToastSafe("还没有输入评论信息哦");
        } else if (comment.length() > 500) {
            UIUtils.showToastSafe("评论不能超过500个字");
        } else {//发送请求
            // After the dialog has been answered once, submits go straight to the request.
            if (!mHasBackOneTime) {
                boolean hasExtra = findViewById(R.id.llMoreRat).getVisibility() == View.VISIBLE;
                boolean canSubmit = true;
                boolean canSubmitExtra = true;
                // Stops at the first unset score. Because the first three come first, a gap among
                // them clears canSubmit; only when all three are set can an extra gap clear
                // canSubmitExtra. For example, {4, -1, ...} gives canSubmit false.
                for (int index = 0; index < mScores.length; index++) {
                    Integer value = mScores[index];
                    if (value.intValue() == -1) {
                        if (index < 3) {    //先做第一部分的判断
                            canSubmit = false;
                        } else {
                            canSubmitExtra = false;
                        }
                        break;
                    }
                }
                // Unset extras trigger the dialog only while the extras are visible.
                if (!canSubmit || (hasExtra && !canSubmitExtra)) {
                    new ZFDialog(this).setMessage("未选择项，将按满分提交\n确认提交？")
                            .setPositiveButton("我要提交", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    addCommentRequest(comment);
                                    mHasBackOneTime = true;
                                }
                            }).setNegativeButton("回去更改", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing to go back also sets the flag, so the next tap submits
                            // without asking again.
                            mHasBackOneTime = true;
                        }
                    }).show();
                    return;
                }
            }
            addCommentRequest(comment);
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The float rating is cut to a whole number and stored at the bar's index.
        mScores[mRatings.indexOf(ratingBar)] = (int) rating;
        // The cast applies to the rating before the multiplication, so a rating of 3.0 shows
        // "+60".
        tvScore.setText("+" + (int) rating * 20);
        int[] location = new int[2];
        ratingBar.getLocationInWindow(location);
        LayoutParams params = tvScore.getLayoutParams();
        // The label's height follows the touched bar's position in the window, plus the status bar
        // height and 20.
        params.height = location[1] + SystemUtils.getStatusBarHeight() + 20;
        tvScore.setLayoutParams(params);
        // A rating of 4 or more shows green, 2 to 3 shows pink, and below 2 shows deep gray.
        if (rating >= 4) {
            tvScore.setTextColor(UIUtils.getColor(R.color.text_green));
        } else if (rating >= 2) {
            tvScore.setTextColor(UIUtils.getColor(R.color.text_pink));
        } else {
            tvScore.setTextColor(UIUtils.getColor(R.color.text_gray_deep));
        }

        // This cancels any view Animation, which is separate from the property animators used
        // below.
        Animation anim = tvScore.getAnimation();
        if (anim != null) {
            anim.cancel();
        }
        int dur = 1000;
        // The two animators are created on the first change and reused, so a quick second change
        // restarts them instead of stacking new ones.
        if (tranAnim == null || alpAnim == null) {
            tranAnim = ObjectAnimator.ofFloat(tvScore, "translationY", 0, -80).setDuration(dur);
            alpAnim = ObjectAnimator.ofFloat(tvScore, "alpha", 1, 0).setDuration(dur);
        }
        if (tranAnim.isRunning()) {
            tranAnim.cancel();
        }
        if (alpAnim.isRunning()) {
            alpAnim.cancel();
        }
        alpAnim.addListener(new ZFAnimListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tvScore.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvScore.setVisibility(View.GONE);
            }
        });
        // Both run for 1000 ms, raising the label by 80 while it fades out; the listener shows it
        // at the start and hides it at the end.
        tranAnim.start();
        alpAnim.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the exit dialog is shown, back is consumed; otherwise the default back handling
        // runs.
        return keyCode == KeyEvent.KEYCODE_BACK ? iWantExit() || super.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when it has shown the dialog. Any stored score above -1 counts, including a
     * rating of 0.
     */
    private boolean iWantExit() {
        String comment = editComment.getText().toString().trim();
        if (!StringUtils.isBlank(comment)) {
            showFinishDialog();
            return true;
        } else {
            for (int i = 0; i < mScores.length; i++) {
                if (mScores[i] > -1) {
                    showFinishDialog();
                    return true;
                }
            }
        }
        return false;
    }

    private void showFinishDialog() {
        // Only the positive button finishes the screen.
        new ZFDialog(this).setMessage("当前评论还未提交，要退出吗？")
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }
}
