/*
 * Project-wide static helpers that share no state. They check nickname and password input and
 * return an error message, or an empty string when the input is valid. They pick a dialable number
 * out of a hotel's contact text and compare dotted version strings. They blur a background into a
 * view and set a status-bar-high spacer. They also handle the login flow: a token failure logs the
 * user out, an unauthenticated user is sent to the login screen, and a successful login stores the
 * phone number, the token and the user, then broadcasts the user on EventBus.
 */
package com.syrevex.hotel.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.ui.act.FragContainerActivity;
import com.syrevex.hotel.ui.frag.FragMainLogin;
import com.syrevex.hotel.ui.frag.FragUserCenter;
import com.torvalin.frame.dao.ConsValue;
import com.torvalin.frame.dao.Prefer;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.VersionUtils;

import de.greenrobot.event.EventBus;

/**
 * 公共工具类（项目专用）
 */
public class BoHeUtils {

    /**
     * 是否为正确的昵称
     */
    public static String isNickName(String content) {
        // Blank input is rejected before any character or length check; an empty returned string
        // means valid.
        if (StringUtils.isBlank(content)) {
            return "请输入昵称";
        } else {
            // The first character that is neither Chinese nor a letter, digit or underscore
            // returns the error at once, so the length is checked only after every character
            // passes.
            char[] strs = content.toCharArray();
            for (char str : strs) {
                if (StringUtils.isChineseChar(str) || StringUtils.isCharNumLine(str))
                    continue;
                else
                    return "名字请输入字母数字下划线或中文";
            }
            if (StringUtils.length(content) <= 16)
                return "";
            else
                return "名字长度为8个汉字或16个字符";
        }
    }

    /**
     * 是否为正确的密码
     */
    public static String isPassword(String content) {
        if (!StringUtils.isBlank(content)) {
            if (content.length() >= 6)
                return "";
            else
                return "密码长度不能小于6位";
        } else
            return "密码不能空";
    }

    /**
     * 创建编码过的注册密码
     *
     * @param pass 输入的注册密码
     * @return 编码过后的密码
     */
    public static String createPassword(String pass) {
        return StringUtils.md5(pass);
    }

    /**
     * 从酒店的多个联系电话中取第一个电话
     */
    public static String splitTel(String hotelContact) {
        if (hotelContact != null) {
            // Each separator is tried in turn on the string already narrowed by the earlier ones.
            // For example, "、12,34" splits on "、" to an empty head, so the rest "12,34" is kept,
            // and the "," step then narrows it to "12".
            String[] seperator = new String[]{"、", ",", "，", " "};
            for (String s : seperator) {
                if (hotelContact.contains(s)) {
                    String rest = hotelContact.substring(hotelContact.indexOf(s) + s.length());
                    hotelContact = hotelContact.substring(0, hotelContact.indexOf(s));
                    // When the string starts with the separator, the head is empty, so the text
                    // after the separator is kept instead.
                    if (hotelContact == null || hotelContact.length() < 1) {
                        hotelContact = rest;
                    }
                }
            }
        } else hotelContact = "";
        return hotelContact;
    }

    /**
     * 拨打酒店电话
     */
    public static void hotelCall(JSONObject hotel) {
        // Any exception, for example a null hotel, is ignored and no dialer opens.
        try {
            String tel = splitTel(hotel.getString("hotelContact"));
            if (!StringUtils.isBlank(tel)) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intentC = new Intent(Intent.ACTION_DIAL);
                intentC.setData(Uri.parse("tel:" + tel));
                UIUtils.startAct(intentC);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 将View的高度设为状态栏高度，用来适用沉浸式状态栏
     */
    public static void setHatKit(View view) {
        // Below API 19 the view keeps its height. The view must already have layout params.
        if (VersionUtils.hasKitKat_19()) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = SystemUtils.getStatusBarHeight();
            view.setLayoutParams(params);
        }
    }

    /**
     * version版本号形似："1.2.3"形式
     *
     * @return 比较版本号大小
     * 如果oldVersion大于等于newVersion返回0，
     * 如果newVersion比oldVersion的高位大，则返回该高位的位置数，
     * 如果高位相等（适用同一版本才可用：如： 1.2.3 与 1.2.4.0这样），则返回相同的位置数
     */
    public static int checkVersion(String oldVersion, String newVersion) {
        int result = 0;

        try {
            // Parts are split on literal dots. A part that is not a number makes parseInt throw,
            // and the catch leaves the result at 0.
            String[] oVersionBits = oldVersion.split("\\.");
            String[] nVersionBits = newVersion.split("\\.");

            // The shorter version counts its missing parts as 0, so "1.2" and "1.2.0" are equal
            // and give 0.
            int versionSize = Math.max(oVersionBits.length, nVersionBits.length);
            for (int bitIndex = 0; bitIndex < versionSize; bitIndex++) {

                int oBit = 0;
                if (oVersionBits.length > bitIndex)
                    oBit = Integer.parseInt(oVersionBits[bitIndex]);
                int nBit = 0;
                if (nVersionBits.length > bitIndex)
                    nBit = Integer.parseInt(nVersionBits[bitIndex]);

                // The first differing part decides the result. For "1.2.3" against "1.3", the
                // parts at index 0 are equal and 2 < 3 at index 1, so the result is 2. For "1.3"
                // against "1.2.9", the old version is higher at index 1, so the loop stops with 0.
                if (oBit < nBit) {
                    result = bitIndex + 1;
                    break;
                } else if (oBit > nBit) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Blur算法模糊背景
     *
     * @param context 当前activity
     * @param bkg     需要模糊的背景
     * @param view    模糊后view
     */
    @SuppressWarnings("deprecation")
    public static void blur(Context context, Bitmap bkg, View view) {
        try {
            // The blur runs on a copy 1/10 the view's size, so radius 3 acts like a much wider
            // blur once it is stretched back. A 1080×300 view gives a 108×30 overlay.
            float scaleFactor = 10;
            float radius = 3;

            // The view must already be measured. A zero size makes createBitmap throw, the catch
            // swallows it, and no background is set.
            Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(overlay);
            // Shifting by the view's scaled left and top puts the part of bkg behind the view at
            // the overlay's origin. The scale then draws bkg at 1/10, and the filter flag smooths
            // the downsampling.
            canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
            canvas.scale(1 / scaleFactor, 1 / scaleFactor);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bkg, 0, 0, paint);

            RenderScript rs = RenderScript.create(context);

            Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);

            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(
                    rs, overlayAlloc.getElement());

            blur.setInput(overlayAlloc);

            blur.setRadius(radius);

            blur.forEach(overlayAlloc);

            // The blurred pixels are written back into overlay before it becomes the background.
            // The RenderScript context is destroyed only after this copy.
            overlayAlloc.copyTo(overlay);

            view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), overlay));

            rs.destroy();
        } catch (Exception ex) {
        }
    }

    /**
     * 处理Token失效的情况
     *
     * @param obj    HTTP返回的JSON
     * @param isShow 是否弹框提示
     */
    public static boolean isTokenProblem(JSONObject obj, boolean isShow) {
        boolean tp = false;
        // A null response is never treated as a token problem and returns false.
        if (obj != null && Model.isTokenProblem(obj)) {

            // The logout runs before the optional toast, whether or not the toast is shown.
            FragUserCenter.onLogout();

            if (isShow)
                UIUtils.showToastSafe("登录已过期");
            tp = true;
        }
        return tp;
    }

    /**
     * 处理没有登录的情况
     *
     * @param isShow 是否弹框提示
     */
    public static void goToLogin(boolean isShow) {
        if (isShow)
            UIUtils.showToastSafe("请先登录");
        login();
    }

    /**
     * 跳转登录页面
     */
    public static void login() {
        Intent intent = new Intent(UIUtils.getContext(), FragContainerActivity.class);
        intent.putExtra("in_frag_title", "登录");
        // The title and the fragment class are passed as extras for FragContainerActivity.
        intent.putExtra("in_frag_clazz", FragMainLogin.class);
        UIUtils.startAct(intent);
    }

    /**
     * 登录成功后保存用户信息
     *
     * @param user  用户信息
     * @param phone 用户手机号
     */
    public static void onLoginSuccessToSave(User user, String phone) {

        // A blank phone leaves any previously saved phone untouched.
        if (!StringUtils.isBlank(phone))
            Prefer.getInstense().putString(ConsValue.Key.KEY_LOGIN_PHONE, phone);

        // A null user stores an empty token, and Config then holds null.
        Prefer.getInstense().putString(ConsValue.Key.KEY_TOKEN, user == null ? "" : user.getToken());

        Config.setUser(user);
        // The user is posted only after it has been saved and set, so subscribers see the stored
        // state.
        EventBus.getDefault().post(user);
    }
}
