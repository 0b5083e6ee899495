/*
 * Builds a title bar by inflating layout_top_view into this FrameLayout and routing taps on its
 * left icon, right icon, right text and title to listeners supplied by callers. The bar is the one
 * click listener for all four children: the setters only store listeners and change images or
 * text, and onClick picks the listener by view id. With no left listener, the left icon closes the
 * hosting Activity. Getters expose the child views so callers can restyle them.
 */
package com.syrevex.hotel.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevex.hotel.R;
import com.syrevex.hotel.utils.BoHeUtils;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.VersionUtils;

public class ActionBarView extends FrameLayout implements View
        .OnClickListener{
    private View mRootView;

    private TextView textTitle;
    private ImageView imageLeft;
    private ImageView imageRight;
    private TextView textRight;

    private FrameLayout titleContainer;

    /**
     * Stored by the setters and called from onClick; a null left listener means finish the
     * Activity, a null right or title listener means the tap is ignored.
     */
    private View.OnClickListener mLeftClicker;
    private View.OnClickListener mRightClicker;
    private View.OnClickListener mTitleClicker;


    /**
     * All three constructors go through initialize, so inflation and wiring happen whether the bar
     * is built in code or from XML.
     */
    public ActionBarView(Context context) {
        super(context);
        initialize();
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }


    private void initialize() {
        mRootView = UIUtils.inflate(R.layout.layout_top_view);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the inflated bar fills the width and
        // takes its own height.
        addView(mRootView, -1, -2);


        // The status_bg strip is passed to BoHeUtils.setHatKit only when
        // VersionUtils.hasKitKat_19() is true; otherwise it stays as inflated.
        if (VersionUtils.hasKitKat_19()) {
            BoHeUtils.setHatKit(mRootView.findViewById(R.id.status_bg));
        }


        imageLeft = (ImageView) mRootView.findViewById(R.id.action_top_left);
        imageRight = (ImageView) mRootView.findViewById(R.id.imageRight);
        textRight = (TextView) mRootView.findViewById(R.id.textRight);
        textTitle = (TextView) mRootView.findViewById(R.id.tvTitle);
        titleContainer = (FrameLayout) mRootView.findViewById(R.id
                .titleContainer);
        // Clicks come back to this view, so listeners can be swapped later through the setters
        // without registering again on the children.
        imageLeft.setOnClickListener(this);
        textRight.setOnClickListener(this);
        imageRight.setOnClickListener(this);
        textTitle.setOnClickListener(this);
    }

    /**
     * True shows the status_bg strip only under the same version check used in initialize; false
     * hides it whatever the version.
     */
    public void setTranStatus(boolean tran) {
        if (tran) {
            if (VersionUtils.hasKitKat_19()) {
                mRootView.findViewById(R.id.status_bg).setVisibility(View
                        .VISIBLE);
            }

        } else {
            mRootView.findViewById(R.id.status_bg).setVisibility(View
                    .GONE);
        }

    }

    public void setTextTitle(String textTitle) {
        this.textTitle.setText(textTitle);
    }

    public void setTitleClicker(View.OnClickListener l) {
        mTitleClicker = l;
    }

    /**
     * The listener is stored even when resId is -1, so a caller can change only the click
     * behaviour and keep the current icon. Returns the left icon for further styling.
     */
    public View setLeftImage(int resId, View.OnClickListener l) {
        mLeftClicker = l;

        if (resId != -1 && imageLeft != null) {
            imageLeft.setImageResource(resId);
        }
        return imageLeft;
    }


    /**
     * Shares mRightClicker with setRightText, so whichever of the two was called last decides what
     * a tap on either right view does. The icon is made visible only when a resource is given; -1
     * leaves its visibility unchanged.
     */
    public View setRightImage(int resId, View.OnClickListener l) {
        mRightClicker = l;
        if (resId != -1 && imageRight != null) {
            imageRight.setVisibility(View.VISIBLE);
            imageRight.setImageResource(resId);
        }
        return imageRight;
    }

    /**
     * A blank string leaves the text and its visibility unchanged but still replaces the right
     * listener.
     */
    public View setRightText(String right, View.OnClickListener l) {
        mRightClicker = l;
        if (!StringUtils.isBlank(right) && textRight != null) {
            textRight.setVisibility(View.VISIBLE);
            textRight.setText(right);
        }
        return textRight;
    }

    public void addTitleView(View view, boolean rightGone) {
        addTitleView(view, null, rightGone);
    }

    /**
     * A null lp adds the view with the container's default layout params. rightGone true hides
     * both right views; false leaves their visibility as it was.
     */
    public void addTitleView(View view, ViewGroup.LayoutParams lp,
                             boolean rightGone) {
        if (lp == null) {
            titleContainer.addView(view);
        } else {
            titleContainer.addView(view, lp);
        }
        if (rightGone) {
            textRight.setVisibility(GONE);
            imageRight.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With no left listener and an Activity as context, a tap finishes that Activity; with
            // any other context the tap does nothing.
            case R.id.action_top_left: {
                if (mLeftClicker == null) {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                } else {
                    mLeftClicker.onClick(v);
                }
            }
            break;
            case R.id.textRight:
            case R.id.imageRight: {
                if (mRightClicker != null) {
                    mRightClicker.onClick(v);
                }
            }
            break;
            case R.id.tvTitle: {
                if (mTitleClicker != null) {
                    mTitleClicker.onClick(v);
                }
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

    /**
     * Overrides View.getRootView to return this bar rather than the top of the window's view
     * hierarchy; getBackView returns the inflated child instead.
     */
    public View getRootView() {
        return this;
    }

    public View getBackView() {
        return mRootView;
    }
}
