/*
 * Demo screen combining a collapsing toolbar, a three-column grid and a floating button. The
 * toolbar's scrim colors come from a Palette built in the background from a banner bitmap. The
 * grid shows 100 generated strings through SimpleAdapter, and scrolling it slides the floating
 * button out of view and back. Tapping the button or the header image opens a dialog holding a
 * CalendarView, and the picked range is shown as a toast. The dialog is built once in init and
 * reused, with a null check before each show.
 */
package com.syrevex.hotel.ui.act;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.nineoldandroids.animation.ObjectAnimator;
import com.syrevex.hotel.R;
import com.syrevex.hotel.recycler.DefaultAdapter;
import com.syrevex.hotel.recycler.DefaultHolder;
import com.syrevex.hotel.recycler.SimpleAdapter;
import com.torvalin.frame.listener.MyRecyclerScroll;
import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.ui.view.calendar.CalendarPagerAdapter;
import com.torvalin.frame.ui.view.calendar.CalendarView;
import com.torvalin.frame.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 测试界面
 */
public class TestActivity extends BaseActivity {
    private CollapsingToolbarLayout collapsingToolbar;
    private FloatingActionButton floatingButton;
    /**
     * Holds the muted Palette color first, then the same color with 75% alpha for the content
     * scrim.
     */
    private int mutedColor;

    private RecyclerView recyclerView;
    private SimpleAdapter simpleRecyclerAdapter;

    /**
     * Created by initDialogContentView and shown from onClick.
     */
    Dialog mDialog;
    private SimpleDateFormat mDateFormat;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.act_test);

        ImageView imageHeader = (ImageView) findViewById(R.id.header);
        floatingButton = (FloatingActionButton) findViewById(R.id.floatingButton);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        imageHeader.setOnClickListener(this);
        findViewById(R.id.textDesc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showToastSafe("点击了文字");
            }
        });

        floatingButton.setOnClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.anim_toolbar);
        // Home-as-up shows the back arrow. Tapping it arrives in onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbar.setTitle("青岛");

        // The decoded bitmap is handed to setCollapsingToolbarBack, which recycles it once the
        // Palette has been computed.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_home_banner);
        setCollapsingToolbarBack(bitmap);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Tells RecyclerView that adapter changes do not resize the list itself, so it can skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Three items per row, so 100 entries fill 34 rows, with one item in the last row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);


        // Sample data: 100 entries, "test0" through "test99".
        JSONArray listData = new JSONArray();
        for (int i = 0; i < 100; i++) {
            listData.add("test" + i);
        }

        if (mDialog == null) {
            initDialogContentView();
        }

        // The null check stops a repeated init from replacing the adapter and its click listener.
        if (simpleRecyclerAdapter == null) {
            simpleRecyclerAdapter = new SimpleAdapter(recyclerView, listData);
            recyclerView.setAdapter(simpleRecyclerAdapter);
            simpleRecyclerAdapter.setOnItemClickListener(new DefaultAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(DefaultHolder holder, int position) {

                }
            });
            simpleRecyclerAdapter.setItemAnimator();
            simpleRecyclerAdapter.setNoAnimItemCount(15);// after the 15 items,next will no animation
        }

        // MyRecyclerScroll decides when show and hide fire. Each call starts a fresh 500 ms
        // animation on the button.
        recyclerView.addOnScrollListener(new MyRecyclerScroll() {
            @Override
            public void show() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(floatingButton, "translationY", 0).setDuration(500);
                animator.setInterpolator(new DecelerateInterpolator(2));
                animator.start();
            }

            @Override
            public void hide() {
                // Moves the button down by its own height plus 8 dp, so it ends fully below its
                // resting place. For example, a 56 dp button moves 64 dp. It accelerates out,
                // while show brings it back with a decelerating return.
                ObjectAnimator animator = ObjectAnimator.ofFloat(floatingButton, "translationY", floatingButton.getHeight() + UIUtils.dip2px(8.0F)).setDuration(500);
                animator.setInterpolator(new AccelerateInterpolator(2));
                animator.start();
            }
        });
    }

    /**
     * 时间选择dialog的界面
     */
    private void initDialogContentView() {
        // Passing null attributes builds the calendar in code with no XML styling.
        CalendarView view = new CalendarView(this, null);
        mDateFormat = new SimpleDateFormat("yyyy年 MM月");
        final SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日");
        view.setOnDateSelected(new CalendarPagerAdapter.OnDateSelected() {
            @Override
            public void onDateSelected(Calendar[] cs) {
                // cs[0] and cs[1] are the two ends of the picked range, each formatted as month
                // and day. The dialog then closes.
                UIUtils.showToastSafe("选择了" + dayFormat.format(cs[0].getTime()) + "-" + dayFormat.format(cs[1].getTime()));
                mDialog.dismiss();
            }
        });
        mDialog = new Dialog(this);
        mDialog.setContentView(view);
        // The dialog takes the full window width and the calendar's own height.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setCollapsingToolbarBack(final Bitmap bitmap) {
        // generate works off the main thread and calls back when done, so the bitmap must stay
        // valid until then. Inside the callback is the first point where it is no longer read, so
        // it is recycled there.
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                bitmap.recycle();
                mutedColor = palette.getMutedColor(UIUtils.getColor(R.color.Indigo_colorPrimary));
                collapsingToolbar.setStatusBarScrimColor(mutedColor);
                // 255 * 0.75 is 191.25, cast down to 191. The content scrim is therefore the same
                // hue at about 75% opacity, while the status bar scrim keeps the full color.
                mutedColor = ColorUtils.setAlphaComponent(mutedColor, (int) (255 * 0.75));
                collapsingToolbar.setContentScrimColor(mutedColor);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees every click before the ids below are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header:
                UIUtils.showToastSafe("点击了图片");
            case R.id.floatingButton:
                // Guard in case the dialog was never built; init normally creates it already.
                if (mDialog == null) {
                    initDialogContentView();
                }
                mDialog.show();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added without an id, so onOptionsItemSelected recognises it only by this
        // title. Both strings must stay identical.
        MenuItem searchItem = menu.add("搜索");
        MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        searchItem.setIcon(R.drawable.search);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen rather than navigating to a parent screen.
                finish();
                break;
            default:
                if ("搜索".equals(item.getTitle())) {
                    UIUtils.showToastSafe("搜索");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
