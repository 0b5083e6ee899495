/*
 * Runs the app's main screen, where a left drawer menu swaps content fragments in one container
 * and a shared action bar fragment is hidden on the home page and shown on the others. init builds
 * the action bar and home fragment, then the drawer menu. It registers a connectivity receiver
 * only when there is no city name and no network. load then checks the stored token and asks the
 * server for a newer version. User events from EventBus rebuild the drawer menu, then either
 * reload followed hotel ids or return to the home page. mCurrentFrag is the state that navigation,
 * onStart and the logout path share.
 */
package com.syrevex.hotel.ui.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.dao.CacheUtils;
import com.syrevex.hotel.events.EvAttentionIdGot;
import com.syrevex.hotel.events.EvCityChange;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.manager.LocationManager;
import com.syrevex.hotel.model.AttentionData;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.ui.HotelApplication;
import com.syrevex.hotel.ui.frag.FragActionBar;
import com.syrevex.hotel.ui.frag.FragHomeRecycler;
import com.syrevex.hotel.ui.frag.FragUserCenter;
import com.syrevex.hotel.ui.frag.FragmentFactory;
import com.syrevex.hotel.ui.view.ZFDialog;
import com.syrevex.hotel.utils.BoHeUtils;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.dao.Prefer;
import com.torvalin.frame.manager.ActivityManager;
import com.torvalin.frame.manager.NotifyDownload;
import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.NetworkUtils;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.VersionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, FragHomeRecycler.OnClickLeftMenu {

    /** 导航栏视图  */
    private FragActionBar mActionBar;
    /**
     * Holds the navigation view on its left side; the back key, the menu key and the toolbar's
     * left icon all open or close it.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Its menu is cleared and inflated again by setMenuViewData whenever the login state is shown.
     */
    private NavigationView mNavigationView;

    /** 首页Fragment  */
    private FragHomeRecycler mFragmentHome;
    /** 当前的页面  */
    private Fragment mCurrentFrag;

    /** 网络状态监听  */
    private MyNetWorkReceiver mNetReceiver;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.act_main);
        // Unregistered in onDestroy; this registration is what lets onEventMainThread(User)
        // receive login changes.
        EventBus.getDefault().register(this);

        // Runs before the other steps because it sets mActionBar and mCurrentFrag, which
        // onNavigationItemSelected reads.
        initializeActionBar();
        initializeNavigationView();
        initializeCityInfo();
    }

    @Override
    public void load() {
        // Both calls start network requests tagged with getReqTag(); their results arrive later in
        // the listeners.
        loginByToken();
        checkNewVersion();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looks the action bar fragment up again and hides it while the home page is current.
        // commitAllowingStateLoss keeps the commit from throwing if the state was already saved.
        if (mCurrentFrag instanceof FragHomeRecycler) {
            mActionBar = (FragActionBar) getSupportFragmentManager().findFragmentById(R.id.custom_toolbar);
            getSupportFragmentManager().beginTransaction().hide(mActionBar).commitAllowingStateLoss();
        }
        System.gc();
    }

    /**
     * 检查更新
     */
    private void checkNewVersion() {
        // Version the user chose to skip with "暂不更新" (saved in onHasNewVersion); the empty default
        // means no version is skipped.
        final String jumpVerName = Prefer.getInstense().getString("KeyCfg_jumpVer", "");
        final String downVersion = UIUtils.getContext().getPackageInfo().versionName;
        RequestApi.getNewVersion(getReqTag(), new OnLoadFinishAdapter<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                JSONObject vo = Model.getVo(response);
                if (vo != null) {
                    String upVersion = vo.getString("version");
                    String mVersionDownUrl = vo.getString("url");
                    // 跳过不再提示的，
                    if (!StringUtils.isEquals(jumpVerName, upVersion)) {
                        // Only a positive result shows the dialog. onHasNewVersion treats 1 as a
                        // required update and any other positive value as optional.
                        int compare = BoHeUtils.checkVersion(downVersion, upVersion);
                        if (compare > 0) {
                            onHasNewVersion(compare, upVersion, mVersionDownUrl);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogU.d("check version error");
            }
        });
    }

    /**
     * When result is 1, both buttons end the app through ActivityManager.finish, the positive one
     * after starting the download. Otherwise the negative button stores verName, so
     * checkNewVersion stays silent for that version from then on.
     */
    public void onHasNewVersion(final int result, final String verName, final String url) {
        ZFDialog dialog = new ZFDialog(this).setMessage("发现新版本，是否更新？")
                .setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NotifyDownload download = new NotifyDownload(getActivity());
                        download.downAndNotify(url);
                        UIUtils.showToastSafe("正在下载");
                        if (result == 1) {
                            ActivityManager.finish();
                        }
                    }
                }).setNegativeButton(result == 1 ? "退出" : "暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (result == 1) {
                            ActivityManager.finish();
                        } else {
                            Prefer.getInstense().putString("KeyCfg_jumpVer", verName);
                        }
                    }
                });
        // The required-update dialog can't be cancelled; the optional one only stops being
        // dismissed by a touch outside it.
        if (result == 1) {
            dialog.setCancelable(false);
        } else {
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    /** 重新获取用户信息  */
    private void loginByToken() {
        // A request is sent only when both a token and a stored user id exist; otherwise followed
        // ids are not refreshed here.
        if (!StringUtils.isBlank(Config.getToken()) ) {
            if (Config.userInfo() != null && !StringUtils.isBlank(Config.userInfo().getUserId())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", Config.userInfo().getUserId());
                OnLoadFinishAdapter<JSONObject> listener = new OnLoadFinishAdapter<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response that is not available is taken as an expired login, so the
                        // user is logged out. Otherwise the followed hotels are loaded.
                        boolean available = Model.isAvailable(response);
                        if (!available) {
                            UIUtils.showToastSafe("登录已过期");
                            FragUserCenter.onLogout();
                        } else {
                            loadAttentionData();
                        }
                    }
                };
                RequestApi.loginByToken(getReqTag(), params, listener);
            }

        }
    }

    /** 加载用户关注的酒店信息, 保持数据的统一  */
    private void loadAttentionData() {
        // Called after a successful token check and from onEventMainThread when a logged-in user
        // is posted.
        User user = Config.userInfo();
        if (user != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", user.getUserId());
            RequestApi.loadAttentions(getReqTag(), params, new OnLoadFinishAdapter<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null && Model.isAvailable(response)) {
                        try {
                            // Parses the whole response again into AttentionData. Any exception is
                            // swallowed, which leaves the cached and in-memory ids as they were.
                            AttentionData result = JSON.parseObject(response.toJSONString(), AttentionData.class);
                            if (result != null && result.getVo() != null) {
                                // The same list goes to the local cache and to the application's
                                // collection. Clearing before addAll replaces the old ids instead
                                // of merging them.
                                List<Integer> sets = new ArrayList<Integer>();
                                sets.addAll(result.getVo());
                                /*
                                 * 保存关注的id到本地
                                 */
                                CacheUtils.attentionSave(sets);
                                HotelApplication.getInstance().getAttentionIds().clear();
                                HotelApplication.getInstance().getAttentionIds().addAll(sets);
                                // 发送消息，通知Fragment更新
                                EventBus.getDefault().post(new EvAttentionIdGot());
                            }
                        } catch (Exception e) {}
                    } else {
                        // Failed responses, including a null one, are handed to
                        // BoHeUtils.isTokenProblem with true.
                        BoHeUtils.isTokenProblem(response, true);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogU.d("获取关注酒店失败");
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Only the drawer header is handled here; every click still reaches super.onClick.
        switch (v.getId()) {
            case R.id.llHeader:
                onClickMenuHeader();
                break;
        }
        super.onClick(v);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The user item opens the user center in FragContainerActivity without checking login, and
        // the drawer is not closed on this path.
        if (menuItem.getItemId() == R.id.left_user) {
            // 点击头像跳转到个人页面
            Intent intent = new Intent(getActivity(), FragContainerActivity.class);
            intent.putExtra("in_frag_clazz", FragUserCenter.class);
            intent.putExtra("in_frag_title", "个人信息");
            UIUtils.startAct(intent);
        } else {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            // Compared by identity with mCurrentFrag, so choosing the page already shown does
            // nothing when the factory returns the same instance for that id.
            Fragment fragment = FragmentFactory.createFragment(menuItem.getItemId());
            if (fragment != mCurrentFrag) { // 非当前页
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                        .hide(mCurrentFrag);
                // A fragment that was already added is shown again, which keeps its state; a new
                // one is added to R.id.container.
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.container, fragment);
                }
                // The home page is shown without the action bar; every other page gets the bar
                // with the menu item's title set below.
                if (fragment instanceof FragHomeRecycler) {
                    transaction.hide(mActionBar);
                } else {
                    transaction.show(mActionBar);
                }
                transaction.commitAllowingStateLoss();
                mActionBar.setTitle(menuItem.getTitle().toString());
                mCurrentFrag = fragment;
            }
        }
        // Returning false leaves NavigationView from marking the item as checked.
        return false;
    }

    /**
     * EventBus delivers User posts here on the main thread. A logged-in user reloads followed
     * hotels. Otherwise, unless home is already current, the home item of the freshly inflated
     * menu is selected to switch back.
     */
    public void onEventMainThread(User user) {
        boolean isLogin = setMenuViewData(user);
        if (isLogin) {
            loadAttentionData();
        } else {
            if (!(mCurrentFrag instanceof FragHomeRecycler)) {
                onNavigationItemSelected(mNavigationView.getMenu().findItem(R.id.left_index));
            }
        }
    }

    /**
     * 根据登陆与否,设置头部不同的显示数据
     */
    private boolean setMenuViewData(User user) {
        // Clearing first is needed because inflateMenu adds items to what is already there, which
        // would mix both menus.
        mNavigationView.getMenu().clear();

        // A user only counts as logged in with a non-blank id; null or a blank id selects the
        // logged-out menu.
        boolean isLogin = user != null && !StringUtils.isBlank(user.getUserId());

        mNavigationView.inflateMenu(isLogin ? R.menu.menu_login : R.menu.menu_un_login);

        ImageView imageView = (ImageView) mNavigationView.findViewById(R.id.imgHeader);
        TextView textNick = (TextView) mNavigationView.findViewById(R.id.textNick);

        // Logged out shows the str_line placeholder text; the avatar is loaded with an empty path
        // when user is null.
        textNick.setText(isLogin ? user.getNickName() : UIUtils.getString(R.string.str_line));
        ImageLoaderHelper.loadImageAvatar(imageView, user == null ? "" : user.getPicture(), true);
        return isLogin;
    }

    /**
     * 当点击侧边栏的头像时, 如果用户登陆了进入用户信息界面
     * 否则显示登陆界面
     */
    private void onClickMenuHeader() {
        // Only a null user is sent to login; a stored user goes to the user center even if its id
        // is blank.
        if (Config.userInfo() == null) {
            BoHeUtils.login();
        } else {
            Intent intent = new Intent(getActivity(), FragContainerActivity.class);
            intent.putExtra("in_frag_clazz", FragUserCenter.class);
            intent.putExtra("in_frag_title", "个人信息");
            UIUtils.startAct(intent);
        }

    }

    /** 初始化导航栏视图  */
    private void initializeActionBar() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mActionBar = (FragActionBar) fragmentManager.findFragmentById(R.id.custom_toolbar);
        // The click listener checks the view id, so only the action_top_left view opens the
        // drawer.
        mActionBar.setStatusAdapter();

        mActionBar.setLeftImage(R.drawable.ic_menu_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.action_top_left) {
                    onClickLeftMenu(Gravity.LEFT);
                }
            }
        });

        // Home is built through the same factory id that the drawer's home item uses, so selecting
        // that item can find the same instance. It is also the first current page.
        mCurrentFrag = mFragmentHome = (FragHomeRecycler) FragmentFactory.createFragment(R.id.left_index);
        // The bar starts hidden because home is the first page; replace puts home into the
        // container.
        fragmentManager.beginTransaction().hide(mActionBar).replace(R.id.container, mFragmentHome)
                .addToBackStack(null).commit();
    }

    /** 初始化左侧菜单视图  */
    private void initializeNavigationView() {
        mDrawerLayout = (DrawerLayout) getViewById(R.id.drawerLayout);
        mNavigationView = (NavigationView) getViewById(R.id.navigationView);
        // 设置侧边栏宽度
        ViewGroup.LayoutParams layoutParams = mNavigationView.getLayoutParams();
        // The drawer is made four fifths of the screen width, e.g. 1080 px gives 864 px.
        layoutParams.width = (int) (SystemUtils.getWidthpx() / 5f * 4);
        mNavigationView.setLayoutParams(layoutParams);

        mNavigationView.setNavigationItemSelectedListener(this);
        mNavigationView.findViewById(R.id.llHeader).setOnClickListener(this);
        // On KitKat and later the header's parent layout is padded by the status bar height, so
        // its content starts below the status bar.
        if (VersionUtils.hasKitKat_19()) {
            // 4.4以上, 设置显示沉浸式导航的布局
            LinearLayout llHeader = (LinearLayout) mNavigationView.findViewById(R.id.textNick).getParent();
            llHeader.setPadding(0, SystemUtils.getStatusBarHeight(), 0, 0);
        }
        // The first menu and header come from the stored user, before any User event arrives.
        setMenuViewData(Config.userInfo());
    }

    /** 初始化城市信息, 当定位失败时监听网络, 断开后重新连接了重新获取  */
    private void initializeCityInfo() {
        String cityName = HotelApplication.getInstance().getCityName();
        // The receiver is registered only when both the city name is blank and there is no network
        // at startup.
        if (StringUtils.isBlank(cityName) && ! NetworkUtils.isNetworkAvailable(this)) {
            registerReceiver();
        }

    }

    /** 注册监听网络广播 */
    private void registerReceiver(){
        mNetReceiver = new MyNetWorkReceiver();
        IntentFilter filter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // mNetReceiver is non-null only after registerReceiver ran, so unregistering happens only
        // for a receiver that was registered.
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
            mNetReceiver = null;
        }
        FragmentFactory.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu are consumed here and return true. Back closes an open drawer or else asks
        // before ending the app; menu toggles the drawer.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                new ZFDialog(this)
                        .setMessage("确定要退出吗？")
                        .setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityManager.finish();
                            }
                        })
                        .show();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onClickLeftMenu(int gravity) {
        // The gravity argument is ignored; it always opens the left drawer.
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    /** 监听网络状态改变 */
    private class MyNetWorkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stays registered until onDestroy, so it acts on every connectivity change. When a
            // network is available it starts location again if there is still no city, or else
            // posts EvCityChange with the known city.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                LogU.d("网络状态已经改变");
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    LogU.d("当前网络名称：" + name);
                    String cityName = HotelApplication.getInstance().getCityName();
                    if (StringUtils.isBlank(cityName)) {
                        LocationManager mLocManager = LocationManager.getInstance();
                        mLocManager.initLocInfo();
                    } else {
                        EventBus.getDefault().post(new EvCityChange(cityName));
                    }

                } else {
                    LogU.d("mark", "没有可用网络");

                }
            }
        }
    }

}
