/*
 * FrameLayout that stacks five state views (loading, empty, error, no network and success) and
 * shows only the one matching mState. Construction builds all five through overridable factories
 * and then calls showView, which starts load while the state is still unloaded. load is expected
 * to report through onResponse, which checkResult maps to a state, or through onErrorResponse,
 * which shows a toast and picks the error or no-network state; both then refresh visibility.
 */
package com.torvalin.frame.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.torvalin.frame.listener.OnLoadFinishListener;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.NetworkUtils;
import com.torvalin.frame.utils.UIUtils;

public abstract class ZFLoadingPage<T> extends FrameLayout implements
        OnLoadFinishListener<T> {

    protected static final int State_Unload = -1;
    protected static final int State_Loading = 1;
    protected static final int State_Success = 2;
    protected static final int State_Empty = 3;
    protected static final int State_Error = 4;
    protected static final int State_Error_Net = 5;
    /**
     * Holds one of the State_ constants and starts at State_Unload.
     */
    protected int mState;

    /**
     * 当前页面的状态
     */
    public enum LoadResult {
        /**
         * Each constant carries the matching State_ value, so onResponse can store getValue()
         * directly into mState; Loading, for example, gives 1.
         */
        Loading(State_Loading), Success(State_Success), Empty(State_Empty), Error(
                State_Error), Error_Net(State_Error_Net);
        private int value;

        LoadResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private View mViewLoading;
    private View mViewError;
    private View mViewEmpty;
    private View mViewSuccess;
    private View mViewErrorNet;

    public ZFLoadingPage(Context context) {
        super(context);
        initializeView();
    }

    private void initializeView() {
        setBackgroundColor(Color.WHITE);
        int wid = LayoutParams.MATCH_PARENT, hei = LayoutParams.MATCH_PARENT;
        // The state must be unloaded before showView so that the first call starts the load.
        mState = State_Unload;
        // 当前视图静止状态
        mViewErrorNet = createErrorNetView();
        addView(mViewErrorNet, new FrameLayout.LayoutParams(wid, hei));
        mViewError = createErrorView();
        addView(mViewError, new FrameLayout.LayoutParams(wid, hei));
        mViewEmpty = createEmptyView();
        addView(mViewEmpty, new FrameLayout.LayoutParams(wid, hei));
        mViewLoading = createLoadingView();
        addView(mViewLoading, new FrameLayout.LayoutParams(wid, hei));
        mViewSuccess = createSuccessView();
        // Added last, the success view sits on top of the stack, though only one child is visible
        // at a time.
        addView(mViewSuccess, new FrameLayout.LayoutParams(wid, hei));

        // Example: if load calls onResponse(null) at once and checkResult returns Success,
        // showView sees Unload and runs load, mState becomes 2, and the nested showView shows the
        // success view; the outer call then applies the same state.
        showView();
    }

    // 对外公布的方法，触发究竟由什么状态
    public void showView() {
        if (mState == State_Unload) {
            // Loading runs before the visibility updates, so a synchronous result is already in
            // mState when they run.
            load(this);
        }
        mViewSuccess.setVisibility(mState == State_Success ? View.VISIBLE
                : View.GONE);
        mViewEmpty
                .setVisibility(mState == State_Empty ? View.VISIBLE : View.GONE);
        mViewError
                .setVisibility(mState == State_Error ? View.VISIBLE : View.GONE);
        mViewErrorNet.setVisibility(mState == State_Error_Net ? View.VISIBLE
                : View.GONE);
        mViewLoading
                .setVisibility(mState == State_Loading || mState == State_Unload ? View.VISIBLE
                        : View.GONE);
    }

    protected abstract void load(final ZFLoadingPage page);

    @Override
    public void onResponse(T response) {
        //如果是null,表示开始或点击重试
        // 使用枚举来确定当前的状态。
        LoadResult result = checkResult(response);
        mState = result.getValue();
        showViewSafe();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        checkError(error);
        // Network availability, not the error type, decides between the two error views; a timeout
        // while online gives State_Error.
        mState = !NetworkUtils.isAvailable(getContext()) ? State_Error_Net
                : State_Error;
        showViewSafe();
    }

    public static void checkError(VolleyError error) {
        String msg = "请求失败";
        // A null error keeps the generic message and logs nothing.
        if (error != null) {
            if (error instanceof TimeoutError) {
                msg = "请求超时，请稍后重试";
            } else if (error instanceof NetworkError) {
                msg = "网络出错，检查网络";
            } else if (error instanceof ServerError) {
                msg = "服务器开小差了，请稍后";
            }
            // Logs the error class with the HTTP status code, or an empty string when there is no
            // network response.
            LogU.d(error.getClass().getSimpleName() + "="
                    + (error.networkResponse == null ? ""
                    : error.networkResponse.statusCode));
        }
        UIUtils.showToastSafe(msg);
    }

    protected abstract LoadResult checkResult(T response);

    private void showViewSafe() {
        // Off the main thread mState still changes, but the views stay as they are until showView
        // is next called.
        if (UIUtils.isRunInMainThread()) {
            showView();
        }
    }

    /**
     * 初始化正在加载页面
     */
    protected View createLoadingView() {
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setBackgroundColor(Color.WHITE);
        rl.setGravity(Gravity.CENTER);
        ProgressBar pb = new ProgressBar(getContext());
        rl.addView(pb);
        return rl;
    }

    /**
     * 初始化得到一个空页面
     */
    protected View createEmptyView() {
        return getTextView("没有数据");
    }

    /**
     * 初始化得到一个错误页面
     */
    protected View createErrorView() {
        return getTextView("数据请求失败");
    }

    /**
     * 初始化得到一个错误网络页面
     */
    protected View createErrorNetView() {
        return getTextView("网络错误");
    }

    /**
     * Default state page: a text view with black, centred text.
     */
    private TextView getTextView(String msg) {
        TextView tv1 = new TextView(getContext());
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tv1.setText(msg);
        return tv1;
    }

    /**
     * 初始化成功页面
     */
    protected abstract View createSuccessView();

    /**
     * Returns the view that createSuccessView made during construction.
     */
    public View getSuccessView() {
        return mViewSuccess;
    }
}
