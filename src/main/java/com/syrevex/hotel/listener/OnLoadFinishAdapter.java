/*
 * Base for load callbacks that supplies a default error path: the shared loading dialog is
 * dismissed first, then the Volley error goes to ZFLoadingPage.checkError. Subclasses supply
 * onResponse and may override the error path, as LocationManager does.
 */
package com.syrevex.hotel.listener;

import com.android.volley.VolleyError;
import com.syrevex.hotel.utils.DialogTool;
import com.torvalin.frame.listener.OnLoadFinishListener;
import com.torvalin.frame.ui.view.ZFLoadingPage;

public abstract class OnLoadFinishAdapter<T> implements OnLoadFinishListener<T> {
    @Override
    public void onErrorResponse(VolleyError error) {
        DialogTool.newInstance().dismissLoadingDialog();
        ZFLoadingPage.checkError(error);
    }
}
