/*
 * Fragment base that wraps its content in a MineLoadingPage whose load, result check, success view
 * and error-click hooks forward to the fragment's overridable methods. The page is built once and
 * kept when the fragment's view is recreated, so its state carries over. By default load reports a
 * null response, which checkResult maps to Success. getAct and getReqTag require the host to be a
 * BaseActivity.
 */
package com.torvalin.frame.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvalin.frame.ui.view.MineLoadingPage;
import com.torvalin.frame.ui.view.ZFLoadingPage;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.ViewUtils;

public abstract class BaseFragment<T> extends Fragment implements
        View.OnClickListener {

    private ZFLoadingPage mContentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            // Building the page runs its constructor, which creates the success view and starts
            // the first load straight away.
            mContentView = new MineLoadingPage<T>(UIUtils.getContext()) {

                @Override
                protected View createSuccessView() {
                    return BaseFragment.this.createSuccessView();
                }

                @Override
                protected void load(ZFLoadingPage page) {
                    BaseFragment.this.load(page);
                }

                @Override
                protected LoadResult checkResult(T response) {
                    return BaseFragment.this.checkResult(response);
                }

                @Override
                public void onClickErrorView(ZFLoadingPage page) {
                    // Returning true from the fragment hook replaces the default retry, which
                    // shows the loading view and calls load again.
                    if (!BaseFragment.this.onClickErrorView(page)) {
                        super.onClickErrorView(page);
                    }
                }
            };
        } else {
            //解决第一次调用这个方法之后，再启动时crash
            ViewUtils.removeSelfFromParent(mContentView);
        }
        return mContentView;
    }

    protected abstract View createSuccessView();

    protected void load(ZFLoadingPage page) {
        page.onResponse(null);
    }

    public ZFLoadingPage.LoadResult checkResult(T response/*may by null*/) {
        return ZFLoadingPage.LoadResult.Success;
    }

    public boolean onClickErrorView(ZFLoadingPage page) {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }
    }

    public ZFLoadingPage getContentView() {
        return mContentView;
    }

    protected BaseActivity getAct() {
        // Throws ClassCastException if the host activity is not a BaseActivity.
        return (BaseActivity) super.getActivity();
    }

    protected String getReqTag() {
        return getAct().getReqTag();
    }
}
