/*
 * Adapts a list of HotelTag items into tag cells that show a name and an image chosen by check
 * state. The constructor builds its own copies of every tag and takes the check flags from the
 * current selection. setChangeItemInfo swaps one entry and can arm a single shake animation for
 * it, which getView plays once and then disarms. Drawables are found at runtime by the resource
 * names stored on each tag.
 */
package com.syrevex.hotel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevex.hotel.R;
import com.syrevex.hotel.model.HotelTag;
import com.torvalin.frame.utils.UIUtils;

import java.util.ArrayList;

public class HotelTagAdapter extends BaseAdapter {
    private ArrayList<HotelTag> tagAllList;
    /**
     * -1 means no item has been changed yet. The value only matters when isAnimation is also set.
     */
    private int selectOnClickIndex = -1;
    /**
     * A one-shot flag: the first getView call for selectOnClickIndex plays the shake and clears
     * it, so rebinding that cell does not replay it.
     */
    private boolean isAnimation = false;

    /**
     * Each tag is copied, so toggling check here leaves allTags' objects untouched. The check
     * state comes from the first entry in listCurrent with the same id. Tags not found there keep
     * HotelTag's default.
     */
    public HotelTagAdapter(Context context, ArrayList<HotelTag> listCurrent, ArrayList<HotelTag> allTags) {
        this.context = context;
        tagAllList = new ArrayList<>();
        for (int i = 0; i < allTags.size(); i++) {
            HotelTag tag = new HotelTag();
            HotelTag tagInfo = allTags.get(i);
            tag.setId(tagInfo.getId());
            tag.setName(tagInfo.getName());
            tag.setTagname(tagInfo.getTagname());
            tag.setTag_res_n(tagInfo.getTag_res_n());
            tag.setTag_res_p(tagInfo.getTag_res_p());
            for (int j = 0; j < listCurrent.size(); j++) {
                HotelTag hotelSeceletTag = listCurrent.get(j);
                if (hotelSeceletTag.getId() == tag.getId()) {
                    tag.setCheck(hotelSeceletTag.isCheck());
                    break;
                }
            }
            tagAllList.add(tag);
        }
    }

    /**
     * Returns the adapter's live list, so the caller sees the check states as they are edited
     * here.
     */
    public ArrayList<HotelTag> getTag() {
        return tagAllList;
    }

    public void setTagList(ArrayList<HotelTag> tagAllList) {
        this.tagAllList = tagAllList;
    }

    /**
     * Replaces the entry in place when position is in range, yet records the index and flag even
     * when it is not. It does not refresh the views itself.
     */
    public void setChangeItemInfo(int position, HotelTag info, boolean isAnimation) {
        selectOnClickIndex = position;
        this.isAnimation = isAnimation;
        if (tagAllList != null && tagAllList.size() > position) {
            tagAllList.remove(position);
            tagAllList.add(position, info);
        }
    }

    private Context context;

    @Override
    public int getCount() {
        return tagAllList.size();
    }

    @Override
    public HotelTag getItem(int position) {
        return tagAllList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = UIUtils.inflate(R.layout.view_top_tag);
            holder.tagName = (TextView) convertView.findViewById(R.id.tag_name);
            holder.tagImageCerten = (ImageView) convertView.findViewById(R.id.tag_image_certen);
            holder.hotelImage = (ImageView) convertView.findViewById(R.id.tag_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The shake runs before the tag's data is bound, so the branch below still sets the final
        // visibility and image of tagImageCerten.
        if (position == selectOnClickIndex && isAnimation) {
            holder.tagImageCerten.setVisibility(View.VISIBLE);
            isAnimation = false;
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
            holder.tagImageCerten.startAnimation(anim);
        }
        HotelTag hotelTag = tagAllList.get(position);
        if (hotelTag != null) {
            holder.tagName.setText(hotelTag.getName());
            if (hotelTag.isCheck()) {
                holder.tagImageCerten.setVisibility(View.VISIBLE);
                // getIdentifier looks up a drawable by the name stored on the tag. A checked tag
                // shows tag_res_p on the overlay over checked_bg. An unchecked tag hides the
                // overlay and uses tag_res_n as the background.
                int resId = context.getResources().getIdentifier(hotelTag.getTag_res_p(), "drawable", context.getPackageName());
                holder.tagImageCerten.setImageResource(resId);
                holder.hotelImage.setBackgroundResource(R.drawable.checked_bg);
            } else {
                holder.tagImageCerten.setVisibility(View.GONE);
                int resId = context.getResources().getIdentifier(hotelTag.getTag_res_n(), "drawable", context.getPackageName());
                holder.hotelImage.setBackgroundResource(resId);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tagName;
        ImageView hotelImage;
        ImageView tagImageCerten;
    }
}
