/*
 * Profile screen that shows the cached user's avatar and nickname and lets the user change the
 * avatar, open the nickname and password editors, or log out. An avatar change runs from the head
 * click through showAlertDialog, a camera or gallery pick via PhotoUtilsFinal, onActivityResult
 * and uploadFile. It then calls submitUserInfo with the uploaded id and finishes in
 * onChangeFinish, which saves the updated User to Config and posts it on EventBus. mNickName and
 * mPortraitId carry the pending change from submitUserInfo to onChangeFinish. Logout clears the
 * stored token, the user and the attention ids, posts an empty User and revokes QQ, Sina and
 * WeChat authorization.
 */
package com.syrevex.hotel.ui.frag;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.ui.HotelApplication;
import com.syrevex.hotel.ui.act.ChangePasswordActivity;
import com.syrevex.hotel.ui.dialog.MMAlert;
import com.syrevex.hotel.ui.view.ZFDialog;
import com.syrevex.hotel.utils.BoHeUtils;
import com.syrevex.hotel.utils.DialogTool;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.dao.Prefer;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.utils.FileUtils;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.NetworkUtils;
import com.torvalin.frame.utils.PhotoUtilsFinal;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FragUserCenter extends BaseFragment<User> implements TextView.OnEditorActionListener {

    /**
     * Request code of the ChangePasswordActivity launch in nickname mode (From_nick). On return,
     * the nickname is re-read from Config.
     */
    private static final int REQ_MODIFY_NICK = 3001;

    /**
     * Local copy of Config.userInfo(), re-read before each submit and when the nickname editor
     * returns.
     */
    private User mUserInfo;
    private TextView account;

    /**
     * Path generated each time a camera or gallery item is chosen; onActivityResult reads the
     * picked image from it.
     */
    private String mPicFile;
    /**
     * Stays null until the user picks a source, so onActivityResult skips photo handling before
     * that.
     */
    private PhotoUtilsFinal mPhotoUtilsFinal;

    private ImageView loginviewHead;
    /**
     * Pending values for the current change request; onChangeFinish applies the nickname if set,
     * otherwise the picture.
     */
    private String mNickName, mPortraitId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onViewCreated calls methods on this without a null check, so a user must be stored in
        // Config when the screen opens.
        mUserInfo = Config.userInfo();
        // 注册微信平台
        UMWXHandler wxHandler = new UMWXHandler(getAct(), "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxHandler.addToSocialSDK();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base root is a FrameLayout, a 5dp shadow image is added last, so it draws at
        // the top edge over the content.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (root instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) root;

            ImageView imageShadow = new ImageView(getAct());
            imageShadow.setImageResource(R.drawable.sd_action_bar_bottom);
            frame.addView(imageShadow, FrameLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(5));

        }

        return root;
    }

    @Override
    protected View createSuccessView() {
        View view = UIUtils.inflate(R.layout.frag_user_info_center);
        loginviewHead = (ImageView) view.findViewById(R.id.loginview_head);
        account = (TextView) view.findViewById(R.id.account_id);

        // Clicks go to this fragment's onClick, which dispatches on view id.
        view.findViewById(R.id.password_view).setOnClickListener(this);
        view.findViewById(R.id.login_out).setOnClickListener(this);
        view.findViewById(R.id.send_view).setOnClickListener(this);
        loginviewHead.setOnClickListener(this);

        return view;
    }

    public void onViewCreated(View content, Bundle savedInstanceState) {
        super.onViewCreated(content, savedInstanceState);
        // The avatar loads only for a non-empty picture; otherwise the layout's default image
        // stays.
        String picture = TextUtils.isEmpty(mUserInfo.getPicture()) ? "" : mUserInfo.getPicture();
        if (!TextUtils.isEmpty(picture)) {
            ImageLoaderHelper.loadImageAvatar(loginviewHead, picture, true);
        }
        if (!TextUtils.isEmpty(mUserInfo.getNickName())) {
            account.setText(mUserInfo.getNickName());
        }
    }

    /**
     * Dismisses the loading dialog first, whatever the outcome. On success with a pending nickname
     * "Tom" and a null picture, only the nickname changes. For an avatar change the third-party
     * URL is emptied and the new picture is loaded. The User is then saved and posted. On failure,
     * a token problem finishes the activity; any other failure shows a retry toast.
     */
    private OnLoadFinishAdapter<JSONObject> onChangeFinish = new OnLoadFinishAdapter<JSONObject>() {
        @Override
        public void onResponse(JSONObject obj) {
            DialogTool.newInstance().dismissLoadingDialog();
            if (obj != null && Model.isAvailable(obj)) {
                if (!StringUtils.isBlank(mNickName)) {
                    mUserInfo.setNickName(mNickName);
                } else if (!StringUtils.isBlank(mPortraitId)) {
                    mUserInfo.setPicture(mPortraitId);
                    mUserInfo.setThirdUrl("");
                    ImageLoaderHelper.loadImageAvatar(loginviewHead, mPortraitId);
                }
                Config.setUser(mUserInfo);
                EventBus.getDefault().post(mUserInfo);
                UIUtils.showToastSafe("修改成功");
            } else if (!BoHeUtils.isTokenProblem(obj, true)) {
                UIUtils.showToastSafe("修改失败，请重试");
            } else {
                getAct().finish();
            }
        }

    };

    /**
     * editText输入监听
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Input is trimmed, so whitespace-only text counts as blank and sends no request.
        String nick = v.getText().toString().trim();
        if (StringUtils.isBlank(nick)) {
            UIUtils.showToastSafe("请输入新昵称");
        } else {
            submitUserInfo(nick, null);
        }
        // Returning false leaves the editor action unconsumed, so default handling still runs.
        return false;
    }


    /**
     * Re-reads the user so the request carries the latest ids. A blank nickname is sent as "", and
     * a blank picture falls back to the current one. Example: an avatar upload calls this with
     * (null, "abc"), sending nickName "" and picture "abc".
     */
    private void submitUserInfo(String nick, String pic) {
        mUserInfo = Config.userInfo();
        mNickName = nick;
        mPortraitId = pic;
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserInfo.getUserId());
        params.put("openId", mUserInfo.getOpenId());
        params.put("phoneNumber", mUserInfo.getPhoneNumber());
        params.put("nickName", StringUtils.isBlank(nick) ? "" : nick);
        params.put("picture", StringUtils.isBlank(pic) ? mUserInfo.getPicture() : mPortraitId);

        RequestApi.changeUserInfo(getReqTag(), params, onChangeFinish);
    }

    /**
     * Static so it can run after the activity is finished. The token is removed from both
     * preferences and Config before the empty User is posted, so subscribers see a logged-out
     * state.
     */
    public static void onLogout() {
        BoHeUtils.login();
        // 删除token
        Prefer.getInstense().remove("KEY_TOKEN");
        Config.setToken(null);
        Config.setUser(null);

        User logout = new User();
        HotelApplication.getInstance().getAttentionIds().clear();
        EventBus.getDefault().post(logout);// 发送空的用户事件
        deleteAuth();
    }

    /**
     * Uses the application context because no fragment instance is available. The WeChat handler
     * is added before the WEIXIN deletion, and one listener logs whether each of the three
     * revocations returned status 200.
     */
    private static void deleteAuth() {
        SocializeListeners.SocializeClientListener clientListener = new SocializeListeners.SocializeClientListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, SocializeEntity socializeEntity) {
                if (status == 200) {
                    LogU.i("删除成功.");
                } else {
                    LogU.i("删除失败.");
                }
            }
        };
        final String DESCRIPTOR = "com.umeng.login";
        UMSocialService mController = UMServiceFactory.getUMSocialService(
                DESCRIPTOR);
        UMWXHandler wxHandler = new UMWXHandler(UIUtils.getContext(), "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxHandler.addToSocialSDK();
        mController.deleteOauth(UIUtils.getContext(), SHARE_MEDIA.QQ, clientListener);
        mController.deleteOauth(UIUtils.getContext(), SHARE_MEDIA.SINA, clientListener);
        mController.deleteOauth(UIUtils.getContext(), SHARE_MEDIA.WEIXIN, clientListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginview_head:// 编辑头像
                // Without a network the source menu is not shown, since the picked image would be
                // uploaded.
                if (NetworkUtils.isAvailable(getActivity())) {
                    showAlertDialog(getActivity());
                } else {
                    UIUtils.showToastSafe("请检查网络");
                }
                break;
            case R.id.send_view:
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                intent.putExtra("base_in_from", ChangePasswordActivity.From_nick);
                // Started for a result so onActivityResult can re-read the changed nickname.
                startActivityForResult(intent, REQ_MODIFY_NICK);
                break;
            case R.id.password_view:
                Intent intentPwd = new Intent(getActivity(), ChangePasswordActivity.class);
                // Started without a result code; nothing here refreshes after a password change.
                startActivity(intentPwd);
                break;
            case R.id.login_out:
                clickLogout();
                break;
        }
        // Runs for every click after the local handling.
        super.onClick(v);
    }

    /**
     * Only the dialog's positive button logs out. It finishes the activity first, then sends the
     * logout request without a listener. The missing-user exception is swallowed so local cleanup
     * in onLogout still runs. Pending nickname and picture values are cleared so no later response
     * applies them.
     */
    private void clickLogout() {
        new ZFDialog(getActivity())
                .setMessage("确定要退出吗？")
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentActivity act = getActivity();
                        if (act != null) {
                            act.finish();
                        }
                        Map<String, String> params = new HashMap<>();
                        try {
                            params.put("userId", Config.userInfo().getUserId());
                        } catch (Exception e) {
                        }
                        mNickName = mPortraitId = null;
                        RequestApi.logout(getReqTag(), params, null);
                        onLogout();
                    }
                })
                .show();

    }

    /**
     * 弹出对话框
     */
    public Dialog showAlertDialog(Activity context) {
        // Menu items come from R.array.camera_item; index 0 opens the camera and 1 the gallery,
        // and any other index only generates a new path. The fragment is passed to PhotoUtilsFinal
        // so the pick result returns to this onActivityResult.
        Dialog mDialog = MMAlert.showAlert(context, context.getResources().getStringArray(R.array.camera_item),
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        mPicFile = FileUtils.getCachePicFile();// 图片缓存路径
                        switch (whichButton) {
                            case 0:
                                mPhotoUtilsFinal = new PhotoUtilsFinal(FragUserCenter.this, new File(mPicFile));
                                mPhotoUtilsFinal.getPhotoFromCamera();
                                break;
                            case 1:
                                mPhotoUtilsFinal = new PhotoUtilsFinal(FragUserCenter.this, new File(mPicFile));
                                mPhotoUtilsFinal.getPhotoFromGallery();
                                break;
                        }
                    }
                });
        return mDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The nickname is re-read whatever the result code; a missing user is caught and only
        // printed.
        if (requestCode == REQ_MODIFY_NICK) {
            try {
                mUserInfo = Config.userInfo();
                account.setText(mUserInfo.getNickName());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            LogU.d("frag onActivityResult");
            if (mPhotoUtilsFinal != null) {
                // Only a return value of 2 leads to an upload, and a file of 100 bytes or less
                // counts as a failed pick.
                int ret = mPhotoUtilsFinal.onAResult(requestCode, data);
                if (ret == 2) {
                    File file = new File(mPicFile);
                    if (file.exists() && file.length() > 100) {
                        uploadFile(file);
                    } else {
                        UIUtils.showToastSafe("取图失败");
                    }
                }
            }
        }

    }

    /**
     * Shows the loading dialog, then uploads the file. A response with a non-blank "vo" supplies
     * the picture id for the profile update; anything else closes the dialog and shows a failure
     * toast.
     */
    private void uploadFile(File file) {
        OnLoadFinishAdapter<JSONObject> onFinish = new OnLoadFinishAdapter<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (Model.isAvailable(response) && !StringUtils.isBlank(response.getString("vo"))) {
                    mPortraitId = response.getString("vo");
                    // The loading dialog stays open across the follow-up request and is closed in
                    // onChangeFinish.
                    submitUserInfo(null, mPortraitId);
                } else {
                    DialogTool.newInstance().dismissLoadingDialog();
                    UIUtils.showToastSafe("上传失败");
                }
            }
        };
        DialogTool.newInstance().loadingDialog(getActivity());
        RequestApi.uploadFile(file, getReqTag(), onFinish);
    }

}
