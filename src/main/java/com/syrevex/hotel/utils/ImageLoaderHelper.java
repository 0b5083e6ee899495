/*
 * Thin wrappers over Universal Image Loader that pick a set of display options and pass the URL to
 * the shared ImageLoader. Each options set is built lazily from the application's display builder
 * and cached in a static field. The avatar options are rebuilt when the wanted radius changes; the
 * other sets are built once. Hotel image and avatar URLs are formed by filling placeholders with
 * Pattern.replace. loadAvatarFile instead decodes a local file and draws it with rounded corners
 * directly.
 */
package com.syrevex.hotel.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.config.Pattern;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.ui.HotelApplication;
import com.torvalin.frame.utils.ImgUtils;
import com.torvalin.frame.utils.StringUtils;

/**
 * 图片加载工具类
 * 可简单快捷地加载图片
 * 逻辑都是传递一个网络地址url就可以实现
 */
public class ImageLoaderHelper {

    //图片加载（不设置默认图片）
    private static DisplayImageOptions mWithoutDeOptions;
    //用户头像
    private static DisplayImageOptions mAvatarOptions;
    /**
     * The radius the cached avatar options were built with, used to detect when they must be
     * rebuilt.
     */
    private static int mAvatarRadius;
    //默认图片(方形)
    private static DisplayImageOptions mDefaultOptions;
    //小图圆形图
    private static DisplayImageOptions mDefaultCircleOptions;

    /**
     * 加载图片(不设置默认图片)
     *
     * @param imageView imageView控件
     * @param url       待加载图片的地址
     */
    public static void loadImageWithoutDe(ImageView imageView, String url) {
        loadImageWithoutDe(imageView, url, null);
    }

    /**
     * 加载图片(不设置默认图片)
     *
     * @param imageView      imageView控件
     * @param url            待加载图片的地址
     * @param imageListeners 图片监听，如加载失败等
     */
    public static void loadImageWithoutDe(ImageView imageView, String url, ImageLoadingListener imageListeners) {
        // Built only on the first call and reused by every later call.
        if (mWithoutDeOptions == null)
            mWithoutDeOptions = HotelApplication.getInstance().getDisplayBuilder()
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        loadImage(imageView, url, mWithoutDeOptions, imageListeners);
    }

    /**
     * 默认填充图片
     * 根据酒店Id与图片名字加载图片
     */
    public static void loadImageWithDefault(ImageView imageView, int hotelId, String hotelIcon) {
        // The hotel id and image name fill the {hotelId} and {name} placeholders of the detail
        // picture URL.
        String url = Pattern.replace(Pattern.details_pic_url, new String[]{"{hotelId}", "{name}"}, new String[]{hotelId + "", hotelIcon});
        loadImageWithDefault(imageView, url, null);
    }

    /**
     * 默认填充图片
     *
     * @param imageView      imageView控件
     * @param url            待加载图片的地址
     * @param imageListeners 图片监听，如加载失败等
     */
    public static void loadImageWithDefault(ImageView imageView, String url, ImageLoadingListener imageListeners) {
        if (mDefaultOptions == null)
            mDefaultOptions = HotelApplication.getInstance().getDisplayBuilder()
                    .showImageForEmptyUri(R.drawable.default_img_res)
                    .showImageOnLoading(R.drawable.default_img_res)
                    .showImageOnFail(R.drawable.default_img_res)
                    .build();
        loadImage(imageView, url, mDefaultOptions, imageListeners);
    }

    /**
     * 小头像的圆形图片
     */
    public static void loadImageSmallCircle(ImageView imageView, String url) {
        int dis = imageView.getMeasuredWidth();
        // An unmeasured view reports 0, so measure(0, 0) asks it for its unconstrained desired
        // size.
        if (dis == 0) {
            imageView.measure(0, 0);
            dis = imageView.getMeasuredWidth();
        }

        // These options are built once, with the radius from the first call, and later calls reuse
        // that radius whatever the view's width.
        if (mDefaultCircleOptions == null)
            mDefaultCircleOptions = HotelApplication.getInstance().getDisplayBuilder()
                    .showImageForEmptyUri(R.drawable.default_img_res_circle)
                    .showImageOnLoading(R.drawable.default_img_res_circle)
                    .showImageOnFail(R.drawable.default_img_res_circle)
                    .displayer(new RoundedBitmapDisplayer(dis))
                    .build();
        loadImage(imageView, url, mDefaultCircleOptions, null);
    }

    /**
     * @param imageView   头像view
     * @param imgUUID imgUUID
     */
    public static void loadImageAvatar(ImageView imageView, String imgUUID) {
        loadImageAvatar(imageView, imgUUID, false);
    }

    /**
     * 加载头像
     *
     * @param imageView   头像view
     * @param imgUUID imgUUID
     * @param isMine      这是否头像为登录用户的
     */
    public static void loadImageAvatar(ImageView imageView, String imgUUID, boolean isMine) {
        int dis = imageView.getMeasuredWidth();
        // When the view has not been measured, the measured height is used as the radius instead
        // of the width.
        if (dis <= 0) {
            imageView.measure(0, 0);
            dis = imageView.getMeasuredHeight();
        }
        String avatarUrl = Pattern.replace("http://app.hotel.example/server/tools/download/uuid={uuid}", new String[]{"{uuid}"}, new String[]{imgUUID + ""});
        //使用第三方头像
        if (isMine && Config.userInfo() != null) {
            User user = Config.userInfo();
            String thirdUrl = user.getThirdUrl();
            if (!StringUtils.isBlank(thirdUrl)) avatarUrl = thirdUrl;
        }

        // The options are rebuilt whenever the radius differs from the cached one. A 120 px view
        // followed by an 80 px view builds them twice.
        if (mAvatarOptions == null || mAvatarRadius != dis) {
            mAvatarRadius = dis;
            mAvatarOptions = HotelApplication.getInstance().getDisplayBuilder()
                    .showImageOnLoading(R.drawable.default_avatar)
                    .showImageOnFail(R.drawable.default_avatar)
                    .showImageForEmptyUri(R.drawable.default_avatar)
                    .displayer(new RoundedBitmapDisplayer(dis))
                    .build();
        }
        loadImage(imageView, avatarUrl, mAvatarOptions, null);
    }

    /**
     * @param imageView      imageView控件
     * @param url            待加载图片的地址
     * @param displayOptions 配置
     * @param imageListeners 图片监听，如加载失败等
     * @description 加载图片
     */
    public static void loadImage(ImageView imageView, String url, DisplayImageOptions displayOptions, ImageLoadingListener imageListeners) {

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(url, imageView, displayOptions, imageListeners);
    }

    /**
     * @param view 需要加载图片的控件
     * @param file 要加载的头像文件
     * @description 加载头像图片
     */
    public static void loadAvatarFile(ImageView view, String file) {
        // The doubled height is only tested for being positive; the value is then overwritten with
        // the plain measured height.
        int measuredHeight = view.getMeasuredHeight() * 2;
        if (measuredHeight <= 0) view.measure(0, 0);
        measuredHeight = view.getMeasuredHeight();
        Bitmap bitmap = ImgUtils.decodeSampledBitmapFromFile(file, measuredHeight, measuredHeight);
        // With a height of 100, the file is decoded for 100×100 and rounded with radius 50, which
        // makes a square image a circle.
        view.setImageBitmap(ImgUtils.getRoundCornerBitmap(bitmap, measuredHeight / 2));
    }
}
