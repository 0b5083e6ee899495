/*
 * Shows the first-launch guide: three full-screen images in a ViewPager, with a row of dots for
 * the current page and a start button on the last page. The whole view tree is built in code by
 * initViewPager. On every page change, refreshLayPoint draws the dots again and hides them on the
 * last page. The button stores Navigation_Version under "First_install_int", starts MainActivity
 * and finishes this activity.
 */
package com.syrevex.hotel.ui.act;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrevex.hotel.R;
import com.torvalin.frame.dao.Prefer;
import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.ui.widgets.ZFViewPager;
import com.torvalin.frame.utils.DrawableUtils;
import com.torvalin.frame.utils.UIUtils;

/**
 * 初次进入应用引导程序, 返回RelativeLayout 类型的控件
 */
public class MainNavigationActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /** 引导页的版本  */
    public static final int Navigation_Version = 1;

    /** 小园点的布局  */
    private LinearLayout layPoints;

    /** 最后一个View, 在这里显示按钮  **/
    private TextView button;
    /** 启动的View  **/
    private View[] mViews;

    @Override
    public void init(Bundle savedInstanceState) {
        ZFViewPager viewPager = new ZFViewPager(this);
        RelativeLayout relativeLayout = initViewPager(viewPager);
        setContentView(relativeLayout);
    }

    /** 初始化View 的集合  */
    private RelativeLayout initViewPager(ZFViewPager viewPager) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        // The length of this array sets the page count, the size of mViews and the number of dots;
        // its last image becomes the page that has the button.
        final Integer[] resIds = new Integer[] { R.drawable.pic_splash_01, R.drawable.pic_splash_02, R.drawable.pic_splash_03 };

        mViews = new View[resIds.length];
        ImageView imageView;
        // Stops one short of the end because the last page is built separately as a layout holding
        // both image and button.
        for (int i = 0; i < resIds.length - 1; i++) {
            imageView = new ImageView(this);
            imageView.setImageResource(resIds[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mViews[i] = imageView;
        }
        //--------------- 添加最后一个View  -----------------//
        RelativeLayout lastViewLay = new RelativeLayout(this);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(resIds[resIds.length - 1]);
        lastViewLay.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        //********* 最后一个游览界面---添加按钮  *********//
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.account_id);
        params.bottomMargin = UIUtils.dip2px(30);
        // Placed inside the last page's layout, so it moves with that page and is seen only there.
        button = new TextView(this);
        button.setOnClickListener(new MineClick());
        button.setText("即刻开启");
        StateListDrawable selector = DrawableUtils.createSelector(UIUtils.getDrawable(R.drawable.btn_bg), UIUtils.getDrawable(R.drawable.btn_press_bg));
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setBackgroundDrawable(selector);
        lastViewLay.addView(button, params);
        //********* 最后一个游览界面---添加小园点  *********//
        RelativeLayout.LayoutParams paramsPoint = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsPoint.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsPoint.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsPoint.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.account_id);
        paramsPoint.bottomMargin = UIUtils.dip2px(20);
        layPoints = new LinearLayout(this);
        layPoints.setOrientation(LinearLayout.HORIZONTAL);
        // Called before the last slot of mViews is filled. That is harmless, because
        // refreshLayPoint only reads mViews.length and the button already exists.
        refreshLayPoint(0);
        mViews[resIds.length - 1] = lastViewLay;

        // 设置Viewpager
        viewPager.setAdapter(new MineAdapter());
        viewPager.addOnPageChangeListener(this);

        relativeLayout.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The dots sit in the outer layout over the pager rather than in a page, so one row serves
        // every page.
        relativeLayout.addView(layPoints, paramsPoint);

        return relativeLayout;
    }

    /** 刷新底部点的布局 */
    private void refreshLayPoint(int position) {
        // Rebuilds every dot each time; for position 1 of 3 pages the row is unchecked, checked,
        // unchecked.
        layPoints.removeAllViews();

        ImageView imageView;
        for (int i = 0; i < mViews.length; i++) {
            imageView = new ImageView(this);
            if (i == position) {
                imageView.setImageResource(R.drawable.dot_checked);
            } else {
                imageView.setImageResource(R.drawable.dot_unchecked);
            }
            imageView.setPadding(10, 10, 10, 10);
            layPoints.addView(imageView, i);
        }

        // On the last page (index 2 of 3) the dot row is hidden. Swiping back to an earlier page
        // makes it visible again.
        if (position == mViews.length - 1) {
            button.setVisibility(View.VISIBLE);
            layPoints.setVisibility(View.GONE);
        } else {
            layPoints.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        refreshLayPoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Serves the views that were built beforehand in mViews. instantiateItem adds the same
     * instance each time and destroyItem removes it, so a page is reused when revisited.
     */
    private class MineAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews[position]);
            return mViews[position];
        }
    }

    /** 最后按钮点击切换到MainActivity */
    private class MineClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Stores the guide version before finishing, so the value is saved when MainActivity
            // is started.
            UIUtils.startAct(MainActivity.class);
            Prefer.getInstense().putInt("First_install_int", Navigation_Version);
            MainNavigationActivity.this.finish();
        }
    }

}
