/*
 * A ListView with a fixed header that holds a cropped image and a city and weather panel. The
 * header stretches taller when the user drags down from the top of the list and springs back on
 * release. onTouchEvent anchors a drag, scaleImageView turns the drag distance into a header
 * height and scale, and ScalingRunnable animates the height back to base after ACTION_UP. onScroll
 * fades a separate title view given through initData as the header scrolls off, and it forwards
 * scroll callbacks to any listener set by the caller. setAddressInfo and setWeatherInfo fill the
 * panel's text views.
 */
package com.syrevex.hotel.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syrevex.hotel.R;
import com.syrevex.hotel.ui.act.HotelSearchActivity;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;

/**
 * @description 下拉放大ListView
 */
public class PullZoomListView extends ListView implements
        AbsListView.OnScrollListener {
    /**
     * Y of the event where zooming began; 0 means no zoom drag is anchored, and scaleImageView is
     * given the current Y minus this value.
     */
    private float mStartY;
    /**
     * Header top seen on the previous move, or -1 after a reset; an anchor is only taken while it
     * is negative.
     */
    private float mLastTop = -1;
    /**
     * Current header height divided by its base height; 1 means unzoomed, and anything above 1
     * makes ACTION_UP animate back.
     */
    private float mScale = 1.0F;
    private int mHeaderContainerHeight;

    private RelativeLayout mHeaderContainer;
    private ScalingRunnable mScalingRunnable;
    private AbsListView.OnScrollListener mOnScrollListener;
    private float mDownY, mDownX;
    private int mCurrentTop;
    private int mTitleHeight;
    private int mTitleOffset;
    private View mHeaderView;
    private ImageView mImageView;
    private View mHeaderWeatherView;

    public PullZoomListView(Context context) {
        super(context);
        init(context);
    }

    public PullZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Base header height is 130dp plus the status bar height; every zoom height and every fade
        // distance in onScroll is measured against this value.
        mHeaderContainerHeight = UIUtils.dip2px(130) + SystemUtils.getStatusBarHeight();
        mHeaderContainer = new RelativeLayout(context);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, mHeaderContainerHeight);
        mHeaderContainer.setLayoutParams(layoutParams);

        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mHeaderContainer.addView(mImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mHeaderWeatherView = UIUtils.inflate(R.layout.layout_home_header_city_info);
        RelativeLayout.LayoutParams paramsWeather = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsWeather.topMargin = UIUtils.dip2px(60) + SystemUtils.getStatusBarHeight();
        mHeaderContainer.addView(mHeaderWeatherView, paramsWeather);

        // The container is a list header, so its getTop and getBottom follow the list scroll;
        // onTouchEvent and onScroll read them to tell how far it has moved.
        addHeaderView(mHeaderContainer);
        mScalingRunnable = new ScalingRunnable();
        // The super method is needed because setOnScrollListener is overridden to store the
        // caller's listener. The list itself stays registered and forwards each callback.
        super.setOnScrollListener(this);
    }

    public void setAddressInfo(String address) {
        TextView tvAddress = (TextView) mHeaderWeatherView.findViewById(R.id.tvAddress);
        if (StringUtils.isBlank(address)) {
            tvAddress.setVisibility(View.GONE);
        } else {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(address);
        }
        // Each call installs a new listener that opens HotelSearchActivity with extra base_in_from
        // set to 1, whether or not the address is shown.
        tvAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), HotelSearchActivity.class);
                intent.putExtra("base_in_from", 1);
                UIUtils.startAct(intent);
            }
        });
    }

    public void setWeatherInfo(String weather, String temperature, String pm25) {
        TextView tvPM = (TextView) mHeaderWeatherView.findViewById(R.id.tvPM);
        TextView tvTemperature = (TextView) mHeaderWeatherView.findViewById(R.id.tvTemperature);
        ImageView weatherImg = (ImageView) mHeaderWeatherView.findViewById(R.id.imgWeather);
        // Blank values show placeholders: -- for PM2.5, and for temperature --°c with a default
        // weather drawable. In that case the weather string is not examined.
        tvPM.setText(StringUtils.isBlank(pm25) ? "--" : pm25);
        if (StringUtils.isBlank(temperature)) {
            weatherImg.setImageResource(R.drawable.tianduoyun);
            tvTemperature.setText("--°c");
        } else {
            tvTemperature.setText(temperature + "°c");
            // Wrapping the condition in pipes makes contains match only whole entries of the
            // pipe-separated lists below, not part of a longer entry. The lists are tried in order
            // and the first match picks the icon name. A condition in none of them, including
            // null, which becomes |null|, falls to the default name.
            String weatherKey = "|" + weather + "|";
            String url = "http://weather-icons.example/icon/weather/";
            if ("|暴雨|大暴雨|特大暴雨|大雨转暴雨|暴雨转大暴雨|大暴雨转特大暴雨|".contains(weatherKey)) {
                url += "yubao";
            } else if ("|中雨转大雨|中雨|大雨|小雨转大雨|".contains(weatherKey)) {
                url += "yuda";
            } else if ("|小雨转晴|晴转阵雨|多云转雷阵雨|中雨转雷阵雨|雾转雷阵雨|多云转阵雨|".contains(weatherKey)) {
                url += "yuxiao";
            } else if ("|晴|".contains(weatherKey)) {
                url += "tianqing";
            } else if ("|阴|小雨转阴|多云转阴|".contains(weatherKey)) {
                url += "tianyin";
            } else if ("|小雨转小到中雨|霾转小雨|小雨转中雨|冻雨|阵雨|雷阵雨|雷阵雨伴有冰雹|雨夹雪|小雨|多云转小雨|".contains(weatherKey)) {
                url += "yuxiao";
            } else if ("|中雪转大雪|大雪转暴雪|大雪|暴雪|".contains(weatherKey)) {
                url += "xueda";
            } else if ("|小雪转中雪|阵雪|小雪|中雪|".contains(weatherKey)) {
                url += "xuexiao";
            } else if ("|雾|".contains(weatherKey)) {
                url += "wu";
            } else if ("|扬沙转晴|浮尘|扬沙|强沙尘暴|沙尘暴|霾|霾转晴|".contains(weatherKey)) {
                url += "chachenbao";
            } else {
                url += "tianduoyun";
            }
            final String iconUrl = url + ".png";
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .build();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the header is no longer the first visible row no zoom can apply, so the event goes
        // straight to normal list handling.
        if (getFirstVisiblePosition() > 0) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        boolean onTouchEventResult = true;
        float evY = event.getY();
        float evX = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = evX;
                mDownY = evY;
                mLastTop = -1;
                mStartY = 0;
                mScale = 1f;
                // A new touch stops any spring-back in progress. The runnable's next posted run
                // sees the finished flag and returns, leaving the header at its current height.
                if (!mScalingRunnable.isFinished()) {
                    mScalingRunnable.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 松手时若已放大则回弹
                if (mScale > 1.0F) {
                    // Consuming the up event keeps the list from handling a release that ended a
                    // zoom; the header shrinks back over 200 ms.
                    mScalingRunnable.startAnimation(200L);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentTop = mHeaderContainer.getTop();
                float offStartX = evX - mDownX;
                float offStartY = evY - mDownY;
                float absOffStartX = Math.abs(offStartX);
                float absOffStartY = Math.abs(offStartY);
                // Only moves that are more vertical than horizontal, measured from the down point,
                // can zoom; other moves fall through to the list.
                if (absOffStartY > absOffStartX) {
                    // 只处理在listView上方并且是下拉（或者已经放大）的滑动
                    if (mCurrentTop < 2 && mCurrentTop > -2
                            && (offStartY < 0 || getFirstVisiblePosition() > 0)) {
                        return super.onTouchEvent(event);
                    }

                    // The anchor is set when the header sits exactly at the top, mLastTop is
                    // negative and the finger is below its down point. Anchoring at this move's Y
                    // makes the zoom start from zero instead of jumping by the distance already
                    // dragged.
                    if (mCurrentTop == 0 && mLastTop < 0 && offStartY > 0) {
                        mStartY = evY;
                    }

                    boolean scaled = false;
                    if (mStartY > 0) { //是否处于滑动中
                        scaled = true;
                        scaleImageView(evY - mStartY);
                    }

                    // Recording the top here makes the anchor condition above fail on later moves
                    // while the header stays at 0. An anchor, once set, is therefore kept until
                    // ACTION_DOWN or a negative offset in scaleImageView clears it.
                    mLastTop = mCurrentTop;
                    if (scaled) {
                        onTouchEventResult = true;
                    } else {
                        onTouchEventResult = super.onTouchEvent(event);
                    }
                    return onTouchEventResult;
                }
                break;
        }


        return super.onTouchEvent(event);
    }

    private void scaleImageView(float offset) {
        // Dragging above the anchor cancels the zoom: state is reset and the header returns to its
        // base height at once, without animation.
        if (offset < 0) {
            mLastTop = -1;
            mStartY = 0;
            mScale = 1f;
            ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
            params.height = mHeaderContainerHeight;
            mHeaderContainer.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
            // Height grows by half the drag distance. Example: a base of 400 px and a 100 px drag
            // give 450 px and mScale 1.125.
            float setHeight = mHeaderContainerHeight + offset / 2;
            params.height = (int) setHeight;
            mHeaderContainer.setLayoutParams(params);
            mScale = setHeight / mHeaderContainerHeight;
        }
    }

    public void setOnScrollListener(
            AbsListView.OnScrollListener listener) {
        this.mOnScrollListener = listener;
    }

    public void onScrollStateChanged(AbsListView view,
                                     int scrollState) {
        if (this.mOnScrollListener != null)
            this.mOnScrollListener.onScrollStateChanged(view,
                    scrollState);
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Title fading needs initData to have supplied a title view; without one, callbacks are
        // only forwarded.
        if (mHeaderView != null) {
            if (firstVisibleItem > 0) {
                hide(mHeaderView, 0);
            } else {
                // diff is how far the header bottom sits above its base position. It is positive
                // once the header scrolls up, and zero or negative when it is at rest or
                // stretched, which keeps the title fully shown.
                float diff = mHeaderContainerHeight
                        - mHeaderContainer.getBottom();
                if (diff > 0) {
                    hideTitle(diff);
                } else {
                    showTitile(diff);
                }
            }
        }
        if (this.mOnScrollListener != null)
            this.mOnScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
    }

    /**
     * mTitleOffset is the scroll distance over which the title fades, and mTitleHeight is the
     * distance beyond which it is removed. Both are derived from dimension resources and must be
     * set before scrolling for the fade to work.
     */
    public void initData(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        mTitleOffset = UIUtils.getDimens(R.dimen.home_list_header_height);
        mTitleHeight = UIUtils.getDimens(R.dimen.hotel_top_height)
                - mTitleOffset;
    }

    /**
     * 显示标题
     */
    private void showTitile(float diff) {
        ViewHelper.setAlpha(mHeaderView, 1);
        mHeaderView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏标题
     */
    private void hideTitle(float diff) {
        if (diff > mTitleHeight) {
            mHeaderView.setVisibility(View.GONE);
        } else {
            mHeaderView.setVisibility(View.VISIBLE);
            // Alpha falls linearly from 1 at diff 0 to 0 at diff equal to mTitleOffset, and stays
            // 0 beyond it. Example: mTitleOffset 100 and diff 30 give alpha 0.7.
            float off = (mTitleOffset - diff);
            off = off <= 0 ? 0 : off;
            hide(mHeaderView, off / mTitleOffset);
        }
    }

    private void hide(View v, float alpha) {
        ViewHelper.setAlpha(mHeaderView, alpha);
    }

    /**
     * 动画差值器
     */
    private static final Interpolator mInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            // Quintic ease-out, (t-1)^5+1: it maps 0 to 0 and 1 to 1 and already gives 0.96875 at
            // t=0.5, so most of the shrink happens early. Past t=1 it exceeds 1, which pushes the
            // computed scale to 1 or below and ends the animation.
            input -= 1.0f;
            return input * input * input * input * input + 1.0f;
        }
    };

    /**
     * @description 控制头部伸缩动画
     */
    class ScalingRunnable implements Runnable {
        /**
         * mScale here is this spring-back's starting scale, separate from the outer mScale used
         * while dragging.
         */
        long mDuration;
        boolean mIsFinished = true;
        float mScale;
        long mStartTime;

        public ScalingRunnable() {
        }

        /**
         * Only sets the flag; nothing is removed from the message queue, and a pending run returns
         * at its first check.
         */
        public void abortAnimation() {
            this.mIsFinished = true;
        }

        public boolean isFinished() {
            return this.mIsFinished;
        }

        public void run() {
            if (this.mIsFinished)
                return;

            if (this.mScale > 1.0) {
                // Elapsed time is uptime, the same clock used in startAnimation; progress is the
                // fraction of mDuration that has passed.
                float progress = ((float) SystemClock.uptimeMillis() - this.mStartTime) / this.mDuration;
                // Scale moves from mScale toward 1 along the interpolated progress. Example:
                // starting at 1.125, progress 0.5 gives 1.125 - 0.125 × 0.96875 ≈ 1.004.
                float scale = this.mScale - (this.mScale - 1.0F)
                        * mInterpolator.getInterpolation(progress);
                ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
                // The animation keeps posting itself each frame until the computed scale reaches
                // 1. The final frame writes the base height back.
                if (scale > 1.0F) {
                    layoutParams.height = mHeaderContainerHeight;
                    layoutParams.height = (int) (mHeaderContainerHeight * scale);
                    mHeaderContainer
                            .setLayoutParams(layoutParams);
                    post(this);
                    return;
                }
                layoutParams.height = mHeaderContainerHeight;
                mHeaderContainer.setLayoutParams(layoutParams);
                this.mIsFinished = true;
            }
        }

        public void startAnimation(long duration) {
            this.mStartTime = SystemClock.uptimeMillis();
            this.mDuration = duration;
            // The start scale is the header's current bottom over its base height; with the
            // header's top at 0, a bottom of 450 over a base of 400 gives 1.125.
            this.mScale = ((float) mHeaderContainer.getBottom() / mHeaderContainerHeight);
            this.mIsFinished = false;
            post(this);
        }
    }

}
