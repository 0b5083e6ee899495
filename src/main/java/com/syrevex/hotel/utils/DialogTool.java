package com.syrevex.hotel.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.syrevex.hotel.R;
import com.torvalin.frame.utils.UIUtils;

/**
 * Builds a dialog that shows a looping frame animation while work is pending. One shared instance
 * comes from newInstance. It keeps only the dialog most recently made by loadingDialog, and
 * dismissLoadingDialog closes that one. The shorter overloads default both cancelable and isShow
 * to true.
 */
public class DialogTool {
    /**
     * Created lazily on the first newInstance call and reused afterwards.
     */
    public static DialogTool mDialogTool = null;
    /**
     * Each loadingDialog call replaces this field. An earlier dialog still on screen can then no
     * longer be closed through dismissLoadingDialog.
     */
    private Dialog loadDialog;

    public static DialogTool newInstance() {

        if (null == mDialogTool) {
            mDialogTool = new DialogTool();
        }
        return mDialogTool;
    }

    public Dialog loadingDialog(Context context) {
        return loadingDialog(context, true);
    }

    public Dialog loadingDialog(Context context, boolean cancelable) {
        return loadingDialog(context, cancelable, true);
    }

    /**
     * 创建并显示loading对话框 *
     *
     * @return Dialog
     */
    public Dialog loadingDialog(Context context, boolean cancelable, boolean isShow) {

        loadDialog = new Dialog(context, R.style.MyDialog);
        View view = UIUtils.inflate(R.layout.pending);

        ImageView imageLoading = (ImageView) view.findViewById(R.id.image);

        // Seventeen frames at 50 ms each give one 850 ms cycle.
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

        imageLoading.setImageDrawable(animationDrawable);
        animationDrawable.start();
        // Turning off one-shot makes the animation loop for as long as the dialog shows.
        animationDrawable.setOneShot(false);

        loadDialog.setContentView(view);
        // Only touches outside the dialog are affected. setCancelable is not called, so the back
        // key keeps the Dialog default.
        loadDialog.setCanceledOnTouchOutside(cancelable);

        // With isShow false the dialog is returned unshown, for the caller to show later.
        if (isShow && loadDialog != null && !loadDialog.isShowing())
            loadDialog.show();

        return loadDialog;
    }

    /**
     * 关闭进度提示框
     **/
    public void dismissLoadingDialog() {
        // Dismissing only when showing avoids calling dismiss on a dialog that is already closed.
        if ((this.loadDialog != null) && (this.loadDialog.isShowing()))
            this.loadDialog.dismiss();
    }
}
