/*
 * Builds a settings screen in code. It holds a white scrolling list with section headers, an image
 * cache clear row, a toggle stored under the preference key Key_no_pic_3g, an update check showing
 * the installed version, and a feedback entry. Clickable rows carry small integer view ids that
 * onClick switches on, so each id set in createSuccessView must match a case there. The toggle is
 * kept in a field because both the row click and the toggle's own listener write the same
 * preference. The update check queries RequestApi and hands a newer version to the host
 * MainActivity, while cache clearing asks for confirmation first and deletes on a background
 * thread.
 */
package com.syrevex.hotel.ui.frag;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.ui.act.EnvironmentSelActivity;
import com.syrevex.hotel.ui.act.FeedbackActivity;
import com.syrevex.hotel.ui.act.MainActivity;
import com.syrevex.hotel.ui.view.ZFDialog;
import com.syrevex.hotel.ui.widget.ZFTextView;
import com.syrevex.hotel.ui.widget.flatbutton.FlatToggleButton;
import com.syrevex.hotel.utils.BoHeUtils;
import com.torvalin.frame.dao.Prefer;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.utils.DrawableUtils;
import com.torvalin.frame.utils.FileUtils;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.UIUtils;

import java.io.File;

public class FragMoreSetting extends BaseFragment<String> implements CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned only in createSuccessView, together with the row that has id 2. That row's branch
     * in onClick is the only place that reads it.
     */
    FlatToggleButton checkBox;

    /**
     * Assembles the whole view tree without XML. A vertical LinearLayout sits inside a ScrollView,
     * and each section is a grey header TextView followed by divider Views and white rows whose
     * selector background turns to the pressed colour while touched.
     */
    @Override
    protected View createSuccessView() {

        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

//        cache
        TextView tv = new ZFTextView(getActivity());
        tv.setText("浏览设置");
        tv.setBackgroundColor(UIUtils.getColor(R.color.bg_item_pressed));
        tv.setPadding(UIUtils.dip2px(12), UIUtils.dip2px(3), 0, UIUtils.dip2px(3));
        tv.setTextColor(UIUtils.getColor(R.color.text_gray_deep));
        layout.addView(tv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View v = new View(getActivity());
        v.setBackgroundColor(UIUtils.getColor(R.color.zf_divider));
        // The height 1 passed to addView is in raw pixels, not converted with dip2px, so dividers
        // are one physical pixel thick at any density.
        layout.addView(v, LinearLayout.LayoutParams.MATCH_PARENT, 1);

//        cache
        TextView clear = new ZFTextView(getActivity());
        clear.setText("清除图片缓存");
        clear.setBackgroundDrawable(DrawableUtils.createSelectorFromColor(UIUtils.getColor(R.color.white),
                UIUtils.getColor(R.color.bg_item_pressed)));
        clear.setPadding(UIUtils.dip2px(12), UIUtils.dip2px(12), UIUtils.dip2px(12), UIUtils.dip2px(12));
        clear.setTextColor(UIUtils.getColor(R.color.text_blue_gray));
        // Ids 1 to 4 set on the rows are the keys onClick switches on, and this fragment is the
        // click listener for each of those rows.
        clear.setId(1);
        clear.setOnClickListener(this);
        layout.addView(clear, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View clear_div = new View(getActivity());
        clear_div.setBackgroundColor(UIUtils.getColor(R.color.zf_divider));
        layout.addView(clear_div, LinearLayout.LayoutParams.MATCH_PARENT, 1);

//        no picture so we can ignore all picture in 3g
        LinearLayout g3_no_picture = new LinearLayout(getActivity());
        g3_no_picture.setGravity(Gravity.CENTER);
        g3_no_picture.setPadding(UIUtils.dip2px(12), 0, UIUtils.dip2px(12), 0);
        g3_no_picture.setId(2);
        g3_no_picture.setOnClickListener(this);
        g3_no_picture.setBackgroundDrawable(DrawableUtils.createSelectorFromColor(UIUtils.getColor(R.color.white),
                UIUtils.getColor(R.color.bg_item_pressed)));
        // Width 0 with weight 1 makes the label take all the width left over after the fixed 65 x
        // 28 dp toggle added below, which pushes the toggle to the right end of the row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        TextView noPictureText = new ZFTextView(getActivity());
        noPictureText.setText("移动网络不下载图片");
        noPictureText.setPadding(0, UIUtils.dip2px(12), 0, UIUtils.dip2px(12));
        noPictureText.setBackgroundDrawable(DrawableUtils.createSelectorFromColor(UIUtils.getColor(R.color.white),
                UIUtils.getColor(R.color.bg_item_pressed)));
        noPictureText.setTextColor(UIUtils.getColor(R.color.text_blue_gray));
        g3_no_picture.addView(noPictureText, layoutParams);
        // The toggle starts from the stored preference and is off when the key has never been
        // written.
        boolean no_picture_3g = Prefer.getInstense().getBoolean("Key_no_pic_3g", false);
        checkBox = new FlatToggleButton(getActivity());
        // The stored state is applied before the listener is attached, so restoring it does not
        // call onCheckedChanged or write the preference back.
        checkBox.setChecked(no_picture_3g);
        checkBox.setOnCheckedChangeListener(this);
        g3_no_picture.addView(checkBox, UIUtils.dip2px(65), UIUtils.dip2px(28));
        layout.addView(g3_no_picture, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View g3_div = new View(getActivity());
        g3_div.setBackgroundColor(UIUtils.getColor(R.color.zf_divider));
        layout.addView(g3_div, LinearLayout.LayoutParams.MATCH_PARENT, 1);

//        update
        TextView updateTitle = new ZFTextView(getActivity());
        updateTitle.setText("更新设置");
        updateTitle.setBackgroundColor(UIUtils.getColor(R.color.bg_item_pressed));
        updateTitle.setPadding(UIUtils.dip2px(12), UIUtils.dip2px(3), 0, UIUtils.dip2px(3));
        updateTitle.setTextColor(UIUtils.getColor(R.color.text_gray_deep));
        layout.addView(updateTitle, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View updateTitleDiv = new View(getActivity());
        updateTitleDiv.setBackgroundColor(UIUtils.getColor(R.color.zf_divider));
        layout.addView(updateTitleDiv, LinearLayout.LayoutParams.MATCH_PARENT, 1);


        LinearLayout update = new LinearLayout(getActivity());
        TextView up_header = new ZFTextView(getActivity());
        up_header.setText("检查更新");
        up_header.setPadding(UIUtils.dip2px(12), UIUtils.dip2px(12), UIUtils.dip2px(12), UIUtils.dip2px(12));
        up_header.setTextColor(UIUtils.getColor(R.color.text_blue_gray));
        update.addView(up_header, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The installed versionName is shown with a V prefix. For example, versionName 2.3
        // displays as V2.3.
        String downVersion = UIUtils.getContext().getPackageInfo().versionName;
        TextView up_tail = new ZFTextView(getActivity());
        up_tail.setText(new StringBuilder().append("V").append(downVersion).toString());
        // The tail fills the rest of the row after the header, and right gravity keeps the version
        // text at the row's right end.
        up_tail.setGravity(Gravity.CENTER | Gravity.RIGHT);
        up_tail.setPadding(UIUtils.dip2px(12), UIUtils.dip2px(12), UIUtils.dip2px(12), UIUtils.dip2px(12));
        up_tail.setTextColor(UIUtils.getColor(R.color.text_gray_deep));
        update.addView(up_tail, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        update.setId(3);
        update.setBackgroundDrawable(DrawableUtils.createSelectorFromColor(UIUtils.getColor(R.color.white),
                UIUtils.getColor(R.color.bg_item_pressed)));
        update.setOnClickListener(this);
        layout.addView(update, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View update_div = new View(getActivity());
        update_div.setBackgroundColor(UIUtils.getColor(R.color.zf_divider));
        layout.addView(update_div, LinearLayout.LayoutParams.MATCH_PARENT, 1);


//      about
        TextView tv1 = new ZFTextView(getActivity());
        tv1.setText("更多");
        tv1.setBackgroundColor(UIUtils.getColor(R.color.bg_item_pressed));
        tv1.setPadding(UIUtils.dip2px(12), UIUtils.dip2px(3), 0, UIUtils.dip2px(3));
        tv1.setTextColor(UIUtils.getColor(R.color.text_gray_deep));
        layout.addView(tv1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View v1 = new View(getActivity());
        v1.setBackgroundColor(UIUtils.getColor(R.color.zf_divider));
        layout.addView(v1, LinearLayout.LayoutParams.MATCH_PARENT, 1);

//        feedback
        TextView feedback = new ZFTextView(getActivity());
        feedback.setText("反馈");
        feedback.setBackgroundDrawable(DrawableUtils.createSelectorFromColor(UIUtils.getColor(R.color.white),
                UIUtils.getColor(R.color.bg_item_pressed)));
        feedback.setPadding(UIUtils.dip2px(12), UIUtils.dip2px(12), UIUtils.dip2px(12), UIUtils.dip2px(12));
        feedback.setTextColor(UIUtils.getColor(R.color.text_blue_gray));
        feedback.setId(4);
        feedback.setOnClickListener(this);
        layout.addView(feedback, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View feedback_div = new View(getActivity());
        feedback_div.setBackgroundColor(UIUtils.getColor(R.color.zf_divider));
        layout.addView(feedback_div, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        scrollView.addView(layout);
        // The ScrollView is wrapped in a RelativeLayout so the 5 dp shadow image, added after it,
        // is drawn over the top edge of the list.
        RelativeLayout content = new RelativeLayout(getAct());
        content.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView image_shadow = new ImageView(getAct());
        image_shadow.setImageResource(R.drawable.sd_action_bar_bottom);
        content.addView(image_shadow, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(5));


        return content;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case 1:
                clearCache();
                break;
            case 2:
                // Clicking anywhere on the row flips the toggle. The new value is also stored
                // directly under the same key that onCheckedChanged writes.
                boolean check = !checkBox.isChecked();
                checkBox.setChecked(check);
                Prefer.getInstense().putBoolean("Key_no_pic_3g", check);
                break;
            case 3:
                checkNewVersion();
                break;
            case 4:
                UIUtils.startAct(FeedbackActivity.class);
                break;
            case 5://env
                UIUtils.startAct(EnvironmentSelActivity.class);
                break;
        }


        // The click is passed on to BaseFragment after the local handling, whether or not an id
        // matched.
        super.onClick(v);
    }

    private void checkNewVersion() {
        // The installed version is read once before the request and captured for the callback,
        // which compares it with the server's version.
        final String downVersion = UIUtils.getContext().getPackageInfo().versionName;

        RequestApi.getNewVersion(getReqTag(), new OnLoadFinishAdapter<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Model.getVo extracts the payload object. A null result is reported as a check
                // error, not as already up to date.
                JSONObject vo = Model.getVo(response);
                if (vo != null) {
                    String upVersion = vo.getString("version");
                    final String mDownUrl = vo.getString("url");

                    // A positive comparison result is treated as the server version being newer,
                    // and zero or negative shows the up-to-date toast. The result, the server
                    // version and its download url go to the host activity, which must be a
                    // MainActivity for the cast to succeed.
                    int compare = BoHeUtils.checkVersion(downVersion, upVersion);
                    if (compare > 0) {
                        ((MainActivity)getAct()).onHasNewVersion(compare, upVersion, mDownUrl);
                    } else {
                        UIUtils.showToastSafe("已经是最新版本");
                    }
                } else UIUtils.showToastSafe("检查出错");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures go to the adapter's default handling first and are then logged at debug
                // level.
                super.onErrorResponse(error);
                LogU.d("check version error");
            }
        });
    }

    private void clearCache() {
        // Nothing is deleted unless the positive button of the confirmation dialog is pressed.
        new ZFDialog(getActivity()).setMessage("要清除缓存吗？").setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion runs on a new Thread so walking the directories does not block the UI
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        File cacheDir = getActivity().getCacheDir();
                        File externalCacheDir = getActivity().getExternalCacheDir();
                        File databasePath = getActivity().getDatabasePath("record_150713");
                        String customDir = FileUtils.getCacheDir();
                        LogU.d("缓存目录==" + cacheDir);
                        LogU.d("SD缓存==" + externalCacheDir);
                        LogU.d("数据库文件==" + databasePath);
                        LogU.d("SD卡自定义目录缓存==" + customDir);
                        // The internal cache, the external cache and the directory from
                        // FileUtils.getCacheDir are removed in that order. The image loader's
                        // in-memory cache is cleared afterwards so bitmaps already held in memory
                        // are dropped as well.
                        FileUtils.deleteFile(cacheDir);
                        FileUtils.deleteFile(externalCacheDir);
                        FileUtils.deleteFile(customDir);
                        ImageLoader.getInstance().clearMemoryCache();
                        // This toast is shown from the worker thread, which is why it goes through
                        // showToastSafe.
                        UIUtils.showToastSafe("清除成功");
                    }
                }.start();
            }
        }).show();

    }

    /**
     * Fires when the toggle itself is switched and persists its new state under Key_no_pic_3g.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefer.getInstense().putBoolean("Key_no_pic_3g", isChecked);
    }

}
