/*
 * Shows a hotel's hygiene and quietness section: text feature rows, up to four photo thumbnails,
 * and three rated indices (air, quiet, water) drawn as circle scores with optional seek-bar
 * gauges. onCreate reads the hotel JSON passed in the arguments, and load requests the section
 * using its hotelId. checkResult then fills the success view from the response's vo object through
 * initCharacters, initPictures and setIndexData. About 300 ms later it reports the measured
 * content height to the OnDrawViewFinish listener with id 1. The seek-bar lists are filled during
 * setIndexData, and onHiddenChanged reads them back whenever the fragment becomes visible again.
 */
package com.syrevex.hotel.ui.frag;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Pattern;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.model.Index;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.ui.act.ZoomImageActivity;
import com.syrevex.hotel.ui.widget.CircleProgressBar;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.listener.ZFOnClickListener;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.ui.view.ZFLoadingPage;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卫生安静分割线下半部分
 * 
 */
public class FragmentHotelDetailsHealthy extends BaseFragment<JSONObject>{
    
    /**
     * Hotel JSON parsed from the "base_in_data" argument; load and initPictures read its hotelId,
     * so onCreate must run before either of them.
     */
    private JSONObject mHotelInfo;
    /**
     * Optional listener told the content height after drawing; if it stays null, no height is
     * reported.
     */
    private FragmentHotelDetails.OnDrawViewFinish mOnDrawViewFinish;
	/**
	 * Gauges created in setIndexData, replayed in onHiddenChanged; index i here matches index i in
	 * mMaxValues and mSeekValues as long as each added bar is non-null.
	 */
	private List<SeekBar> mSeekBars = new ArrayList<SeekBar>();
	private List<Integer> mMaxValues = new ArrayList<Integer>();
	private List<Integer> mSeekValues = new ArrayList<Integer>();
	
	/**
	 * Must be set before the delayed measurement in checkResult runs, or that height report is
	 * skipped.
	 */
	public void setOnDrawViewFinish(FragmentHotelDetails.OnDrawViewFinish onDrawViewFinish){
		mOnDrawViewFinish = onDrawViewFinish;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments; a missing key leaves the string
        // null.
        String serializable = getArguments().getString("base_in_data");
        mHotelInfo = JSON.parseObject(serializable);
    }

    @Override
    protected View createSuccessView() {
        return UIUtils.inflate(getActivity(), R.layout.frag_hotel_healthy );
    }
    
    @Override
    protected void load(ZFLoadingPage loadingPage) {
        Map<String,String> params = new HashMap<String, String>();
        // fastjson getIntValue yields 0 when hotelId is absent, so the request would carry "0".
        params.put("hotelId", "" + mHotelInfo.getIntValue("hotelId"));
        RequestApi.getHotelDeHealthy(getAct().getReqTag(), params, loadingPage);
    }
    
    @Override
    public ZFLoadingPage.LoadResult checkResult(JSONObject respObj) {
        // Stays Error unless the response is available and carries a vo object, so a response
        // without vo shows the error page.
        ZFLoadingPage.LoadResult result = ZFLoadingPage.LoadResult.Error;
        if(Model.isAvailable(respObj) && Model.getVo(respObj) != null){
            //获取评论条目
            JSONObject vo = Model.getVo(respObj);
            String hotelcomment = vo.getString("hotelComment");
            if(!StringUtils.isBlank(hotelcomment)){
                // The comment string is '#'-separated; a blank string leaves the feature list
                // empty.
                initCharacters(getContentView(), hotelcomment);
            }
            //获取照片
            JSONArray pictures = vo.getJSONArray("hp");
            // A missing "hp" array returns early in initPictures, and an empty one hides the photo
            // block.
            initPictures(getContentView(), pictures);
            
            setIndexData(getContentView(), vo);
            result = ZFLoadingPage.LoadResult.Success;
            
            // The delay lets layout run before measuring; the height comes from the success view's
            // first child, and a zero height is not reported.
            UIUtils.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					View successView = getContentView().getSuccessView();
					int measuredHeight = ((ViewGroup) successView).getChildAt(0).getMeasuredHeight();
					LogU.i("测量高度=="+measuredHeight);
					if(measuredHeight > 0 && mOnDrawViewFinish != null){
						mOnDrawViewFinish.onDrawFinish(1, measuredHeight);
					}
				}
			}, 300);
            
            
        }
        return result;
    }
    
    
    /**
     * Builds one row per index inside llIndexContainer, each with a circle score on the left and a
     * description view on the right. The quiet and water rows also get a read-only seek bar whose
     * range and value are scaled by 1000.
     */
    private void setIndexData(View contentView,JSONObject vo){
        if(contentView == null || vo == null){
            return;
        }
        LinearLayout llIndexContainer = (LinearLayout) contentView.findViewById(R.id.llIndexContainer);
        int quiet = 0;  //平均值
        int water = 0;  //平均值
        int clean = 0;  //平均值
        // If cityIndex is missing, getJSONObject returns null, the NPE is caught, and every city
        // average shows 0.
        try {
            JSONObject cityIndex = vo.getJSONObject("cityIndex");
            quiet = cityIndex.getIntValue("noiseLess");
            water =  cityIndex.getIntValue("waterIndex");
            clean = cityIndex.getIntValue("smellIndex");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the quiet and water rows get a seek maximum (60 and 600) and a measured value; the
        // air row is built without them.
        Index[] indexs = new Index[3];
        indexs[0] = new Index(vo.getIntValue("smellIndex"), "空气清新",vo.getString("hotelAri"), "本市薄荷认证酒店空气指数平均值："+clean, R.layout.popwindow_view_clean);
        indexs[1] = new Index(vo.getIntValue("noiseLess"), "安静",vo.getString("hotelQuiet"), "本市薄荷认证酒店安静指数平均值："+quiet, R.layout.popwindow_view_quiet,60.0f,vo.getFloatValue("noise"));
        indexs[2] = new Index(vo.getIntValue("waterIndex"),"水质",vo.getString("hotelWquality") ,"本市薄荷认证酒店水质指数平均值："+water,R.layout.popwindow_view_water,600f,vo.getFloatValue("water"));
        int layout_margin_height = 15;
        //seekbar 刻度放大倍数
        float seekScale = 1000f;
        
        for (int i = 0; i < indexs.length; i++) {
            Index index = indexs[i];
            LinearLayout rowLayout = new LinearLayout(UIUtils.getContext());
            rowLayout.setPadding(0, UIUtils.dip2px(layout_margin_height), 0, UIUtils.dip2px(layout_margin_height));
            rowLayout.setGravity(Gravity.TOP);
            
            View progressView = UIUtils.inflate(R.layout.item_progress_view);
            rowLayout.addView(progressView);
            View descView = UIUtils.inflate(index.viewId);
            descView.setPadding(UIUtils.dip2px(20), 0, 0, 0);
            rowLayout.addView(descView);
            llIndexContainer.addView(rowLayout);
            
            TextView progress_name = (TextView) progressView.findViewById(R.id.progress_name);
            TextView progress_score = (TextView) progressView.findViewById(R.id.progress_score);
            TextView progress_unit = (TextView) progressView.findViewById(R.id.progress_unit);
            ImageView ivCircleBack = (ImageView) progressView.findViewById(R.id.ivCircleBack);
            CircleProgressBar progressBar = (CircleProgressBar) progressView.findViewById(R.id.progress_quiet);
            TextView hotel_com_dialog = (TextView) descView.findViewById(R.id.hotel_com_dialog);
            TextView hotel_value_dialog = (TextView) descView.findViewById(R.id.hotel_value_dialog);
            // Unit label: above 90 and above 80 get a rating word, anything else shows the score
            // unit; e.g. 85 shows the second word.
            if(index.index > 90 ){
                progress_unit.setText("优");
            }else if(index.index > 80){
                progress_unit.setText("良");
            }else{
                progress_unit.setText("分");
            }
            progress_name.setText(index.title);
            progress_score.setText(""+index.index);
            hotel_com_dialog.setText(index.description);
            hotel_value_dialog.setText(index.averageValue);
            // Background ring: 60 or less is pink, 61–90 blue, above 90 green; e.g. 85 is blue, 91
            // green.
            if(index.index <= 60){
                ivCircleBack.setImageResource(R.drawable.circle_top_pink);
            }else if(index.index <=  90){
                ivCircleBack.setImageResource(R.drawable.circle_top_blue);
            }else {
                ivCircleBack.setImageResource(R.drawable.circle_top_green);
            }
            progressBar.setProgress(index.index);
            // Rows whose seek maximum or value is -1 keep only the circle score and skip the
            // gauge.
            if(index.seekMax == -1 || index.seekValue == -1){
                continue;
            }
            SeekBar mSeekBar = (SeekBar) descView.findViewById(R.id.mSeekBar);
            mSeekBars.add(mSeekBar);
            if (mSeekBar != null) {
                //对result参数处理  -- seekbar
                int max = (int) (index.seekMax * seekScale);
                // Values are multiplied by seekScale so fractional readings map to integer SeekBar
                // progress; e.g. a quiet max of 60 becomes 60000.
                int result = (int) (index.seekValue*seekScale);
                // The clamp keeps the thumb at least one twentieth away from each end. For quiet,
                // max 60000 gives div 3000, so a reading of 1.5 (1500) shows at 3000 and a reading
                // of 59 (59000) shows at 57000.
                int segments = 20; //等距分成二十段
                int div = max / segments;
                if(result < div){
                    result = div;
                }else if(result > max - div){
                    result = max - div;
                }
                
                mSeekBar.setMax(max);
                mSeekBar.setProgress(result);
                // Disabled and unfocusable so the gauge is display only.
                mSeekBar.setFocusable(false);
                mSeekBar.setEnabled(false);
                // Stored so onHiddenChanged can reapply the same max and progress later.
                mMaxValues.add(max);
                mSeekValues.add(result);
            }
        }
        
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	// When the fragment is shown again, each stored max and progress is reapplied to its bar.
    	// An exception on one bar is printed and the loop moves on to the next.
    	if(!hidden){
    		for (int i = 0; i < mSeekBars.size(); i++) {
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
    
    /**
     * 初始化入住须知人图片
     * @param contentView
     * @param pictures
     */
    private void initPictures(View contentView, final JSONArray pictures) {
        // Fills llPictureContainer with up to four equal-weight thumbnails. When there are more
        // than four pictures, the fourth cell gets a dark "more" overlay, and any tap on the
        // container opens the full photo list.
        if(contentView == null || pictures == null){
            return;
        }
        LinearLayout llPictureContainer = (LinearLayout) contentView.findViewById(R.id.llPictureContainer);
        LinearLayout llPictureOuter = (LinearLayout) contentView.findViewById(R.id.llPictureOuter);
        if(pictures.size() == 0){
            llPictureOuter.setVisibility(View.GONE);
            return;
        }else{
            // Thumbnail height w is the screen width minus twice the item padding and four 8 dp
            // gaps, divided by four. For example, on a 1080 px screen with 30 px padding and 8 dp
            // = 24 px, this gives (1080 − 60 − 96) / 4 = 231.
            float padding = UIUtils.getDimens(R.dimen.di_item_padding_top_bottom) * 2;
            int imageMargin = (int) UIUtils.dip2px(8) * 4;
            int lastMargin = (int)UIUtils.dip2px(4);
            final int w = (int) ((SystemUtils.getWidthpx() - padding - imageMargin) / 4.0f);
            String hotelId = ""+mHotelInfo.getIntValue("hotelId");
            // The URL template has {hotelId} filled in now and {name} filled in per picture; the
            // template with {name} still in it is also passed to the zoom screen.
            final String urlFomat = Pattern.replace(Pattern.hygiene_pic_url, new String[]{"{hotelId}"},new String[]{hotelId});
            for (int i = 0; i < 4 && i < pictures.size(); i++) {
                // Width 0 with weight 1 splits the row evenly; the height is the computed w.
                LayoutParams layoutParams = new LayoutParams(0, w);
                layoutParams.weight = 1;
                layoutParams.leftMargin = lastMargin;
                layoutParams.rightMargin = lastMargin;
               
                JSONObject jsonObject = pictures.getJSONObject(i);
                String imageName = jsonObject.getString("name");
                //photo=name
                String url = Pattern.replace(urlFomat, new String[]{"{name}"}, new String[]{imageName});
                // Only the fourth cell gets the overlay, and only when more than four pictures
                // exist; with exactly four, all four are plain images.
                if(pictures.size() > 4 && i == 3){
                    //结尾的时候加入"更多"
                    RelativeLayout rl = new RelativeLayout(UIUtils.getContext());
                    rl.setGravity(Gravity.CENTER);
                    ImageView ivMore = new ImageView(UIUtils.getContext());
                    ivMore.setImageResource(R.drawable.default_img_res);
                    ivMore.setScaleType(ScaleType.CENTER_CROP);
                    rl.addView(ivMore);
                    ImageLoaderHelper.loadImageWithDefault(ivMore, url, null);
                    TextView tvMore = new TextView(UIUtils.getContext());
                    tvMore.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
                    tvMore.setPadding(lastMargin, 0, lastMargin * 3, 0);
                    tvMore.setBackgroundColor(UIUtils.getColor(R.color.zf_black_half_88));
                    tvMore.setText("更多");
                    tvMore.setTextSize(16);
                    tvMore.setTextColor(Color.WHITE);
                    Drawable drawable_right = UIUtils.getDrawable(R.drawable.arrow_right_white_ic);
                    tvMore.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_right, null);
                    // -1, -1 are MATCH_PARENT, so the dim overlay covers the whole thumbnail.
                    rl.addView(tvMore, -1, -1);
                    llPictureContainer.addView(rl,layoutParams);
                }else{
                    ImageView ivPictrue = new ImageView(UIUtils.getContext());
                    ivPictrue.setImageResource(R.drawable.default_img_res);
                    ivPictrue.setScaleType(ScaleType.CENTER_CROP);
                    llPictureContainer.addView(ivPictrue,layoutParams);
                    ImageLoaderHelper.loadImageWithDefault(ivPictrue, url,null);
                    
                }
            }
          //监听点击按钮跳转到照片墙
            llPictureContainer.setOnClickListener(new ZFOnClickListener() {
            	
            	@Override
            	public void onClick(View v) {
            		super.onClick(v);
            		// The zoom screen receives the whole picture array (not just the first four),
            		// the URL template, and a source flag of 0.
            		Intent intent = new Intent(UIUtils.getContext(), ZoomImageActivity.class);
                	intent.putExtra("base_in_data", pictures.toJSONString());
                	intent.putExtra("base_in_data1", urlFomat);
                	intent.putExtra("base_in_from", 0);
                	UIUtils.startAct(intent);
            	}
            });
        }
        
        
    }
    
    /**
     * 初始化特点
     * @param contentView
     * @param commentsStr
     */
    private void initCharacters(View contentView, String commentsStr) {
        // Adds one checked-icon TextView per '#'-separated piece to llCharacterContainer. For
        // example, "a#b##c" yields three rows because blank pieces are skipped.
        if(contentView == null || StringUtils.isBlank(commentsStr)){
            return;
        }
        LinearLayout llCharacterContainer = (LinearLayout) contentView.findViewById(R.id.llCharacterContainer);
        if(!StringUtils.isBlank(commentsStr)){
            String[] commentsArray  = commentsStr.split("#");
            // The getActivity check stops adding rows once the fragment is detached.
            for (int i = 0; getActivity() != null && commentsArray != null && i < commentsArray.length; i++) {
                if(StringUtils.isBlank(commentsArray[i])){
                    continue;
                }
                TextView tvComments = new TextView(UIUtils.getContext());
                tvComments.setTextColor(UIUtils.getColor(R.color.text_blue_gray_7f));
                tvComments.setPadding(0, UIUtils.dip2px(3), 0, UIUtils.dip2px(3));
                tvComments.setText(commentsArray[i]);
                tvComments.setTextSize(14);
                tvComments.setCompoundDrawablePadding(UIUtils.dip2px(3));
                Drawable leftDrawable = UIUtils.getDrawable(R.drawable.hotel_detail_checked);
                tvComments.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                llCharacterContainer.addView(tvComments);
            }
        }
    }
    
}
