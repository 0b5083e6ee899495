package com.syrevex.hotel.ui.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrevex.hotel.R;
import com.torvalin.frame.ui.holder.BaseHolder;
import com.torvalin.frame.ui.view.ZFLoadingPage;
import com.torvalin.frame.utils.UIUtils;

/**
 * Status overlay for a load result code. It shows the error, empty or loading view, and hides
 * entirely on Success.
 */
public class ResultUnSuccessView extends BaseHolder<Integer>  {
    private View error;
    private View empty;
    private View loading;
    private View.OnClickListener clickListener;

    public ResultUnSuccessView(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        FrameLayout layout = new FrameLayout(mContext);

        error = UIUtils.inflate(mContext, R.layout.zf_page_load_error);
        empty = UIUtils.inflate(mContext, R.layout.zf_page_load_empty);
        // All three views are stacked in one FrameLayout, and refreshView shows at most one of
        // them at a time.
        loading = createLoadingView();

        // The refresh button delegates to whatever listener is set at click time, so
        // setClickListener works before or after initView.
        error.findViewById(R.id.btnRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        layout.addView(error);
        layout.addView(empty);
        layout.addView(loading);

        return layout;
    }

    @Override
    protected void refreshView() {
        // A null item throws on the intValue() calls below.
        Integer state = getData();
        // The root view is made visible first, so a hidden overlay reappears on any state other
        // than Success.
        getRootView().setVisibility(View.VISIBLE);
        if (state.intValue() == ZFLoadingPage.LoadResult.Success.getValue()) {
            getRootView().setVisibility(View.GONE);
        } else {
            // Error and Error_Net share the same error view.
            error.setVisibility(state.intValue() == ZFLoadingPage.LoadResult.Error.getValue() || state.intValue() == ZFLoadingPage.LoadResult.Error_Net.getValue() ? View.VISIBLE : View.GONE);
            empty.setVisibility(state.intValue() == ZFLoadingPage.LoadResult.Empty.getValue() ? View.VISIBLE : View.GONE);
            // A code matching no known state hides all three children but leaves the root visible.
            loading.setVisibility(state.intValue() == ZFLoadingPage.LoadResult.Loading.getValue() ? View.VISIBLE : View.GONE);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected View createLoadingView() {
        RelativeLayout layout = new RelativeLayout(mContext);

        layout.setGravity(Gravity.CENTER);
        // The 100px top padding pushes the centered spinner down; it is in raw pixels, not dp.
        layout.setPadding(0,100,0,0);

        // 17 frames at 50 ms each make a loop of about 850 ms.
        int dur = 50;

        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00000), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00002), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00003), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00005), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00007), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00008), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00010), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00012), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00013), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00015), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00017), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00018), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00020), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00023), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00025), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00027), dur);
        animationDrawable.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00028), dur);

        ImageView imageLoading = new ImageView(mContext);
        imageLoading.setImageDrawable(animationDrawable);
        layout.addView(imageLoading);
        animationDrawable.start();
        animationDrawable.setOneShot(false);
        return layout;
    }
}
