/*
 * A RecyclerView whose first row is a banner header that stretches while the user pulls down at
 * the top of the list and eases back on release. It also fades a separate title view as the header
 * scrolls out of sight. PullZoomAdapter puts the header at position 0 and shifts the real items
 * down by one. onInterceptTouchEvent records where the finger went down; onTouch reads each move,
 * and once the header sits at the top it passes the pull distance to scaleImageView, which sets
 * the header height and mScale. On up or cancel, ScalingRunnable animates the height back to its
 * base value. initData must be called with the title view before scrolling fades anything.
 */
package com.syrevex.hotel.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.nineoldandroids.view.ViewHelper;
import com.syrevex.hotel.R;
import com.syrevex.hotel.recycler.DefaultAdapter;
import com.syrevex.hotel.recycler.DefaultHolder;
import com.torvalin.frame.ui.widgets.ZFRecyclerView;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.VersionUtils;

public class PullZoomRecyclerView extends ZFRecyclerView implements View.OnTouchListener {
    public static interface OnPullDownListener {
        void onPullDown(float offset);
    }

    /**
     * Quintic ease-out, f^5 + 1 with f = input - 1: input 0 gives 0, 0.5 gives 0.96875 and 1 gives
     * 1, so most of the spring-back happens early. An input above 1 gives more than 1.
     */
    private static final Interpolator mInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            float f = input - 1.0F;
            return f * f * f * f * f + 1.0F;
        }
    };

    /**
     * Static base header height, set by each view's init. The adapter reads it when it builds its
     * header, so a view must have been constructed before its adapter or the header gets height 0.
     */
    private static int mHeaderContainerHeight ;

    private float mDownX;
    private float mDownY;
    private float mStartY;
    /**
     * -1 means no header top has been seen yet in this gesture, which lets the first move at the
     * top start a pull.
     */
    private float mLastTop = -1;
    /**
     * Ratio of the stretched header height to the base height; 1 means not stretched.
     */
    private float mScale = 1;

    private ScalingRunnable mScalingRunnable;
    private RelativeLayout mHeaderContainer;
    private OnPullDownListener mOnPullDownListener;

    private int mTitleHeight;
    private int mTitleOffset;
    private View mHeaderView;

    /**
     * Wraps a DefaultAdapter so one extra row, the banner header, comes before the items.
     */
    public static abstract class PullZoomAdapter<TH extends DefaultHolder> extends DefaultAdapter<TH> {

        private RelativeLayout mHeaderContainer;
        public static final int Item_header_type = 0;

        public PullZoomAdapter(JSONArray objects) {
            this(null, objects);
        }

        public PullZoomAdapter(RecyclerView mRecyclerView, JSONArray objects) {
            super(mRecyclerView, objects);
            initHeaderContainer();
        }

        @Override
        public TH onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == Item_header_type) {
                // Every header row uses the same container view, so the list holds only one
                // header.
                return (TH) new DefaultHolder(mHeaderContainer);
            }
            return createViewHolderInner(parent, viewType);
        }

        private void initHeaderContainer() {

            RelativeLayoutVertical headerContainer = new RelativeLayoutVertical(
                    UIUtils.getContext());
            ImageView imageView = new ImageView(UIUtils.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.bg_home_banner);
            headerContainer.addView(imageView, -1, -1);
            headerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderContainerHeight));
            mHeaderContainer = headerContainer;
        }


        public RelativeLayout getHeaderContainer() {
            return mHeaderContainer;
        }

        /**
         * Position 0 is always the header; every other position asks getItemViewTypeInner with the
         * item index, one less than the position.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return Item_header_type;
            } else {
                return getItemViewTypeInner(position - 1);
            }
        }

        @Override
        public int getItemCount() {
            return getItems().size() + 1;
        }

        /**
         * The header has nothing to bind; item rows get their index in the data list.
         */
        @Override
        public void bindViewInner(TH holder, int position) {
            if (getItemViewType(position) != Item_header_type) {
                onBindViewInner(holder, position - 1);
            }
        }

        /**
         * Subclasses overriding this must not return 0, since 0 is the header type and would make
         * onCreateViewHolder hand back the header.
         */
        public int getItemViewTypeInner(int position) {
            return 1;
        }


        public abstract TH createViewHolderInner(ViewGroup parent, int viewType);

        public abstract void onBindViewInner(TH holder, int position);
    }

    public PullZoomRecyclerView(Context context) {
        super(context);
        init();
    }

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullZoomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnPullDownListener(OnPullDownListener mOnPullDownListener) {
        this.mOnPullDownListener = mOnPullDownListener;
    }

    public static int getHeaderContainerHeight(){

        // Four-by-three banner: a screen width of 1080 px gives 810 px. Before KitKat the status
        // bar height is taken off too.
        int result =  (int) (SystemUtils.getWidthpx()/4.0f*3f);
        if(!VersionUtils.hasKitKat_19()){
            result = result - SystemUtils.getStatusBarHeight();
        }

        return result;
    }
    private void init() {
        mHeaderContainerHeight = getHeaderContainerHeight();
        mScalingRunnable = new ScalingRunnable();
        setOnTouchListener(this);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(null == mHeaderView){
                    return;
                }
                // Once the first visible row is past index 2 the header is far off screen, so the
                // title is made fully transparent.
                if(((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition()>2){
                    hide(mHeaderView, 0);

                }else {
                    // The distance the header has scrolled up: base height minus its bottom edge.
                    // Until onTouch has cached the header this is 0, so the title stays shown.
                    float offsetHeight=mHeaderContainerHeight - (mHeaderContainer == null ? mHeaderContainerHeight : mHeaderContainer.getBottom());

                    if(offsetHeight>0){
                        hideTitle(offsetHeight);
                    }else{
                        showTitle();
                    }
                }
            }


        });
    }

    /**
     * mTitleHeight is the top height minus the list header height; past that scroll distance
     * hideTitle removes the title.
     */
    public void initData(View headerView) {
        this.mHeaderView = headerView;
        mTitleOffset = UIUtils
                .getDimens(R.dimen.home_list_header_height);
        mTitleHeight = UIUtils
                .getDimens(R.dimen.hotel_top_height) - mTitleOffset;
    }
    public void showTitle(){
        ViewHelper.setAlpha(mHeaderView, 1);
        mHeaderView.setVisibility(View.VISIBLE);

    }
    private void hideTitle(float offsetHeight) {
        // Past mTitleHeight the title is gone. Otherwise alpha = (mTitleOffset - offset) /
        // mTitleOffset, floored at 0: with mTitleOffset 100 an offset of 40 gives 0.6, and an
        // offset of 100 or more gives 0.
        if (offsetHeight > mTitleHeight) {
            mHeaderView.setVisibility(View.GONE);
        } else {
            mHeaderView.setVisibility(View.VISIBLE);
            float alpha = mTitleOffset - offsetHeight;
            if (alpha <= 0) {
                alpha = 0;
            }
            alpha = alpha / mTitleOffset;
            hide(mHeaderView, alpha);
        }

    }

    private void hide(View view, float alpha) {
        ViewHelper.setAlpha(view, alpha);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every gesture's down passes here, also one that a row or the banner takes, so the move
        // offsets in onTouch are measured from where the finger went down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Only acts while the first attached child is a RelativeLayout, which the adapter's header
        // container is.
        if (getChildCount() == 0 || !(getChildAt(0) instanceof RelativeLayout)) {
            return false;
        }

        int action = ev.getAction();
        float curY = ev.getY();
        float curX = ev.getX();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The header is cached from the first move and reused for the rest of the view's
                // life.
                if (mHeaderContainer == null) {
                    try {
                        mHeaderContainer = (RelativeLayout) getChildAt(0);
                    } catch (Exception e) {
                        break;
                    }
                }
                float currentTop = mHeaderContainer.getTop();

                float offUpX = curX - mDownX;
                float offUpY = curY - mDownY;
                float absOffUpX = Math.abs(offUpX);
                float absOffUpY = Math.abs(offUpY);

                // Only a mainly vertical move scales the header
                if (absOffUpY > absOffUpX && (!(currentTop < 2 && currentTop > -2) || !(offUpY < 0) && !(currentTop < 0))) {
                    // A pull starts when the header is at top 0 and was above it on the last move,
                    // or this is the first move of the gesture (mLastTop still -1), and the finger
                    // is moving down. Its Y becomes the zero point for the stretch.
                    if (currentTop == 0 && mLastTop < 0 && offUpY > 0) {
                        mStartY = curY;
                    }
                    // mStartY is 0 until a pull has started, so ordinary scrolling never stretches
                    // the header.
                    if (mStartY > 0) {
                        scaleImageView(curY - mStartY);
                    }
                    mLastTop = currentTop;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mLastTop = -1;
                mStartY = 0;
                // Springs back only if the header was stretched; the spring-back ends the stretch.
                if (mScale > 1) {
                    if(mOnPullDownListener != null){
                        mOnPullDownListener.onPullDown(0);
                    }
                    mScalingRunnable.startAnimation(200);
                    mScale = 1;
                }
                break;
            default:
                break;
        }
        return false;
    }

    class ScalingRunnable implements Runnable {
        long mDuration;

        /**
         * Starting ratio for this animation, separate from the outer mScale, which onTouch resets
         * to 1 as soon as the animation starts.
         */
        float mScale;

        boolean mIsFinished = true;

        long mStartTime;

        public void abortAnimation() {
            mIsFinished = true;
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        public void run() {
            if (!mIsFinished && mScale > 1.0D) {
                // Progress runs from 0 to 1 over mDuration, measured in uptime.
                float progress = ((float) SystemClock.uptimeMillis() - mStartTime) / mDuration;
                // Eases from the starting ratio down to 1. From a start of 1.2, progress 0.5 gives
                // 1.2 - 0.2 x 0.96875, about 1.006. Once progress passes 1 the eased value passes
                // 1 and the scale drops below 1, so the last branch always ends the loop.
                float scale = mScale - (mScale - 1.0F)
                        * mInterpolator.getInterpolation(progress);
                ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
                // Keeps reposting until the eased scale reaches 1, then sets the resting height.
                if (scale > 1.0F) {
                    layoutParams.height = mHeaderContainerHeight;
                    layoutParams.height = (int) (mHeaderContainerHeight * scale);
                    mHeaderContainer.setLayoutParams(layoutParams);
                    post(this);
                    return;
                }
                layoutParams.height = mHeaderContainerHeight;
                mHeaderContainer.setLayoutParams(layoutParams);
                mIsFinished = true;
            }
        }

        public void startAnimation(long duration) {
            mStartTime = SystemClock.uptimeMillis();
            mDuration = duration;
            // Starting ratio from the header's current bottom: a bottom of 972 over a base of 810
            // gives 1.2.
            mScale = ((float) mHeaderContainer.getBottom() / mHeaderContainerHeight);
            mIsFinished = false;
            post(this);
        }
    }

    /**
     * The listener hears every pull offset, including a negative one.
     */
    private void scaleImageView(float offScaleY) {
        if(mOnPullDownListener != null){
            mOnPullDownListener.onPullDown(offScaleY);
        }
        // A finger moved back above the pull's start returns the header to its base height and
        // clears the pull, so a new start must be caught before it stretches again.
        if (offScaleY < 0) {
            mLastTop = -1;
            mStartY = 0;
            mScale  = 1;
            ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
            layoutParams.height = mHeaderContainerHeight;
            mHeaderContainer.setLayoutParams(layoutParams);
            return;
        }
        ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();

        // The header grows by a third of the finger's travel: 300 px down on a base of 810 gives
        // 910, making mScale about 1.12.
        float setHeight = mHeaderContainerHeight + offScaleY / 3;

        layoutParams.height = (int)setHeight;
        mHeaderContainer.setLayoutParams(layoutParams);
        mScale  = setHeight / mHeaderContainerHeight;
    }

}
