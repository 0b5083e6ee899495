/*
 * Shows one hotel's detail screen: a photo pager with a page counter, the name, address and price,
 * a follow button, the tester's comment, a phone row, facility icons, a features row and a
 * three-page info pager. onCreate parses the hotel JSON from a string argument, so
 * createSuccessView can fill the header as soon as it inflates the layout. setViewData later swaps
 * in fuller data and rebuilds each section on getContentView(). Taps on the rows open other
 * screens through FragContainerActivity, and the info pager is resized once every sub-page has
 * reported its height through OnDrawViewFinish.
 */
package com.syrevex.hotel.ui.frag;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Pattern;
import com.syrevex.hotel.dao.CacheUtils;
import com.syrevex.hotel.events.EvHotelDetailsAttentionChanged;
import com.syrevex.hotel.ui.HotelApplication;
import com.syrevex.hotel.ui.act.FragContainerActivity;
import com.syrevex.hotel.ui.adapter.DetailsHeaderPager;
import com.syrevex.hotel.ui.view.ZFDialog;
import com.syrevex.hotel.ui.widget.JsonAttentionButton;
import com.syrevex.hotel.ui.widget.ZFTextView;
import com.syrevex.hotel.utils.BoHeUtils;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.listener.ImageLoadListener;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.ui.view.ZFLoadingPage;
import com.torvalin.frame.utils.DateUtils;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.VersionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses BaseFragment's loading-page flow: createSuccessView supplies the content, and setViewData
 * either fills it or switches it to the error state.
 */
public class FragmentHotelDetails extends BaseFragment {

    /**
     * Hotel JSON used by every section. onCreate sets it from the arguments, and setViewData
     * replaces it only when the new data has a positive hotelId. initListData also writes an
     * "isFollow" key into it, and later serialisations carry that key.
     */
    private JSONObject mHotelInfo;

    /**
     * Maps a sub-page's reported position to its measured height. It is also the gate for
     * initializeMoreInfo: setup only runs while this map is empty.
     */
    private Map<Integer, Integer> mMeasuredHeights = new HashMap<>();
    /**
     * This screen's own pages; initializeMoreInfo clears and refills it.
     */
    private List<Fragment> mMoreFrags = new ArrayList<>();

    /**
     * Largest height reported so far by any sub-page. It only grows, so a page that shrinks later
     * does not shrink the pager.
     */
    private int mMaxHeight;

    /**
     * Info-pager page to show when the pager is built. It starts at 1, the second page, and
     * onPageSelected keeps it current.
     */
    private int mCurrentItem = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same "base_in_data" key that onClick and initializeMoreInfo put into the
        // Bundles they build, so it expects a JSON string.
        String hotelInfoJson = getArguments().getString("base_in_data");
        mHotelInfo = JSON.parseObject(hotelInfoJson);
    }

    @Override
    protected View createSuccessView() {
        // setContainerFrame runs before the view is returned, so the header is already filled from
        // the argument data before any setViewData call.
        View inflate = UIUtils.inflate(getActivity(), R.layout.frag_hotel_details);
        setContainerFrame(inflate);
        inflate.findViewById(R.id.llHotelPrice).setOnClickListener(this);
        return inflate;
    }

    @Override
    public boolean onClickErrorView(ZFLoadingPage loadingPage) {
        // Takes the loading page out of the error state, then calls load on getAct(). Returning
        // true tells the caller that the tap was handled.
        loadingPage.onResponse(null);
        getAct().load();
        return true;
    }

    public void setViewData(JSONObject d) {
        // getIntValue yields 0 for a missing hotelId, so data without an id goes to the error
        // branch and mHotelInfo keeps its old value.
        if (d != null && d.getIntValue("hotelId") > 0) {
            mHotelInfo = d;
            // Before the content view exists, only the new data is stored. The header still shows
            // the argument data because setContainerFrame already ran in createSuccessView.
            if (getContentView() != null) {
                initializeViewPager();
                initializeCommentPhone();
                initializeEquipments();
                initializeCharacters();
                initListData(getContentView());
                initializeMoreInfo(getContentView());
            }
        } else if (getContentView() != null) {
            // An empty VolleyError is passed only to switch the content view into its error state;
            // onClickErrorView handles the retry.
            getContentView().onErrorResponse(new VolleyError());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.imageBack:
                getAct().finish();
                break;
            case R.id.llHotelCall:
                // The phone row is hidden when the contact is blank, but this check runs again
                // because mHotelInfo can change after the row was set up.
                if (mHotelInfo == null || StringUtils.isBlank(mHotelInfo.getString("hotelContact"))) {
                    UIUtils.showToastSafe("暂无数据，请稍后重试");
                } else {
                    // The call is placed only from the dialog's positive button. It reads
                    // mHotelInfo when tapped, so it uses the data current at that moment.
                    new ZFDialog(getActivity()).setMessage("要打电话预定吗？")
                            .setPositiveButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BoHeUtils.hotelCall(mHotelInfo);
                                }
                            }).show();
                }
                break;
            case R.id.llEquipOuter:
                // The tag holds the full comma-split facility list that initializeEquipments
                // stored, not just the four ids shown as icons.
                String[] arr = (String[]) v.getTag();
                if (arr == null || arr.length == 0) {
                    UIUtils.showToastSafe("暂无数据，请稍后重试");
                    return;
                }
                intent = new Intent(getActivity(), FragContainerActivity.class);
                intent.putExtra("base_in_data", arr);
                intent.putExtra("in_frag_clazz", FragHotelDeEquipments.class);
                UIUtils.startAct(intent);
                break;
            case R.id.llHotelCharacter:
                intent = new Intent();
                intent.setClass(getActivity(), FragContainerActivity.class);
                intent.putExtra("in_frag_clazz", FragHotelDeCharacter.class);
                intent.putExtra("in_frag_title", "酒店特色");
                // Here the JSON string goes straight into the intent extras. The booking case
                // below wraps it in an arguments Bundle instead.
                intent.putExtra("base_in_data", mHotelInfo.toJSONString());
                startActivity(intent);
                break;
            case R.id.llHotelPrice:
                Bundle bundle = new Bundle();
                // The booking screen gets its data as fragment arguments under "base_in_data", the
                // same form onCreate reads.
                bundle.putSerializable("base_in_data", mHotelInfo.toJSONString());
                intent = new Intent(getActivity(), FragContainerActivity.class);
                intent.putExtra("in_frag_clazz", FragHotelBook.class);
                intent.putExtra("in_frag_title", "酒店预订");
                intent.putExtra("in_frag_arguments", bundle);
                UIUtils.startAct(intent);
                break;
        }
    }

    private void initializeCharacters() {
        String hotelCharacter = mHotelInfo.getString("hin");
        LinearLayout llHotelCharacter = (LinearLayout) getContentView().findViewById(R.id.llHotelCharacter);
        boolean empty = StringUtils.isEmpty(hotelCharacter);
        // The row appears only when "hin" is a non-empty string. Its click listener is set either
        // way.
        llHotelCharacter.setVisibility(empty ? View.GONE : View.VISIBLE);
        llHotelCharacter.setOnClickListener(this);
    }

    private void initializeEquipments() {
        String hotelFacilityVO = mHotelInfo.getString("hotelFacilityVO");
        LinearLayout llEquipContainer = (LinearLayout) getContentView().findViewById(R.id.llEquipContainer);
        View more_img = getContentView().findViewById(R.id.more_img);
        // Old icons or the placeholder are removed first, so repeated setViewData calls do not
        // stack children.
        llEquipContainer.removeAllViews();
        if (!StringUtils.isBlank(hotelFacilityVO)) {
            View llEquipOuter = getContentView().findViewById(R.id.llEquipOuter);
            more_img.setVisibility(View.VISIBLE);
            // For example, "a,b,c,d,e" gives five ids: the tag keeps all five while the loop adds
            // only four icons.
            String[] arr = hotelFacilityVO.split(",");
            llEquipOuter.setOnClickListener(this);
            llEquipOuter.setTag(arr);

            final int dp = UIUtils.dip2px(28);

            // The loop adds at most four icons, each 28dp square. It stops early if the fragment
            // has no activity, leaving the icons added so far.
            for (int i = 0; i < 4 && i < arr.length; i++) {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                final ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Each id replaces the {uuid} placeholder to form that icon's URL.
                String uri = Pattern.replace("http://static.example/icon/equipments/{uuid}.png", new String[]{"{uuid}"}, new String[]{arr[i]});
                ImageLoaderHelper.loadImageWithoutDe(imageView, uri, new ImageLoadListener() {
                    @Override
                    public void onUnSuccess() {
                        // An icon that fails to load is hidden rather than removed, so its slot
                        // collapses in the row.
                        imageView.setVisibility(View.GONE);
                    }
                });
                llEquipContainer.addView(imageView, i, new LinearLayout.LayoutParams(dp, dp));
            }
        } else {
            // With no facility data, a text placeholder replaces the icons and the "more" arrow is
            // hidden.
            ZFTextView textView = new ZFTextView(getActivity());
            textView.setText("暂无设施");
            llEquipContainer.addView(textView);
            more_img.setVisibility(View.GONE);
        }
    }

    private void initializeCommentPhone() {
        String headPic = mHotelInfo.getString("headPic");
        String measurerComments = mHotelInfo.getString("measurerComments");
        String measureName = mHotelInfo.getString("measureName");
        String measureDate = mHotelInfo.getString("measureDate");

        ImageView commentHeader = (ImageView) getContentView().findViewById(R.id.commentHeader);
        TextView commentWords = (TextView) getContentView().findViewById(R.id.commentWords);
        TextView textCommenter = (TextView) getContentView().findViewById(R.id.textCommenter);
        TextView textTime = (TextView) getContentView().findViewById(R.id.textTime);

        // Concatenating with "" makes the argument a String. A missing date reaches
        // getTimeStringDisplay as the text "null".
        textTime.setText(DateUtils.getTimeStringDisplay("" + measureDate));
        // A blank tester name drops the name part, leaving only the trailing suffix.
        textCommenter.setText((StringUtils.isBlank(measureName) ? "" : ("试睡员" + measureName))
                + "测于");
        commentWords.setText("薄荷说：" + (StringUtils.isBlank(measurerComments) ? "" : measurerComments));

        ImageLoaderHelper.loadImageAvatar(commentHeader, headPic);

        String hotelContact = mHotelInfo.getString("hotelContact");
        // A blank contact hides the whole call row, so no click listener is set on it.
        if (StringUtils.isBlank(hotelContact)) {
            getContentView().findViewById(R.id.llHotelCall).setVisibility(View.GONE);
        } else {
            TextView textPhone = (TextView) getContentView().findViewById(R.id.textPhone);
            getContentView().findViewById(R.id.llHotelCall).setOnClickListener(this);
            textPhone.setText(hotelContact);
        }
    }

    private void initializeViewPager() {
        ViewPager viewPager = (ViewPager) getContentView().findViewById(R.id.viewPager);
        final TextView textPagerIndicator = (TextView) getContentView().findViewById(R.id.textPagerIndicator);
        JSONArray jsonArray = mHotelInfo.getJSONArray("hp");
        // A missing or empty "hp" array is padded to one empty object, so the pager always has one
        // page and the counter reads "1/1".
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        if (jsonArray.size() == 0) {
            JSONObject jobj = new JSONObject();
            jsonArray.add(jobj);
        }
        // The tail is computed after the padding, so it always matches the adapter's page count.
        final String tail = "/" + jsonArray.size();
        textPagerIndicator.setText("1" + tail);
        DetailsHeaderPager adapter = new DetailsHeaderPager(mHotelInfo.getIntValue("hotelId"), jsonArray);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The expression evaluates left to right, so position 2 of 3 becomes 3 + "/3" =
                // "3/3".
                textPagerIndicator.setText(position + 1 + tail);
            }
        });

    }

    private void setContainerFrame(View v) {
        View viewPagerContainer = v.findViewById(R.id.viewPagerContainer);
        ViewGroup.LayoutParams layoutParams = viewPagerContainer.getLayoutParams();
        // The photo area is two thirds of the screen width tall. For example, a 1080px-wide screen
        // gives a 720px-tall area.
        layoutParams.height = (int) ((SystemUtils.getWidthpx() / 3f) * 2);
        viewPagerContainer.setLayoutParams(layoutParams);
        View imageBack = v.findViewById(R.id.imageBack);
        imageBack.setOnClickListener(this);

        /* 透明状态栏，防止imageback贴到状态栏上 */
        if (VersionUtils.hasKitKat_19()) {
            RelativeLayout.LayoutParams imageBackLayoutParams = (RelativeLayout.LayoutParams) imageBack.getLayoutParams();
            // The status bar height is added to the existing top margin, not set in place of it.
            imageBackLayoutParams.topMargin += SystemUtils.getStatusBarHeight();
            imageBack.setLayoutParams(imageBackLayoutParams);
            View textPagerIndicator = v.findViewById(R.id.textPagerIndicator);
            RelativeLayout.LayoutParams textPagerIndicatorLayoutParams = (RelativeLayout.LayoutParams) textPagerIndicator.getLayoutParams();
            textPagerIndicatorLayoutParams.topMargin += SystemUtils.getStatusBarHeight();
            textPagerIndicator.setLayoutParams(textPagerIndicatorLayoutParams);
        }

        // The freshly inflated view is passed explicitly so the header can be filled from the
        // argument data at inflate time.
        initListData(v);
    }

    private void initListData(View v) {
        // Returns without effect when there is no data or view. This lets setContainerFrame call
        // it before any data arrives.
        if (mHotelInfo == null || v == null) return;
        TextView hotelName = (TextView) v.findViewById(R.id.hotelName);
        TextView hotelAddress = (TextView) v.findViewById(R.id.hotelAddress);

        hotelName.setText(mHotelInfo.getString("hotelName"));
        hotelAddress.setText(mHotelInfo.getString("hotelAddr"));
        ViewGroup.LayoutParams layoutParams = hotelName.getLayoutParams();
        // The name is two thirds of the screen width and the address three quarters. On a 1080px
        // screen that is 720px and 810px.
        layoutParams.width = (int) (SystemUtils.getWidthpx() / 3f * 2);
        hotelName.setLayoutParams(layoutParams);

        layoutParams = hotelAddress.getLayoutParams();
        layoutParams.width = (int) (SystemUtils.getWidthpx() / 4f * 3);
        hotelAddress.setLayoutParams(layoutParams);

        int price = mHotelInfo.getIntValue("price");

        TextView hotelPrice = (TextView) v.findViewById(R.id.hotel_price);
        // getIntValue gives 0 for a missing price as well, so both cases show the no-price text.
        if (price == 0) {
            hotelPrice.setText("暂无价格");
        } else {
            hotelPrice.setText("￥" + price + "起");
        }

        final int hotelId = mHotelInfo.getIntValue("hotelId");

        JsonAttentionButton mAttentionButton = (JsonAttentionButton) v.findViewById(R.id.attention);
        // The follow state comes from the app-wide attention ids, not from the server data. It is
        // written into mHotelInfo as "1" or 0 before the button reads it.
        boolean flag = HotelApplication.getInstance().getAttentionIds().contains(hotelId);
        mHotelInfo.put("isFollow", flag ? "1" : 0);
        mAttentionButton.setHotelInfo(mHotelInfo, true);

        mAttentionButton.setOnSuccess(new JsonAttentionButton.AttentionSuccess() {
            @Override
            public void onSuccess(Object object) {
                // In the success callback, the response's isFollow updates both the app-wide ids
                // and the cache. The event then lets other screens refresh. hotelId is captured
                // when the button is set up.
                if (object == null) return;

                JSONObject jobj = (JSONObject) object;
                if (jobj.getInteger("isFollow") == 0) {
                    HotelApplication.getInstance().getAttentionIds().remove(hotelId);
                    CacheUtils.attentionDel(hotelId);
                } else {
                    CacheUtils.attentionAdd(hotelId);
                    HotelApplication.getInstance().getAttentionIds().add(hotelId);
                }

                EventBus.getDefault().post(new EvHotelDetailsAttentionChanged(jobj));
            }
        });
    }

    private void initializeMoreInfo(final View v) {

        // Setup runs only while no sub-page has reported a height. Once a height is stored, later
        // setViewData calls leave this pager, its pages and their data as they are.
        if (mMeasuredHeights.size() <= 0) {
            final RadioGroup rgpMoreInfo = (RadioGroup) v.findViewById(R.id.rgpMoreInfo);
            final RadioButton rbtn01 = (RadioButton) v.findViewById(R.id.rbtn01);
            final RadioButton rbtn02 = (RadioButton) v.findViewById(R.id.rbtn02);
            final RadioButton rbtn03 = (RadioButton) v.findViewById(R.id.rbtn03);

            StateListDrawable draw01 = new StateListDrawable();
            // StateListDrawable picks the first matching entry, so the checked icon must come
            // before the empty wildcard state or it would never show.
            draw01.addState(new int[]{android.R.attr.state_checked}, UIUtils.getDrawable(R.drawable.icon_details_more_house_green));
            draw01.addState(new int[]{}, UIUtils.getDrawable(R.drawable.icon_details_more_house_gray));
            rbtn01.setCompoundDrawablesWithIntrinsicBounds(null, draw01, null, null);

            StateListDrawable draw02 = new StateListDrawable();
            draw02.addState(new int[]{android.R.attr.state_checked}, UIUtils.getDrawable(R.drawable.icon_details_more_info_green));
            draw02.addState(new int[]{}, UIUtils.getDrawable(R.drawable.icon_details_more_info_gray));
            rbtn02.setCompoundDrawablesWithIntrinsicBounds(null, draw02, null, null);

            StateListDrawable draw03 = new StateListDrawable();
            draw03.addState(new int[]{android.R.attr.state_checked}, UIUtils.getDrawable(R.drawable.icon_details_more_heart_green));
            draw03.addState(new int[]{}, UIUtils.getDrawable(R.drawable.icon_details_more_heart_gray));
            rbtn03.setCompoundDrawablesWithIntrinsicBounds(null, draw03, null, null);

            final ViewPager moreInfoPager = (ViewPager) v.findViewById(R.id.moreInfoPager);

            moreInfoPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // This listener keeps the radio group in step with swipes, re-applies the
                    // pager height and tells the newly shown page it is visible.
                    mCurrentItem = position;
                    switch (position) {
                        case 0:
                            rbtn01.setChecked(true);
                            break;
                        case 1:
                            rbtn02.setChecked(true);
                            break;
                        case 2:
                            rbtn03.setChecked(true);
                            break;
                    }
                    setViewPagerHeight(moreInfoPager);
                    // This assumes mMoreFrags still holds one fragment per pager position.
                    mMoreFrags.get(position).onHiddenChanged(false);
                }
            });

            Bundle bundle = new Bundle();
            // One Bundle is shared by all three pages. It carries the JSON as it stands at this
            // moment, including the "isFollow" key written by initListData.
            bundle.putSerializable("base_in_data", mHotelInfo.toJSONString());

            FragmentHotelDetailsHealthy fragmentHotelDetailsHealthy = new FragmentHotelDetailsHealthy();
            fragmentHotelDetailsHealthy.setArguments(bundle);
            FragmentHotelDetailsComfortable fragmentHotelDetailsComfortable = new FragmentHotelDetailsComfortable();
            fragmentHotelDetailsComfortable.setArguments(bundle);
            FragmentHotelDetailsMore fragmentHotelDetailsMore = new FragmentHotelDetailsMore();
            fragmentHotelDetailsMore.setArguments(bundle);

            OnDrawViewFinish finishListener = new OnDrawViewFinish() {
                @Override
                public synchronized void onDrawFinish(int fragmentPosition, int height) {
                    mMeasuredHeights.put(fragmentPosition, height);
                    mMaxHeight = Math.max(height, mMaxHeight);
                    setViewPagerHeight(moreInfoPager);
                    LogU.v("测量了" + fragmentPosition + "次 ==" + mMeasuredHeights);
                }
            };

            fragmentHotelDetailsHealthy.setOnDrawViewFinish(finishListener);
            fragmentHotelDetailsComfortable.setOnDrawViewFinish(finishListener);
            fragmentHotelDetailsMore.setOnDrawViewFinish(finishListener);

            // Pager order differs from construction order: 0 is Comfortable, 1 is More, 2 is
            // Healthy. The radio buttons map to these positions.
            mMoreFrags.clear();
            mMoreFrags.add(fragmentHotelDetailsComfortable);
            mMoreFrags.add(fragmentHotelDetailsMore);
            mMoreFrags.add(fragmentHotelDetailsHealthy);

            moreInfoPager.setAdapter(new MorePagerAdapter(getAct().getSupportFragmentManager()));
            // With mCurrentItem starting at 1, the pager first opens on the More page.
            moreInfoPager.setCurrentItem(mCurrentItem);

            rgpMoreInfo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // This is the reverse of onPageSelected. Tapping a button moves the pager, and
                    // the page change then re-checks the same button.
                    switch (checkedId) {
                        case R.id.rbtn01:
                            moreInfoPager.setCurrentItem(0);
                            break;
                        case R.id.rbtn02:
                            moreInfoPager.setCurrentItem(1);
                            break;
                        case R.id.rbtn03:
                            moreInfoPager.setCurrentItem(2);
                            break;
                    }
                }
            });
        }
    }

    private void setViewPagerHeight(ViewPager moreInfoPager) {
        // The pager is resized only when the number of stored positions equals the page count.
        // That needs each page to report a distinct position, and the height applied is always the
        // tallest one.
        if (mMeasuredHeights != null && mMeasuredHeights.size() == mMoreFrags.size()) {
            ViewGroup.LayoutParams layoutParams2 = moreInfoPager.getLayoutParams();
            layoutParams2.height = mMaxHeight;
            moreInfoPager.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Sub-pages call this with their pager position and measured content height.
     * initializeMoreInfo collects these to size the shared pager.
     */
    public interface OnDrawViewFinish {
        public void onDrawFinish(int fragmentPosition, int measureSize);
    }

    /**
     * Pages come straight from mMoreFrags, so its size and order decide the page count and the
     * content.
     */
    private class MorePagerAdapter extends FragmentPagerAdapter {

        public MorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are taken by index from mMoreFrags, so position 0 to 2 follows the order in
            // which initializeMoreInfo adds them.
            return mMoreFrags.get(position);
        }

        @Override
        public int getCount() {
            return mMoreFrags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page returns the same fixed title. Page selection here is driven by the radio
            // group, not by titles.
            return "title";
        }
    }

}
