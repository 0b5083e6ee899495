/*
 * Builds the hotel details "more" section from the hotel JSON given in the arguments, with no
 * network request of its own. createSuccessView lays out a map snapshot with a price tag, the
 * opening and renovation dates, and up to four tip blocks. It then measures the result in two
 * delayed passes and reports the height to the OnDrawViewFinish listener with id 2. Tapping the
 * map button asks the hosting activity to switch to content 1.
 */
package com.syrevex.hotel.ui.frag;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Pattern;
import com.syrevex.hotel.manager.LocationManager;
import com.syrevex.hotel.ui.act.HotelDetailsActivity;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 更多
 *
 */
public class FragmentHotelDetailsMore extends BaseFragment<JSONObject>{
    
    private JSONObject mHotelInfo;
    private FragmentHotelDetails.OnDrawViewFinish mOnDrawViewFinish;
    /**
     * Height from the first measurement pass; the second pass reports a fresh measurement instead
     * of this value.
     */
    private int mMoreInfoHeight;
    
    public void setOnDrawViewFinish(FragmentHotelDetails.OnDrawViewFinish onDrawViewFinish){
    	mOnDrawViewFinish = onDrawViewFinish;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String serializable = getArguments().getString("base_in_data");
        mHotelInfo = JSON.parseObject(serializable);
    }

    @Override
    protected View createSuccessView() {
        View view = UIUtils.inflate(R.layout.frag_hotel_details_more);
        // The fragment itself is the click listener, but onClick acts only on mapButton, so taps
        // on this container do nothing.
        view.findViewById(R.id.rlMapContainer).setOnClickListener(this);
        initializeMapData(view);
        
        //开业时间  装修时间
        JSONObject useInfo = mHotelInfo.getJSONObject("useInfo");
        // Counts the dates actually shown; when neither is shown, the separator line is hidden as
        // well.
        int otherCount = 0;
        if(useInfo != null){
            TextView tvOpenTime = (TextView) view.findViewById(R.id.textOpenTime);
            TextView tvDecorateTime = (TextView) view.findViewById(R.id.textDecorateTime);
            String openTime = useInfo.getString("kaiyeTime");
            String decorateTime = useInfo.getString("zhuangxiuTime");
            if(!StringUtils.isBlank(openTime)){
                otherCount += 1;
                tvOpenTime.setText(openTime);
            }else{
                view.findViewById(R.id.llOpenTime).setVisibility(View.GONE);
            }
            if(!StringUtils.isBlank(decorateTime)){
                otherCount += 1;
                tvDecorateTime.setText(decorateTime);
            }else{
                view.findViewById(R.id.llDecorateTime).setVisibility(View.GONE);
            }
        }else{
            view.findViewById(R.id.llDecorateTime).setVisibility(View.GONE);
            view.findViewById(R.id.llOpenTime).setVisibility(View.GONE);
        }
        if(otherCount == 0){
            view.findViewById(R.id.viewLastLine).setVisibility(View.GONE);
        }
        // Called even when useInfo is null, so the height is still measured and reported.
        initializeMoreInfoData(view,useInfo);
        return view;
    }
    
    /**
     * 初始化  更多信息
     */
    private static final String MAY_SEE = "0入店必看";
    /**
     * The leading digit only fixes the TreeMap sort order (0 to 3) and is stripped with
     * substring(1) before display.
     */
    private static final String TA_AROUND = "1Ta 的周边";
    private static final String TA_LONG_THIS = "2Ta 长这样";
    private static final String TA_OF_FOOD = "3Ta 的美食";
    
    private void initializeMoreInfoData(View view, JSONObject useInfo) {
        if(useInfo == null){
            measureHeight(null, null);
            return;
        }
        //Ta的美食    周边     长这样      必看
        String tipWhere = useInfo.getString("tipWhere");
        String tipWhat = useInfo.getString("tipWhat");
        String tipTips = useInfo.getString("tipTips");
        String tipFood = useInfo.getString("tipFood");
        
        // A TreeMap sorts by key, so the tips always appear in the fixed order of the digit
        // prefixes, no matter in which order they are put. For example, with only tipFood and
        // tipTips set, the must-see row comes first and the food row second.
        Map<String,String> datas = new TreeMap<String,String>();
        if(!StringUtils.isBlank(tipTips)){
            datas.put(MAY_SEE, tipTips);
        }
        if(!StringUtils.isBlank(tipWhere)){
            datas.put(TA_AROUND, tipWhere);
        }
        if(!StringUtils.isBlank(tipWhat)){
            datas.put(TA_LONG_THIS, tipWhat);
        }
        if(!StringUtils.isBlank(tipFood)){
            datas.put(TA_OF_FOOD, tipFood);
        }
        
        LinearLayout llTaContainer = (LinearLayout) view.findViewById(R.id.llTaContainer);
        for( Map.Entry<String, String> en : datas.entrySet()){
            String title = en.getKey().substring(1);
            String tip = en.getValue();
            View taTipView = UIUtils.inflate(R.layout.item_frag_details_more_ta);
            TextView taTitle = (TextView) taTipView.findViewById(R.id.title);
            TextView tvTip = (TextView) taTipView.findViewById(R.id.textInfo);
            taTitle.setText(title);
            tvTip.setText(tip);
            llTaContainer.addView(taTipView);
        }
        StateListDrawable bgListDraw = new StateListDrawable();
        bgListDraw.addState(new int[] {android.R.attr.state_pressed}, UIUtils.getDrawable(R.drawable.text_more_press_btn));
        bgListDraw.addState(new int[] {}, UIUtils.getDrawable(R.drawable.text_more_btn));
        
        View btnMore = view.findViewById(R.id.btnMore);
        measureHeight(llTaContainer, btnMore);
        
    }
    
    private void measureHeight(final LinearLayout llTaContainer,final View btnMore){
    	// First pass, after 200 ms: a height of 0 or a missing listener stops here. Otherwise the
    	// height is stored, and after another 200 ms the view is measured again and that value is
    	// reported with id 2.
    	UIUtils.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				View successView = getContentView().getSuccessView();
				int measuredHeight = ((ViewGroup) successView).getChildAt(0).getMeasuredHeight();
				LogU.i("测量高度=="+measuredHeight);
				if(measuredHeight > 0 && mOnDrawViewFinish != null){
					mMoreInfoHeight = measuredHeight;
					UIUtils.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							View successView = getContentView().getSuccessView();
							int measuredHeight = ((ViewGroup) successView).getChildAt(0).getMeasuredHeight();
							mOnDrawViewFinish.onDrawFinish(2, measuredHeight);
						}
					}, 200);
				}
			}
		}, 200);
    }
    
    /**
     * 初始化地图数据
     * @param view
     */
    private void initializeMapData(View view) {
        //地图
        float w = SystemUtils.getWidthpx() - UIUtils.dip2px(28);
        // The map box keeps a width/height ratio of 2.357. For example, a 1080 px screen minus 28
        // dp (84 px at 3x) gives w = 996 and height 422.
        double h = w / 2.357;
        View rlMapContainer = view.findViewById(R.id.rlMapContainer);
        ViewGroup.LayoutParams layoutParams = rlMapContainer.getLayoutParams();
        layoutParams.height = (int) h;
        rlMapContainer.setLayoutParams(layoutParams);
        final double lat = mHotelInfo.getDoubleValue("latitude");
        final double lng = mHotelInfo.getDoubleValue("longitude");
        // A latitude or longitude of 0 counts as "no position": the map button gets no listener
        // and no snapshot or price is loaded.
        if(lat != 0 && lng != 0){
            view.findViewById(R.id.mapButton).setOnClickListener(this);
            
            ImageView mapSnap = (ImageView) view.findViewById(R.id.mapSnap);
            // The static image is requested at three quarters of the box size. Because w and h are
            // floating-point, the URL carries decimals such as 747.0.
            String url = "http://api.map.baidu.com/staticimage?width="+(w / 4 *3)+"&height="+(h/ 4 *3)+"&center="+lng+","+lat+"&zoom=16";
            //判断是否获取到位置信息
            BDLocation location = LocationManager.getInstance().getLocation();
            
            // The user's marker and address line are added only when the location has non-zero
            // coordinates and a non-blank address.
            if(location != null && location.getLatitude() != 0 && location.getLongitude() != 0 && !StringUtils.isBlank(location.getAddrStr())){
                //定位成功之后加入我的位置的覆盖物
                double meLat = location.getLatitude();
                double meLng = location.getLongitude();
                
                String icon = Pattern.replace("http://cdn.hotel.example/icon/single/{uuid}.png", new String[]{"{uuid}"}, new String[]{"me_location"});
                
                url = url + "&markers="+meLng+","+meLat+"&markerStyles=-1," + icon;
                TextView  textLocation = (TextView) view.findViewById(R.id.textLocation);
                textLocation.setText("当前位置："+location.getAddrStr());
            }
            // Screens above 300 dpi request scale 1, all others scale 2.
            String urlfinal = url + "&scale=" + (UIUtils.getResources().getDisplayMetrics().densityDpi > 300 ? 1:2);
            LogU.d("地图url=="+urlfinal);
            ImageLoaderHelper.loadImageWithDefault(mapSnap, urlfinal,null);
            
            TextView pop_price = (TextView) view.findViewById(R.id.pop_price);
            View llContainer = view.findViewById(R.id.llContainer);
            try {
                pop_price.setTextColor(UIUtils.getColor(R.color.white));
                llContainer.setBackgroundResource(R.drawable.price_checkbg1);
                int price =  mHotelInfo.getIntValue("price");
                // A price of 0, including a missing price, shows the no-price text; otherwise the
                // price is shown with a "from" suffix. Exceptions in this block are swallowed.
                String priceStr = price == 0 ? "暂无价格" :price + "元起";
                pop_price.setText(priceStr);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The cast requires the host to be HotelDetailsActivity; any other host would throw
        // ClassCastException on a map-button tap.
        switch (v.getId()) {
            case R.id.mapButton:
                ((HotelDetailsActivity)getActivity()).switchContent(1);
                break;
        }
    }
}
