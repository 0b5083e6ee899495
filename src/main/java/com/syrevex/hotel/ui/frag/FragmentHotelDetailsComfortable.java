/*
 * Shows a hotel's comfort scores (breakfast, network speed, parking, soundproofing) plus live
 * temperature, humidity and PM2.5 readings, parsed from the hotel JSON passed in the arguments.
 * load starts two requests at once: the comfort-index request tied to the loading page, whose
 * result arrives in checkResult, and the dynamic-data request in loadDynamicData. mLoadCount
 * counts their completions, and whichever finishes second triggers postViewHeight. postViewHeight
 * measures the built rows and reports the height to the listener. setIndexData builds one row per
 * score, and onHiddenChanged restores the seek bars it stored when the fragment is shown again.
 */
package com.syrevex.hotel.ui.frag;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.Index;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.ui.widget.CircleProgressBar;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.ui.view.ZFLoadingPage;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 舒适度
 */
public class FragmentHotelDetailsComfortable extends BaseFragment<JSONObject> {

    /**
     * Vertical container created in createSuccessView; setIndexData appends the score rows to it,
     * and postViewHeight measures its height.
     */
    private LinearLayout llIndexContainer;
    private JSONObject mHotelInfo;
    /**
     * setIndexData fills these three lists, and onHiddenChanged reads them back by position to
     * restore each seek bar.
     */
    private List<SeekBar> mSeekBars = new ArrayList<>();
    private List<Integer> mMaxValues = new ArrayList<>();
    private List<Integer> mSeekValues = new ArrayList<>();
    /**
     * Counts finished requests out of the two started by load; reaching exactly 2 triggers
     * postViewHeight once per load.
     */
    private int mLoadCount;

    private FragmentHotelDetails.OnDrawViewFinish mOnDrawViewFinish;
    /**
     * The listener is given the measured container height once both requests have finished and the
     * height is above zero.
     */
    public void setOnDrawViewFinish(FragmentHotelDetails.OnDrawViewFinish onDrawViewFinish) {
        mOnDrawViewFinish = onDrawViewFinish;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later requests read "hotelId" from this parsed object.
        String hotelInfoJson = getArguments().getString("base_in_data");
        mHotelInfo = JSON.parseObject(hotelInfoJson);
    }

    /**
     * Fills the temperature, humidity and PM2.5 header. Without hotel info it returns early
     * without sending the request or counting a completion.
     */
    private void loadDynamicData() {
        if (mHotelInfo == null)
            return;
        Map<String, String> params = new HashMap<>();
        params.put("hotelId", mHotelInfo.getString("hotelId"));
        RequestApi.loadPM25DynamicData(getAct().getReqTag(), params, new OnLoadFinishAdapter<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (Model.isAvailable(jsonObject)) {
                    JSONObject dynamicData = Model.getVo(jsonObject);
                    // The header becomes visible and is filled only when the view exists and the
                    // payload's status is "00000"; otherwise it keeps its layout default.
                    if (getContentView() != null && dynamicData != null && "00000".equals(dynamicData.getString("status"))) {
                        getContentView().findViewById(R.id.llHealthyHeader).setVisibility(View.VISIBLE);

                        TextView water_temperature_id = (TextView) getContentView().findViewById(R.id.water_temperature_id);
                        TextView water_humidity_id = (TextView) getContentView().findViewById(R.id.water_humidity_id);
                        TextView hotel_pm_id = (TextView) getContentView().findViewById(R.id.hotel_pm_id);

                        water_temperature_id.setText(dynamicData.getString("temperature"));
                        water_humidity_id.setText(dynamicData.getString("humidity"));
                        hotel_pm_id.setText(dynamicData.getString("pm25"));
                    }
                }
                // Counts as a completion whether or not the data was usable, so the height is
                // posted whichever request finishes last.
                if (++ mLoadCount == 2)
                    FragmentHotelDetailsComfortable.this.postViewHeight();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request still counts, so one error cannot stop the height from being
                // reported.
                if (++ mLoadCount == 2)
                    FragmentHotelDetailsComfortable.this.postViewHeight();
                super.onErrorResponse(volleyError);
            }
        });
    }

    @Override
    protected void load(ZFLoadingPage basePage) {
        // Reset before both requests start so a reload counts its two completions afresh.
        mLoadCount = 0;
        Map<String, String> params = new HashMap<>();
        params.put("hotelId", mHotelInfo.getString("hotelId"));
        RequestApi.getHotelDeComfortable(getAct().getReqTag(), params, basePage);
        loadDynamicData();
    }

    private void postViewHeight () {
        // The 300 ms delay lets layout run on the newly added rows first. A measured height of
        // zero sends nothing to the listener.
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = llIndexContainer.getMeasuredHeight();
                LogU.i("测量高度=="+height);
                if (height > 0 && mOnDrawViewFinish != null)
                    mOnDrawViewFinish.onDrawFinish(0, height);
            }
        }, 300);

    }
    @Override
    public ZFLoadingPage.LoadResult checkResult(JSONObject jobject) {
        // This is the comfort request's completion. When it is the second, the delayed measurement
        // runs only after setIndexData below has already added the rows.
        if (++ mLoadCount == 2)
            postViewHeight();
        if (Model.isAvailable(jobject) && Model.getVo(jobject) != null) {
            setIndexData(Model.getVo(jobject));
        }
        return super.checkResult(jobject);
    }

    @Override
    protected View createSuccessView() {
        LinearLayout skin = new LinearLayout(getActivity());
        // Both the left and right padding use the item top/bottom dimension.
        skin.setPadding(UIUtils.getDimens(R.dimen.di_item_padding_top_bottom), 0, UIUtils.getDimens(R.dimen.di_item_padding_top_bottom), 0);

        llIndexContainer = new LinearLayout(getActivity());
        llIndexContainer.setOrientation(LinearLayout.VERTICAL);

        View view = UIUtils.inflate(R.layout.layout_hotel_more_header_dinamic);
        // Measuring with unspecified specs gives the header its natural height, which is then used
        // as its fixed height under a match-parent width.
        view.measure(0, 0);
        llIndexContainer.addView(view, -1, view.getMeasuredHeight());

        skin.addView(llIndexContainer);
        return skin;
    }

    /**
     * City-wide averages come from "cityIndex" and are shown in each row's average text. If that
     * object or a key is missing, the exception is caught and the remaining averages stay 0.
     */
    private void setIndexData (JSONObject object) {
        if (getContentView() == null || object == null || llIndexContainer == null)
            return;
        int networkIndex = 0;
        int parkingIndex = 0;
        int breakfastIndex = 0;
        int fjgyIndex = 0;
        try {
            JSONObject cityIndex = object.getJSONObject("cityIndex");
            breakfastIndex = cityIndex.getIntValue("breakFastIndex");
            // The network average is read as a float and truncated, e.g. 87.6 becomes 87.
            networkIndex = (int) cityIndex.getFloatValue("networkIndex");
            parkingIndex = cityIndex.getIntValue("parintIndex");
            fjgyIndex = cityIndex.getIntValue("fjgyIndex");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Index [] indexs;
        indexs = new Index[] {

                new Index (object.getIntValue("breakFastIndex"), "早餐", object.getString("hotelBreakfast"),
                        "本市薄荷认证酒店早餐指数平均值：" + breakfastIndex, R.layout.popwindow_view_clean),

                new Index (object.getIntValue("networkIndex"), "网速", object.getString("hotelSpeed"),
                        "本市薄荷认证酒店网速指数平均值：" + networkIndex, R.layout.popwindow_view_network, 100, object.getFloatValue("networkIndex"), 1),

                new Index (object.getIntValue("parintIndex"), "车位", object.getString("hotelParking"),
                        "本市薄荷认证酒店车位指数平均值：" + parkingIndex, R.layout.popwindow_view_park, 200, object.getFloatValue("parking"), 1),

                 new Index (object.getIntValue("fjgyIndex"), "房间隔音", object.getString("hotelNoise"),
                        "本市薄荷认证酒店隔音指数平均值：" + fjgyIndex, R.layout.popwindow_view_soundproof, 100, object.getFloatValue("fjgyIndex"), 1),

        };
        // Row spacing in dp; the first row uses 7 dp on top so it sits closer to the header.
        int padding = 15;
        for (int i = 0; i < indexs.length; i ++) {
            Index index = indexs[i];
            float rate = index.rate;
            LinearLayout rowLayout = new LinearLayout(UIUtils.getContext());
            if (i == 0) {
                rowLayout.setPadding(0, UIUtils.dip2px(7), 0, UIUtils.dip2px(padding));
            } else {
                rowLayout.setPadding(0, UIUtils.dip2px(padding), 0, UIUtils.dip2px(padding));
            }

            rowLayout.setGravity(Gravity.TOP);
            View progressView = UIUtils.inflate(R.layout.item_progress_view);
            rowLayout.addView(progressView);
            View descView = UIUtils.inflate(index.viewId);
            rowLayout.addView(descView);
            llIndexContainer.addView(rowLayout);
            TextView title = (TextView) progressView.findViewById(R.id.progress_name);
            TextView score = (TextView) progressView.findViewById(R.id.progress_score);
            TextView progress_unit = (TextView) progressView.findViewById(R.id.progress_unit);
            ImageView progressBack = (ImageView) progressView.findViewById(R.id.ivCircleBack);
            CircleProgressBar progressBar = (CircleProgressBar) progressView.findViewById(R.id.progress_quiet);

            TextView description = (TextView) descView.findViewById(R.id.hotel_com_dialog);
            TextView average = (TextView) descView.findViewById(R.id.hotel_value_dialog);

            // Unit label thresholds, e.g. 95 gives "优", 85 gives "良" and 80 gives "分".
            if (index.index > 90) {
                progress_unit.setText("优");
            } else if (index.index > 80) {
                progress_unit.setText("良");
            } else {
                progress_unit.setText("分");
            }
            title.setText(index.title);
            score.setText(index.index + "");
            description.setText(index.description);
            average.setText(index.averageValue);
            // Ring colour uses different cut-offs from the label. For example, 60 is pink, 90 is
            // blue yet labelled "良", and 91 is green.
            if (index.index <= 60) {
                progressBack.setImageResource(R.drawable.circle_top_pink);
            } else if (index.index <= 90) {
                progressBack.setImageResource(R.drawable.circle_top_blue);
            } else {
                progressBack.setImageResource(R.drawable.circle_top_green);
            }
            progressBar.setProgress(index.index);

            // 有刻度数据时设置SeekBar，进度限制在最大值的1/20到19/20之间
            if (index.seekMax == -1 || index.seekValue == -1)
                continue;
            // The breakfast entry is built with the short constructor. Rows are skipped above when
            // seekMax or seekValue is -1.
            SeekBar mSeekBar = (SeekBar) descView.findViewById(R.id.mSeekBar);
            mSeekBars.add(mSeekBar);
            if (mSeekBar == null)
                continue;
            // Both values are scaled by the entry's rate before clamping. Example: seekMax 200,
            // rate 1 gives max 200 and offset 10; a value of 5 becomes 10, 195 becomes 190, and
            // 100 is kept. Integer division means a max under 20 gives offset 0.
            int seekViewMax = (int) (index.seekMax * rate);
            int seekViewValue = (int) (index.seekValue * rate);
            int rateOffset = 20;
            int offset = seekViewMax / rateOffset;
            if (seekViewValue < offset) {
                seekViewValue = offset;
            } else if (seekViewValue > offset * (rateOffset - 1))
                seekViewValue = offset * (rateOffset - 1);
            mSeekBar.setMax(seekViewMax);
            mSeekBar.setProgress(seekViewValue);
            // The bar is disabled and unfocusable, so it only displays the value and the user
            // cannot drag it.
            mSeekBar.setFocusable(false);
            mSeekBar.setEnabled(false);
            // Keeps the clamped values so onHiddenChanged can reapply them later.
            mMaxValues.add(seekViewMax);
            mSeekValues.add(seekViewValue);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogU.v(" 舒适，，onResume");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogU.v(" 舒适，，onAttach");
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogU.v(" 舒适，，onHiddenChanged");
        // On being shown again, each stored max and progress is written back to its bar. Each bar
        // has its own try block, so an exception on one, such as a null bar, does not stop the
        // rest.
        if (!hidden) {
            for (int i = 0; i<mSeekBars.size() ; i++) {
                try {
                    SeekBar seekBar = mSeekBars.get(i);
                    seekBar.setMax(mMaxValues.get(i));
                    seekBar.setProgress(mSeekValues.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onHiddenChanged(hidden);
    }
}
