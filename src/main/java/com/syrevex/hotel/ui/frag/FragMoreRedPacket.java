/*
 * A red packet page whose checkResult reports Empty for any data it receives; createSuccessView
 * returns only a bare TextView with no content set.
 */
package com.syrevex.hotel.ui.frag;

import android.view.View;
import android.widget.TextView;

import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.ui.view.ZFLoadingPage;
import com.torvalin.frame.utils.LogU;

public class FragMoreRedPacket extends BaseFragment {

    @Override
    protected View createSuccessView() {
        LogU.i("我的红包");
        return new TextView(getActivity());
    }

    @Override
    public ZFLoadingPage.LoadResult checkResult(Object data) {

        return ZFLoadingPage.LoadResult.Empty;
    }
}
