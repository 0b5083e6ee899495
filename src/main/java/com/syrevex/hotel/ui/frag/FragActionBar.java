/*
 * A reusable top bar whose setters may run before or after its view is built. Each setter stores
 * its value in a field and, once the widgets exist, also applies it at once; createSuccessView
 * replays the stored values onto the freshly inflated layout. Clicks on the four widgets all reach
 * onClick, which dispatches by view id to the stored listeners.
 */
package com.syrevex.hotel.ui.frag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevex.hotel.R;
import com.syrevex.hotel.utils.BoHeUtils;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.VersionUtils;

public class FragActionBar extends BaseFragment<String> {
    private ImageView imageLeft;
    private ImageView imageRight;
    private TextView textTitle;
    private TextView textRight;
    private FrameLayout titleContainer;
    private View.OnClickListener mRightClicker;
    private View.OnClickListener mTitleClicker;
    private View.OnClickListener mLeftClicker;
    private boolean mTransStatus = true;
    /**
     * -1 means no image resource has been chosen.
     */
    private int mImageRight = -1;
    private int mImageLeft = -1;
    private String mTextRight;
    private String mTitle;
    private View mTitleView;

    @Override
    protected View createSuccessView() {
        View view = UIUtils.inflate(R.layout.layout_top_view);
        // The status background is shown only on API 19 or later and only while mTransStatus is
        // set.
        if (mTransStatus && VersionUtils.hasKitKat_19()) {
            View statusView = view.findViewById(R.id.status_bg);
            statusView.setVisibility(View.VISIBLE);
            BoHeUtils.setHatKit(statusView);
        }

        imageLeft = (ImageView) view.findViewById(R.id.action_top_left);
        imageRight = (ImageView) view.findViewById(R.id.imageRight);
        textRight = (TextView) view.findViewById(R.id.textRight);
        titleContainer = (FrameLayout) view.findViewById(R.id.titleContainer);
        textTitle = (TextView) view.findViewById(R.id.tvTitle);
        // The fragment listens to all four widgets itself, and the stored listeners are read at
        // click time, so they can be swapped after the view exists.
        imageLeft.setOnClickListener(this);
        textRight.setOnClickListener(this);
        imageRight.setOnClickListener(this);
        textTitle.setOnClickListener(this);

        // Replays values from setters that ran before the view was inflated.
        if (!StringUtils.isBlank(mTitle))
            textTitle.setText(mTitle);
        if (!StringUtils.isBlank(mTextRight)){
            textRight.setVisibility(View.VISIBLE);
            textRight.setText(mTextRight);
        }
        if (mImageRight != -1) {
            imageRight.setVisibility(View.VISIBLE);
            imageRight.setImageResource(mImageRight);
        }
        if (mImageLeft != -1) {
            imageLeft.setImageResource(mImageLeft);
        }
        if (mTitleView != null) {
            // Added without explicit layout params, unlike addTitleView, which passes MATCH_PARENT
            // for both sizes.
            titleContainer.addView(mTitleView);
        }

        return view;
    }

    public void setStatusAdapter() {
        // Before the view exists this only sets the flag that createSuccessView reads; afterwards
        // it applies to status_bg directly.
        if (getContentView() == null) {
            mTransStatus = true;
        } else {
            BoHeUtils.setHatKit(getContentView().findViewById(R.id.status_bg));
        }
    }

    public void setLeftImage(int imageId, View.OnClickListener listener) {
        // The listener is replaced even when imageId is -1, so setLeftImage(-1, listener) changes
        // only the click handler.
        mLeftClicker = listener;
        if (imageId != -1) {
            mImageLeft = imageId;
            if (imageLeft != null)
                imageLeft.setImageResource(imageId);
        }
    }

    public void setTitle(String title) {
        setTitle(title,null);
    }

    public void setTitle(String title, View.OnClickListener listener) {
        mTitleClicker = listener;
        // A blank title is ignored and the previous text kept, though the title listener is still
        // replaced.
        if (!StringUtils.isBlank(title)) {
            mTitle = title;
            if (textTitle != null)
                textTitle.setText(mTitle == null ? "" : mTitle);
        }
    }

    public void setRightImage(int imageId, View.OnClickListener listener) {
        // Image and text on the right share mRightClicker, so whichever setter runs last sets the
        // handler for both.
        mRightClicker = listener;
        if (imageId != -1) {
            LogU.d("actionFrag set invoke");
            mImageRight = imageId;
            if (imageRight != null) {
                imageRight.setVisibility(View.VISIBLE);
                imageRight.setImageResource(imageId);
            }
        }
    }

    public void setRightText(String text, View.OnClickListener listener) {
        mRightClicker = listener;
        if (!StringUtils.isBlank(text)) {
            mTextRight = text;
            if (textRight != null){
                textRight.setVisibility(View.VISIBLE);
                textRight.setText(mTextRight);
            }
        }
    }

    public void setRightInvisible(){
        setRightInvisible(false);
    }

    public void setRightInvisible(boolean gone){
        // Only the widgets are hidden; mTextRight and mImageRight are kept, so a rebuilt view
        // shows them again. INVISIBLE keeps their space, GONE frees it.
        if (textRight != null)
            textRight.setVisibility(gone ? View.GONE : View.INVISIBLE);
        if (imageRight != null)
            imageRight.setVisibility(gone ? View.GONE : View.INVISIBLE);
    }

    public void addTitleView(View view){
        mTitleView = view;
        // If the view already exists, each call adds another child, while the field keeps only the
        // latest view.
        if (titleContainer != null) {
            titleContainer.addView(mTitleView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.action_top_left:
                // With no left listener set, the left image finishes the hosting activity.
                if (mLeftClicker != null)
                    mLeftClicker.onClick(v);
                else
                    getActivity().finish();
                break;
            case R.id.tvTitle:
                if (mTitleClicker != null)
                    mTitleClicker.onClick(v);
                break;
            case R.id.imageRight:
            case R.id.textRight:
                if (mRightClicker != null)
                    mRightClicker.onClick(v);
                break;
        }
    }
}
