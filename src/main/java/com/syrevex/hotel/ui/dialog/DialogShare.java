/*
 * Offers a bottom-anchored dialog listing six share targets in a three-column grid, with a cancel
 * button underneath. The constructor builds the content view and then moves the window to the
 * bottom. Tapping a grid cell looks up the media at that index in the same list the adapter shows,
 * hands it to the share listener and closes the dialog. Each cell is drawn by a holder that finds
 * its icon and label by child order. That icon and label come from the two static lookups, which
 * match media by enum name.
 */
package com.syrevex.hotel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.syrevex.hotel.R;
import com.syrevex.hotel.recycler.DefaultAdapter;
import com.syrevex.hotel.recycler.DefaultHolder;
import com.torvalin.frame.utils.DrawableUtils;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class DialogShare extends Dialog {

    private OnShareClickListener mOnShareClickListener;

    public DialogShare(Context context) {
        // The content is built before the window attributes are edited, and setContentView runs
        // inside createContentView.
        super(context, R.style.MMTheme_DataSheet);
        createContentView();

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // Bottom gravity keeps the sheet against the bottom edge, and onWindowAttributesChanged
        // passes the edited params back to the dialog.
        lp.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(lp);
    }

    private void createContentView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        // With three columns the six medias fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // The order of this list sets both the grid order and the index used by the click handler,
        // so the two stay aligned.
        final JSONArray medias = new JSONArray();
        medias.add(SHARE_MEDIA.WEIXIN);
        medias.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        medias.add(SHARE_MEDIA.SINA);
        medias.add(SHARE_MEDIA.QQ);
        medias.add(SHARE_MEDIA.QZONE);
        medias.add(SHARE_MEDIA.FACEBOOK);

        ShareAdapter shareAdapter = new ShareAdapter(recyclerView, medias);
        shareAdapter.setOnItemClickListener(new DefaultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DefaultHolder holder, int position) {
                // The clicked position indexes medias directly. The listener must be set before
                // any tap, and the dialog closes only after the callback returns.
                mOnShareClickListener.onShare((SHARE_MEDIA) medias.get(position));
                dismiss();
            }
        });
        recyclerView.setAdapter(shareAdapter);

        int dp5 = UIUtils.dip2px(5);
        int actPadding = UIUtils.getDimens(R.dimen.act_padding_horizontal);
        // These are two fills with a 2dp corner radius that the selector combines for the cancel
        // button background.
        GradientDrawable drawable = DrawableUtils.createDrawable(UIUtils.getColor(R.color.bg_black_little), 0, UIUtils.dip2px(2));
        GradientDrawable drawable1 = DrawableUtils.createDrawable(UIUtils.getColor(R.color.bg_gray_deep), 0, UIUtils.dip2px(2));
        StateListDrawable selectorDrawable = DrawableUtils.createSelector(drawable, drawable1);
        LinearLayout.LayoutParams paramsBottom = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(40));
        paramsBottom.rightMargin = actPadding;
        paramsBottom.leftMargin = actPadding;

        TextView textView = new TextView(getContext());
        textView.setBackgroundDrawable(selectorDrawable);
        textView.setTextColor(UIUtils.getColor(R.color.white));
        textView.setPadding(0, dp5, 0, dp5);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setText("取消");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setPadding(actPadding, actPadding, actPadding, actPadding);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);
        // The grid has a fixed height of 200dp, independent of how many rows it holds.
        contentView.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(200));
        contentView.addView(textView, paramsBottom);
        // A minimum width equal to the screen width makes the sheet span the full width.
        contentView.setMinimumWidth((int) SystemUtils.getWidthpx());

        setContentView(contentView);

    }

    /**
     * This adapter creates cells in code and binds each SHARE_MEDIA through Holder.
     */
    private class ShareAdapter extends DefaultAdapter {
        public ShareAdapter(RecyclerView recyclerView, JSONArray items) {
            super(recyclerView, items);
        }

        @Override
        public void bindViewInner(DefaultHolder holder, int position) {
            // Each item is a SHARE_MEDIA, which Holder.bindView casts back.
            holder.bindView(getObject(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The cell adds the image first and the label second. Holder reads its views by that
            // index, so reordering the children breaks binding.
            LinearLayout item = new LinearLayout(DialogShare.this.getContext());
            item.setPadding(0, UIUtils.dip2px(8), 0, UIUtils.dip2px(8));
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);

            ImageView imageView = new ImageView(DialogShare.this.getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            item.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(55));

            TextView textView = new TextView(DialogShare.this.getContext());
            textView.setTextColor(UIUtils.getColor(R.color.text_gray_deep));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);
            item.addView(textView);

            item.setBackgroundResource(R.drawable.cd_list_view_selector);
            return new Holder(item);
        }
    }

    private class Holder extends DefaultHolder {

        ImageView imageView;
        TextView textView;

        public Holder(View itemView) {
            super(itemView);
            // Child 0 is the image and child 1 is the label, matching onCreateViewHolder.
            imageView = (ImageView) ((ViewGroup) itemView).getChildAt(0);
            textView = (TextView) ((ViewGroup) itemView).getChildAt(1);
        }

        @Override
        public void bindView(Object obj) {
            // The cast assumes every item is a SHARE_MEDIA, as the medias list supplies.
            SHARE_MEDIA sm = (SHARE_MEDIA) obj;
            textView.setText(getShareTitle(sm));
            imageView.setImageResource(getShareIcon(sm));
        }
    }

    /**
     * Each lookup compares enum names with the six media used in the grid. Any other media returns
     * an empty string.
     */
    public static String getShareTitle(SHARE_MEDIA sm) {
        String title = "";
        String mediaName = sm.name();
        if (StringUtils.isEquals(mediaName, SHARE_MEDIA.WEIXIN.name())) {
            title = "微信";
        } else if (StringUtils.isEquals(mediaName, SHARE_MEDIA.SINA.name())) {
            title = "新浪微博";
        } else if (StringUtils.isEquals(mediaName, SHARE_MEDIA.QQ.name())) {
            title = "QQ";
        } else if (StringUtils.isEquals(mediaName, SHARE_MEDIA.QZONE.name())) {
            title = "QQ空间";
        } else if (StringUtils.isEquals(mediaName, SHARE_MEDIA.FACEBOOK.name())) {
            // The FACEBOOK entry is labelled with the copy-link text and, in getShareIcon, given
            // the copy icon.
            title = "复制链接";
        } else if (StringUtils.isEquals(mediaName, SHARE_MEDIA.WEIXIN_CIRCLE.name())) {
            title = "朋友圈";
        }
        return title;
    }

    /**
     * The WeChat friend icon is the starting value. It is kept for WEIXIN, through the empty
     * branch, and for any media not matched below.
     */
    public static int getShareIcon(SHARE_MEDIA sm) {
        int resId = R.drawable.ic_share_wx_friend_green;
        String mediaName = sm.name();
        if (StringUtils.isEquals(mediaName, SHARE_MEDIA.WEIXIN.name())) {
            // 微信
        } else if (StringUtils.isEquals(mediaName, SHARE_MEDIA.SINA.name())) {
            resId = R.drawable.ic_share_sina_red;
        } else if (StringUtils.isEquals(mediaName, SHARE_MEDIA.QQ.name())) {
            resId = R.drawable.ic_share_qq_blue;
        } else if (StringUtils.isEquals(mediaName, SHARE_MEDIA.QZONE.name())) {
            resId = R.drawable.ic_share_qzone_yellow;
        } else if (StringUtils.isEquals(mediaName, SHARE_MEDIA.FACEBOOK.name())) {
            resId = R.drawable.ic_share_copy_blue;
        } else if (StringUtils.isEquals(mediaName, SHARE_MEDIA.WEIXIN_CIRCLE.name())) {
            resId = R.drawable.ic_share_wx_circle_yellow;
        }
        return resId;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.mOnShareClickListener = onShareClickListener;
    }

    public interface OnShareClickListener {
        void onShare(SHARE_MEDIA media);
    }
}
