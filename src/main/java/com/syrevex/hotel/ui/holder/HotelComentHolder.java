package com.syrevex.hotel.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.R;
import com.syrevex.hotel.recycler.DefaultHolder;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 评论列表
 */

public class HotelComentHolder extends DefaultHolder {
    public TextView hotelComment;
    public TextView hotelName;
    public RatingBar ratingBar;
    public TextView commentComefrom;
    public TextView createtime;
    public ImageView hotelImage;

    private long creatTime;


    private Context mContext;


    public HotelComentHolder(Context mContext) {
        super(R.layout.item_comment);
        this.mContext = mContext;
        hotelComment = (TextView) itemView.findViewById(R.id.comment_text);
        hotelImage = (ImageView) itemView.findViewById(R.id.head_img);
        hotelName = (TextView) itemView.findViewById(R.id.name);
        ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
        commentComefrom = (TextView) itemView.findViewById(R.id.comment_comefrom);
        createtime = (TextView) itemView.findViewById(R.id.comment_sendtime);

    }

    public void BindViewInfo(JSONObject data) {
        // createtime is read as epoch milliseconds and formatted below.
        creatTime = data.getLong("createtime");

        createtime.setText(getDateToString(creatTime));

        hotelComment.setText(data.getString("comment"));
        hotelName.setText(data.getString("userName"));
        // The key is spelled "soucre" in the data and must stay that way.
        int soucre = data.getIntValue("soucre");//评论来源：0 自己；1 艺龙；2 携程；3 去哪儿；

        switch (soucre) {
            case 0:
                // Because rows are recycled, every branch sets the label, the image and the rating
                // bar's visibility so no stale state remains.
                commentComefrom.setText("");
                // A blank headPicUrl shows the default avatar.
                if (!StringUtils.isBlank(data.getString("headPicUrl"))) {
                    ImageLoaderHelper.loadImageAvatar(hotelImage, data.getString("headPicUrl"));
                } else {
                    hotelImage.setImageResource(R.drawable.default_avatar);
                }
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(data.getFloatValue("score"));
                break;
            case 1:
                commentComefrom.setText("来自艺龙旅行网的评论");
                hotelImage.setImageResource(R.drawable.ic_comment_head_third);
                ratingBar.setVisibility(View.GONE);
                break;
            case 2:
                commentComefrom.setText("来自携程旅行网的评论");
                hotelImage.setImageResource(R.drawable.ic_comment_head_third);
                ratingBar.setVisibility(View.GONE);
                break;
            case 3:
                commentComefrom.setText("来自去哪儿旅行网的评论");
                hotelImage.setImageResource(R.drawable.ic_comment_head_third);
                ratingBar.setVisibility(View.GONE);
                break;
            // Any other source leaves every view as the previous bind set it.
            default:
                break;
        }
    }


    /**
     * Shows the date only, in the device's default time zone; for example, 0 becomes 1970-01-01 in
     * UTC.
     */
    private static String getDateToString(long time) {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }
}
