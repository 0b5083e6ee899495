/*
 * A generic host screen: it reads a title, a Fragment class and an arguments bundle from the
 * intent extras named by the three constants. It creates the fragment through its no-argument
 * constructor and hands it to FragHolder for display. Activity results, the loading indicator and
 * the back key are passed to the holder as well.
 */
package com.syrevex.hotel.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.syrevex.hotel.ui.holder.FragHolder;
import com.syrevex.hotel.ui.view.ActionBarView;
import com.torvalin.frame.ui.BaseActivity;

public class FragContainerActivity extends BaseActivity {

    public static final String In_Title = "in_frag_title";

    public static final String In_Frag = "in_frag_clazz";

    public static final String In_args = "in_frag_arguments";

    private FragHolder mViewHolder;

    @Override
    public void init(Bundle savedInstanceState) {
        mViewHolder = new FragHolder(this);
        setContentView(mViewHolder.getRootView());
        mViewHolder.setTitle(getIntent().getStringExtra(In_Title));
        try {
            // Any failure here, such as a missing extra or a class that cannot be created, is only
            // printed, which leaves the titled screen with no fragment.
            Class<? extends Fragment> fragClass = (Class<? extends Fragment>)getIntent().getSerializableExtra(In_Frag);
            Fragment fragment = fragClass.newInstance();
            Bundle argument = getIntent().getBundleExtra(In_args);
            fragment.setArguments(argument);
            mViewHolder.setData(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ActionBarView getMineActionBar() {
        return mViewHolder.getActionBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The holder sees the result before the base activity forwards it.
        mViewHolder.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置加载进度条
     */
    public void setLoadingView(boolean visible) {
        if (mViewHolder != null)
            mViewHolder.setLoadingView(visible);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the loading view is showing, back hides it and consumes the key instead of leaving
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mViewHolder.isLoadingViewVisible()) {
            mViewHolder.setLoadingView(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
