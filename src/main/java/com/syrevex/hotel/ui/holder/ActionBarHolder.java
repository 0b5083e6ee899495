/*
 * Builds a page's top action bar from the layout_top_view layout and passes taps on its left
 * image, right text or image, and title to listeners the caller supplies. initView inflates the
 * layout and, on KitKat and later, may hand the status-bar background to BoHeUtils. It then caches
 * the child views and registers the holder itself as their click listener. The setters and getters
 * use those cached views, so initView must have run first. onClick dispatches by view id and
 * finishes the activity when no left listener was given.
 */
package com.syrevex.hotel.ui.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevex.hotel.R;
import com.syrevex.hotel.utils.BoHeUtils;
import com.torvalin.frame.ui.holder.BaseHolder;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.VersionUtils;

/**
 * @comment 页面上部话动图标布局
 */
public class ActionBarHolder extends BaseHolder {
    private TextView textTitle, textRight;
    private ImageView imageLeft, imageRight;
    private FrameLayout titleContainer;
    private View.OnClickListener mLeftClicker, mRightClicker, mTitleClicker;
    private boolean mNoTransStatus;


    /**
     * Defaults noTransStatus to true, so pages built this way skip the status-bar call in
     * initView.
     */
    public ActionBarHolder(Activity context) {
        this(context, true);
    }

    /**
     * @param context
     * @param noTransStatus 为 true 时不设置透明状态栏
     */
    public ActionBarHolder(Activity context, boolean noTransStatus) {
        super(context);
        this.mNoTransStatus = noTransStatus;
    }

    @Override
    protected View initView() {
        View view = UIUtils.inflate(R.layout.layout_top_view);
        // The status_bg view goes to BoHeUtils.setHatKit only when the flag is false and the
        // device runs KitKat or later; otherwise it stays as inflated.
        if (!mNoTransStatus && VersionUtils.hasKitKat()) {
            BoHeUtils.setHatKit(view.findViewById(R.id.status_bg));
        }
        imageLeft = (ImageView) view.findViewById(R.id.action_top_left);
        imageRight = (ImageView) view.findViewById(R.id.imageRight);
        textRight = (TextView) view.findViewById(R.id.textRight);
        textTitle = (TextView) view.findViewById(R.id.tvTitle);
        titleContainer = (FrameLayout) view.findViewById(R.id.titleContainer);
        // All four views share this holder as listener and onClick tells them apart by id, so
        // these ids must match its cases.
        imageLeft.setOnClickListener(this);
        textRight.setOnClickListener(this);
        imageRight.setOnClickListener(this);
        textTitle.setOnClickListener(this);
        return view;
    }

    public void setTextTitle(String textTitle) {
        this.textTitle.setText(textTitle);
    }

    /**
     * 设置左边图片
     */
    public View setLeftImage(int resId, View.OnClickListener l) {
        // The listener is stored even when resId is -1, so passing -1 replaces only the click
        // behaviour and keeps the current image.
        this.mLeftClicker = l;
        if (resId != -1 && imageLeft != null) {
            imageLeft.setImageResource(resId);
        }
        return imageLeft;
    }

    /**
     * 设置右边图片
     */
    public View setRightImage(int resId, View.OnClickListener l) {
        // setRightImage and setRightText write the same mRightClicker, so whichever is called last
        // decides what both right-hand views do when tapped.
        this.mRightClicker = l;
        if (resId != -1 && imageRight != null) {
            imageRight.setVisibility(View.VISIBLE);
            imageRight.setImageResource(resId);
        }
        return imageRight;
    }

    public View setRightText(String right, View.OnClickListener l) {
        this.mRightClicker = l;
        // A blank string leaves the text view's visibility and text as they were, but the listener
        // above is still replaced.
        if (!StringUtils.isBlank(right) && textRight != null) {
            textRight.setVisibility(View.VISIBLE);
            textRight.setText(right);
        }
        return textRight;
    }

    /**
     * 添加textTitle
     */
    public void addTitleView(View view, boolean rightGone) {
        addTitleView(view, null, rightGone);
    }

    public void addTitleView(View view, ViewGroup.LayoutParams params, boolean rightGone) {
        if (params == null) {
            titleContainer.addView(view);
        } else {
            titleContainer.addView(view, params);
        }
        // rightGone hides both right-hand views; a later setRightImage, or setRightText with
        // non-blank text, makes that view visible again.
        if (rightGone) {
            textRight.setVisibility(View.GONE);
            imageRight.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.action_top_left:
                // Without a left listener, the back image finishes the host, provided mContext is
                // an Activity; a supplied listener replaces this default entirely.
                if (mLeftClicker == null) {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    mLeftClicker.onClick(v);
                }
                break;
            case R.id.textRight:
            case R.id.imageRight:
                if (mRightClicker != null) {
                    mRightClicker.onClick(v);
                }
                break;
            case R.id.tvTitle:
                if (mTitleClicker != null) {
                    mTitleClicker.onClick(v);
                }
                break;
        }
    }

    public ImageView getImageLeft() {
        return imageLeft;
    }

    public ImageView getImageRight() {
        return imageRight;
    }

    public TextView getTextRight() {
        return textRight;
    }

    public TextView getTextTitle() {
        return textTitle;
    }

    public FrameLayout getTitleContainer() {
        return titleContainer;
    }
}
