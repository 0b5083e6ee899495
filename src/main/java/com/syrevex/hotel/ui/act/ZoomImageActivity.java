/*
 * Full-screen image viewer that pages through pictures passed in the intent, showing
 * "current/total" and a caption for each page. The extra base_in_from picks the mode. A value of
 * -1 means base_in_data is a single JSON object; any other value means it is a JSON array, and the
 * value is the page to open first. Each page builds its URL by filling placeholders in a pattern
 * taken from base_in_data1 or from Pattern.pattern. A looping loading animation shows until the
 * image loader reports an outcome. mType holds the mode, then the current page, and finally the
 * result code set when the screen closes.
 */
package com.syrevex.hotel.ui.act;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Pattern;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.ui.adapter.BasePager;
import com.torvalin.frame.ui.adapter.ZFOnPagerChanger;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.VersionUtils;

import uk.co.senab.photoview.PhotoView;

/**
 * Description: 图片预览界面
 */
public class ZoomImageActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView imgCount;
    private TextView textDesc;
    private String pattern;
    private int mType;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preview);
        imgCount = (TextView) findViewById(R.id.img_size);
        textDesc = (TextView) findViewById(R.id.textDesc);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        mType = getIntent().getIntExtra("base_in_from", 0);

        String picture = getIntent().getStringExtra("base_in_data");
        pattern = getIntent().getStringExtra("base_in_data1");
        // A blank or missing pattern extra falls back to the app-wide pattern.
        if (StringUtils.isBlank(pattern)) {
            pattern = Pattern.pattern;
        }
        JSONArray arr = new JSONArray();
        // Placeholder entry used when the input cannot be read, so the pager still has a page.
        JSONObject obj = new JSONObject();//传入的值为空时 添加一个空数据
        if (mType == -1) {
            // In single-object mode a blank picture adds nothing, leaving the list empty. An
            // unparsable one adds the empty placeholder.
            if (!StringUtils.isBlank(picture)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(picture);
                    arr.add(jsonObject);
                } catch (Exception e) {
                    arr.add(obj);
                }
            }
        } else {
            // Array mode: a null result or an empty array both fall back to the single
            // placeholder.
            JSONArray array = JSON.parseArray(picture);
            if (array != null && array.size() > 0) {
                arr.addAll(array);
            } else {
                arr.add(obj);
            }
        }
        viewPager.setAdapter(new Pager(arr));
        viewPager.addOnPageChangeListener(new ZFOnPagerChanger() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the selected page in mType so finish can return it.
                mType = position;
                setTitleSize(position);
            }
        });
        // Only positive values move the pager: 0 is already the first page, and -1 is
        // single-object mode. For example, mType 2 with 5 pictures opens the third page and shows
        // "3/5".
        if (mType > 0) {
            viewPager.setCurrentItem(mType);
            setTitleSize(mType);
        } else
            setTitleSize(0);


        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //对于顶部的标题栏做兼容性处理
        if (VersionUtils.hasKitKat_19()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            params.topMargin = SystemUtils.getStatusBarHeight();
            viewPager.setLayoutParams(params);
            ((View) textDesc.getParent()).setPadding(0, SystemUtils.getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * @param currentPos 设置标题栏
     */
    private void setTitleSize(int currentPos) {
        // The counter is 1-based, so index 0 of 4 reads "1/4". The caption comes from
        // Pager.getPageTitle.
        int count = viewPager.getAdapter().getCount();
        imgCount.setText(currentPos + 1 + "/" + count);
        CharSequence pageTitle = viewPager.getAdapter().getPageTitle(currentPos);
        textDesc.setText(pageTitle);
    }

    /**
     * @return 动画加载帧动画
     */
    private AnimationDrawable getAnimDrawable() {
        // 17 frames at 50 ms each make one 850 ms cycle. The cycle repeats because one-shot is
        // turned off.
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
        animationDrawable.setOneShot(false);
        return animationDrawable;
    }

    @Override
    public void finish() {
        // Returns the last selected page as the result code, or the starting mode value if no page
        // change fired. Set before finishing, while the result can still be delivered.
        setResult(mType);
        super.finish();
    }

    /**
     * Adapter over the JSON objects gathered in init. Each page inflates its own layout and runs
     * its own loading animation.
     */
    private class Pager extends BasePager<JSONObject> {
        public Pager(JSONArray items) {
            super(items);
        }

        @Override
        protected View createItem(ViewGroup container, int position) {
            View view = UIUtils.inflate(ZoomImageActivity.this, R.layout.priviewactivity_item);
            PhotoView mImageView = (PhotoView) view.findViewById(R.id.header);
            final ImageView imageLoading = (ImageView) view.findViewById(R.id.imageLoading);

            // A new drawable for every page, so each page's spinner animates independently.
            AnimationDrawable animDrawable = getAnimDrawable();
            imageLoading.setImageDrawable(animDrawable);
            animDrawable.start();
            // Non-focusable and non-clickable, so the overlay takes no clicks or focus while it is
            // visible.
            imageLoading.setFocusable(false);
            imageLoading.setClickable(false);

            if (mImageView != null) {
                JSONObject pic = getJSONObject(position);
                String url;
                if (mType == -1) {
                    try {
                        // The object's first key is the placeholder and its value is the
                        // replacement: an object with key K and value V replaces K with V in the
                        // pattern. The empty placeholder object has no key, so indexing [0] throws
                        // and the raw pattern becomes the URL.
                        String key = (String) pic.keySet().toArray()[0];
                        url = Pattern.replace(pattern, new String[]{key}, new String[]{pic.getString(key)});
                    } catch (Exception e) {
                        url = pattern;
                    }
                } else {
                    // Array mode fills the {name} placeholder with the picture's name field.
                    String name = pic.getString("name");
                    url = Pattern.replace(pattern, new String[]{"{name}"}, new String[]{name});
                }
                // The listener hides the loading overlay on success, failure and cancel alike, so
                // it does not stay up once loading ends.
                ImageLoaderHelper.loadImageWithDefault(mImageView, url,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                imageLoading.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                imageLoading.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                imageLoading.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                imageLoading.setVisibility(View.GONE);
                            }
                        });
            }
            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            JSONObject pic = getJSONObject(position);
            // A missing object or a blank depict gives an empty caption rather than null.
            if (pic != null) {
                String depict = pic.getString("depict");
                if (!StringUtils.isBlank(depict))
                    return depict;
            }
            return "";
        }
    }
}
