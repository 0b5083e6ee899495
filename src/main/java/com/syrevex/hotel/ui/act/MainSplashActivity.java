/*
 * Shows a full-screen splash image, then opens the navigation screen or the main screen depending
 * on a stored install flag. With no network it simply waits 3 seconds. With a network it starts
 * location and polls the application-wide city name from a Timer, leaving as soon as a city
 * appears or after three blank polls. The timer is shared by the polling task and onDestroy, which
 * cancels it (and removes the offline delay) so nothing opens after the screen is gone.
 */
package com.syrevex.hotel.ui.act;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.syrevex.hotel.R;
import com.syrevex.hotel.manager.LocationManager;
import com.syrevex.hotel.ui.HotelApplication;
import com.torvalin.frame.dao.Prefer;
import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.NetworkUtils;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * App闪屏界面
 */
public class MainSplashActivity extends BaseActivity {

    private String mCityName;

    /**
     * Counts the polls that found no city name. Only the timer task reads or changes it.
     */
    private int requestTime;

    private Timer timer;

    private Runnable mJump;// 无网络时延时跳转

    private LocationManager mLocManager;//定位管理

    @Override
    public void init(Bundle savedInstanceState) {
        realData();
    }

    /**
     * 根据是否第一次安装跳转activity
     */
    private void jumpActivity() {
        // Converts pixel size to dp only for the log line. For example, 1080 px at density 3.0 is
        // 360 dp. None of these values affect which screen opens next.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        int wdp = (int) (widthPixels / density);
        int hdp = (int) (heightPixels / density);
        LogU.v("屏幕：w=" + wdp + " h=" + hdp + " density=" + density + "\nwdp=" + widthPixels + " hdp=" + heightPixels);

        // Any stored value other than 1 opens the navigation screen. That includes the default 0
        // when the key was never written.
        if (Prefer.getInstense().getInt("First_install_int", 0) != 1) {
            UIUtils.startAct(MainNavigationActivity.class);
        } else {
            UIUtils.startAct(MainActivity.class);
        }

        // Finishing keeps the splash out of the back stack, so pressing Back on the next screen
        // does not return here.
        finish();
    }

    /**
     * 判断网络 未连接直接延时进入 已连接获取数据
     */
    private void realData() {
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.pic_splash);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(image);

        // Offline there is no location to wait for, so the splash stays up for a fixed 3000 ms.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UIUtils.postDelayed(mJump = new Runnable() {
                @Override
                public void run() {
                    jumpActivity();
                }
            }, 3000);
        } else {
            initCityInfo();
        }
    }

    /**
     * 获取调用接口的城市信息
     */
    private void initCityInfo() {
        // Location is started before polling begins, because the task reads the city name that the
        // application holds.
        initGpsLocation();
        timer = new Timer();
        // The first poll runs at 2200 ms, then one every 1000 ms. If the name stays blank,
        // requestTime becomes 1, then 2, then 3 at 4200 ms; 3 exceeds 2, so the screen moves on
        // anyway. A non-blank name at any poll moves on at once.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mCityName = HotelApplication.getInstance().getCityName();
                if (StringUtils.isBlank(mCityName)) {
                    requestTime++;
                    if (requestTime > 2) {
                        timer.cancel();
                        jumpActivity();
                        return;
                    }
                    return;
                }
                timer.cancel();
                jumpActivity();
            }
        }, 2200, 1000);
    }

    /**
     * 定位
     */
    private void initGpsLocation() {
        if (mLocManager == null) {
            mLocManager = LocationManager.getInstance();
        }
        mLocManager.initLocInfo();
    }

    @Override
    protected void onDestroy() {
        // timer is still null on the offline path, where no Timer is created.
        if (timer != null) {
            timer.cancel();
        }
        UIUtils.getMainHandler().removeCallbacks(mJump);
        super.onDestroy();
    }

}
