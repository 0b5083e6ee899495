/*
 * Supplies the pages of a hotel's header image pager. The constructor fills the hotel id into the
 * picture URL pattern once, and createItem fills in each picture's name to load that page's image.
 * Tapping a page starts ZoomImageActivity with the tapped index, the whole picture list as JSON
 * and a second hotel-specific pattern.
 */
package com.syrevex.hotel.ui.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Pattern;
import com.syrevex.hotel.ui.act.ZoomImageActivity;
import com.syrevex.hotel.utils.BoHeUtils;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.ui.adapter.BasePager;
import com.torvalin.frame.utils.UIUtils;

public class DetailsHeaderPager extends BasePager<JSONObject> {

    private int     hotelId;
    private String  pattern;

    public DetailsHeaderPager(int hotelId, JSONArray mItems) {
        super(mItems);
        this.hotelId = hotelId;
        // Only the {hotelId} placeholder is filled here, so the stored pattern still holds {name}
        // for createItem to replace on each page.
        pattern = Pattern.replace(Pattern.details_pic_url, new String[]{"{hotelId}"}, new String[]{"" + hotelId});
    }

    @Override
    protected View createItem(ViewGroup container, final int position) {
        View viewToAddPager = UIUtils.inflate(R.layout.view_detail_top);
        ImageView imageView = (ImageView) viewToAddPager.findViewById(R.id.head_img);

        JSONObject picture = getObject(position);
        // A missing item still yields a page, with an empty name substituted into the URL instead
        // of failing.
        String name = picture == null ? "" : picture.getString("name");
        final String url = Pattern.replace(pattern, new String[]{"{name}"}, new String[]{name});
        ImageLoaderHelper.loadImageWithDefault(imageView, url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), ZoomImageActivity.class);
                // position is the index of the tapped page, captured as final so the click
                // listener sees the value from when this page was built.
                intent.putExtra("base_in_from", position);
                intent.putExtra("base_in_data", getItems().toJSONString());
                intent.putExtra("base_in_data1", Pattern.replace(Pattern.pattern, new String[]{"{hotelId}"}, new String[]{"" + hotelId}));
                UIUtils.startAct(intent);
            }
        });
        return viewToAddPager;
    }

    private void applyBlur(final ImageView view, final View alphaView) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener before doing the work makes the blur run on one pre-draw
                // pass only, not on every frame.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                view.buildDrawingCache();
                Bitmap bmp = view.getDrawingCache();
                try {
                    BoHeUtils.blur(UIUtils.getContext(), bmp, alphaView);
                }catch(Exception e){}
                // Returning true lets that pass go on drawing.
                return true;
            }
        });
    }
}
