/*
 * Fills a grid with one tile per hotel feature from a list of Character records, and pads the
 * count with blank filler tiles. getView builds or recycles a tile, sets its frame height, and
 * shows a gray icon and a label for the feature id. When the position matches the one stored by
 * setSeclection, getView calls fSetData with a scale pivot chosen by the tile's place in the grid.
 * fSetData uses three shared maps to undo the previous expansion, then enlarges and highlights the
 * new tile and lays a detail panel over it. That panel's title, grade rows, comment and icon
 * depend on the feature id, the rank and the comment text.
 */
package com.syrevex.hotel.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrevex.hotel.R;
import com.syrevex.hotel.model.Character;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expands at most one tile at a time, because the views of the last expanded tile are kept in
 * instance maps rather than per tile.
 */
public class MyGridViewAdapter extends BaseAdapter {

    /**
     * Used only to get a LayoutInflater, for both the tile layout and the detail panel layout.
     */
    private Context mContext;

    /**
     * Kept by reference, so changes the caller makes to this list show on the next getCount or
     * getView.
     */
    private List<Character> list;

    /**
     * Starts at -1, which no position equals, so no tile is expanded until setSeclection stores a
     * real index.
     */
    private int selectedPosition = -1;

    /**
     * Stores both arguments as given, without a null check; a null list would throw on the first
     * getCount.
     */
    public MyGridViewAdapter(Context context, List<Character> list) {
        this.mContext = context;

        this.list = list;
    }

    /**
     * expandedTiles, detailPanels and hiddenTileViews each hold the views of the last expanded
     * tile under keys 0 and 1.
     * fSetData reads them by index 0..size-1, so the keys must stay contiguous from 0; a gap would
     * yield null and throw in the loops.
     */
    private Map<Integer, View> expandedTiles = new HashMap<Integer, View>();
    /**
     * Holds the detail panel inflated by the last fSetData call under key 0, so the next call can
     * detach it from its frame.
     */
    private Map<Integer, View> detailPanels = new HashMap<Integer, View>();
    private Map<Integer, View> hiddenTileViews = new HashMap<Integer, View>();

    /**
     * Only stores the index and triggers no redraw. The expansion appears when the grid next calls
     * getView for that position, and only if that position is below list.size().
     */
    public void setSeclection(int position) {
        this.selectedPosition = position;
    }


    /**
     * Rounds the tile count up to 4, 7 or 10 for up to nine records, adding filler tiles that
     * getView hides. For example, 0 records give 4 tiles, 5 give 7 and 9 give 10. From 10 records
     * up, the count equals list.size() and no filler is added.
     */
    @Override
    public int getCount() {
        int count = list.size();
        if (count <= 3) {
            count = 4;
        } else if (count <= 6) {
            count = 7;
        } else if (count <= 9) {
            count = 10;
        }
        return count;
    }

    /**
     * Reads the list directly, so it only works for positions below list.size(). Filler positions
     * from getCount throw IndexOutOfBoundsException here.
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Uses the position as the id, so ids are stable only as long as the list order does not
     * change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Order matters here: the expansion runs before the gray content is set. fSetData then makes
     * the gray icon and label INVISIBLE, and the later content block leaves that visibility alone,
     * changing only their parent's.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new tile is inflated with a null root, and its three child lookups are cached in a
        // ViewHolder attached as the tag. A recycled view reuses them.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_item);
            holder.item_textview = (TextView) convertView.findViewById(R.id.tv_item);
            holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.framlayout);
            convertView.setTag(holder);
        } else {
            // Assumes every convertView passed in came from this adapter, because the tag is cast
            // to ViewHolder with no check.
            holder = (ViewHolder) convertView.getTag();
        }
        //处理屏幕适配
        ViewGroup.LayoutParams linearParams = holder.frameLayout.getLayoutParams();
        // The cast applies to getWidthpx() before the division, so this is integer division that
        // drops the remainder. For example, 1080 gives 360 and 1081 also gives 360. It is set on
        // every call, recycled views included.
        linearParams.height = (int) SystemUtils.getWidthpx() / 3;
        holder.frameLayout.setLayoutParams(linearParams);

        // The extra position < list.size() check keeps a selected filler tile from reaching
        // fSetData, which reads list.get(position).
        if (selectedPosition == position) {
            if(position < list.size()) {
                // The pivot is a fraction of the tile's own size. Cases 0, 3, 6 and 9 use pivotX
                // 0, cases 1, 4, 7 and 10 use 0.5, and cases 2, 5, 8 and 11 use 1. pivotY is 0 for
                // positions 0 to 2, 0.5 for the middle rows and 1 for the last row. A left-column
                // tile therefore grows only to the right, and a top-row tile only downward.
                // Positions above 11 match no case and are never expanded.
                switch (selectedPosition) {
                    case 0:
                        fSetData(position, convertView, holder, 0, 0);
                        break;
                    case 1:
                        fSetData(position, convertView, holder, 0.5f, 0);
                        break;
                    case 2:
                        fSetData(position, convertView, holder, 1, 0);
                        break;
                    case 3:
                        fSetData(position, convertView, holder, 0, 0.5f);
                        break;
                    case 4:
                        fSetData(position, convertView, holder, 0.5f, 0.5f);
                        break;
                    case 5:
                        fSetData(position, convertView, holder, 1, 0.5f);
                        break;
                    case 6:
                        // Positions 6 to 8 are the last row only when there are at most nine
                        // records. For example, with 8 records position 7 gets pivot (0.5, 1) and
                        // grows upward, but with 12 records it gets (0.5, 0.5) and grows evenly.
                        if (list.size() > 9) {
                            fSetData(position, convertView, holder, 0, 0.5f);
                        } else {
                            fSetData(position, convertView, holder, 0, 1);
                        }
                        break;
                    case 7:
                        if (list.size() > 9) {
                            fSetData(position, convertView, holder, 0.5f, 0.5f);
                        } else {
                            fSetData(position, convertView, holder, 0.5f, 1);
                        }

                        break;
                    case 8:
                        if (list.size() > 9) {
                            fSetData(position, convertView, holder, 1, 0.5f);
                        } else {
                            fSetData(position, convertView, holder, 1, 1);
                        }

                        break;
                    // Positions 9 to 11 always pivot on the bottom edge, so a fifth row, when
                    // present, is expanded like a middle row with no case of its own.
                    case 9:
                        fSetData(position, convertView, holder, 0, 1);
                        break;
                    case 10:
                        fSetData(position, convertView, holder, 0.5f, 1);
                        break;
                    case 11:
                        fSetData(position, convertView, holder, 1, 1);
                        break;
                }
            }
        }

        // Each feature id maps to a fixed label and a gray icon. Unknown ids leave whatever the
        // recycled view held before. A view recycled from a filler tile gets its content back.
        if(list.size() > 0 && position < list.size() ){
            ((View)holder.imageView.getParent()).setVisibility(View.VISIBLE);
            // Real records make the icon's parent VISIBLE again, because a recycled view may
            // earlier have held a filler tile whose parent was set to GONE.
            int FeatureId = list.get(position).getFeatureId();
            switch (FeatureId) {
                case 1:
                    holder.item_textview.setText("早餐");
                    holder.imageView.setImageResource(R.drawable.ic_breakfast_gray_120);
                    break;
                case 2:
                    holder.item_textview.setText("枕头");
                    holder.imageView.setImageResource(R.drawable.ic_pillow_gray_120);
                    break;
                case 3:
                    holder.item_textview.setText("羽绒床垫");
                    holder.imageView.setImageResource(R.drawable.ic_chuangdian_gray_120);
                    break;
                case 4:
                    holder.item_textview.setText("拖鞋");
                    holder.imageView.setImageResource(R.drawable.ic_shoes_gray_120);
                    break;
                case 5:
                    holder.item_textview.setText("洗浴品牌");
                    holder.imageView.setImageResource(R.drawable.ic_wash_gray_120);
                    break;
                case 6:
                    holder.item_textview.setText("卫浴品牌");
                    holder.imageView.setImageResource(R.drawable.ic_bath_gray_120);
                    break;
                case 7:
                    holder.item_textview.setText("外文频道");
                    holder.imageView.setImageResource(R.drawable.ic_abc_gray_120);
                    break;
                case 8:
                    holder.item_textview.setText("网络电视");
                    holder.imageView.setImageResource(R.drawable.ic_tv_gray_120);
                    break;
                case 9:
                    holder.item_textview.setText("平价mini吧");
                    holder.imageView.setImageResource(R.drawable.ic_mini_gray_120);
                    break;
                case 10:
                    holder.item_textview.setText("直饮水");
                    holder.imageView.setImageResource(R.drawable.ic_water_gray_120);
                    break;
                case 11:
                    holder.item_textview.setText("免费接送");
                    holder.imageView.setImageResource(R.drawable.ic_pickup_gray_120);
                    break;
                case 12:
                    holder.item_textview.setText("自洗床单");
                    holder.imageView.setImageResource(R.drawable.ic_selfwash_gray_120);
                    break;
                // Ids outside 1 to 12 fall here and set no text or icon.
                default:
                    break;
            }
        }else{
            ((View)holder.imageView.getParent()).setVisibility(View.GONE);
        }


        // The same view object may also be stored in expandedTiles by fSetData, so later recycling
        // reuses a view that the next expansion will reset.
        return convertView;
    }


    /**
     * Fields are package-private and filled once when the tile is inflated. fSetData receives the
     * holder and hides two of these views.
     */
    class ViewHolder {
        ImageView imageView;
        TextView item_textview;
        FrameLayout frameLayout;
    }

    /**
     * Undoes the previous expansion and then applies this one. It expects itemView to contain
     * R.id.framlayout and holder to belong to itemView, and it reads list.get(position) whenever
     * the list is not empty.
     */
    public void fSetData(final int position, View itemView, ViewHolder holder, float pivotX, float pivotY) {

        /***********变小**************/
        if (expandedTiles != null && expandedTiles.size() >= 0) {
            // Loops over indexes 0 to size-1, and only key 0 is ever written, so this touches at
            // most the one previously expanded tile.
            for (int i = 0; i < expandedTiles.size(); i++) {
                View view = expandedTiles.get(i);
                // Clearing the animation drops the fill-after scale, which returns that tile to
                // normal size. Setting the background to 0x00000000 removes the green highlight
                // set further down.
                view.clearAnimation();
                view.setBackgroundColor(0x00000000);
            }
        }

        /***********消失**************/
        if (detailPanels != null && detailPanels.size() >= 0) {
            // Removes the detail panel of the last expanded tile from its frame, so at most one
            // panel is ever in the grid.
            for (int i = 0; i < detailPanels.size(); i++) {
                View view2 = detailPanels.get(i);
                ((ViewGroup) view2.getParent()).removeView(view2);
                view2.setBackgroundColor(0x00000000);
            }
        }


        /***********显示**************/
        if (hiddenTileViews != null && hiddenTileViews.size() >= 0) {
            // Makes the previously hidden gray icon and label VISIBLE again, undoing the INVISIBLE
            // set near the end of the previous call.
            for (int i = 0; i < hiddenTileViews.size(); i++) {
                View view3 = hiddenTileViews.get(i);
                view3.setVisibility(View.VISIBLE);
            }
        }

        // Passing true makes the set share one interpolator among its children. Duration and
        // fill-after are set on the set, so they govern the scale inside it.
        AnimationSet animationSet = new AnimationSet(true);
        // The tile scales from 1.0 to 1.15 on both axes around the given pivot. For example, a
        // tile 360 px wide with pivotX 1 keeps its right edge fixed and grows 54 px to the left
        // (360 × 0.15).
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.15f, 1.0f, 1.15f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(300);
        // Fill-after keeps the tile at 1.15 after the 300 ms ends, until the next fSetData call
        // clears the animation.
        animationSet.setFillAfter(true);
        itemView.startAnimation(animationSet);
        // This green background marks the expanded tile. The first loop of the next call resets it
        // to transparent.
        itemView.setBackgroundColor(Color.rgb(174, 219, 39));

        // The panel inflated below is added to this frame at the end, so it sits over the tile's
        // gray content.
        FrameLayout frameLayout = (FrameLayout) itemView.findViewById(R.id.framlayout);
        LayoutInflater mInflater2 = LayoutInflater.from(mContext);
        // A new detail panel is inflated on every call; the previous one was removed above.
        View detailView = mInflater2.inflate(R.layout.gridview_item2, null);
        ImageView iamgeIcon = (ImageView) detailView.findViewById(R.id.imageIcon);
        ImageView imageLeveLeft = (ImageView) detailView.findViewById(R.id.image_level_left);
        TextView textTitle = (TextView) detailView.findViewById(R.id.textTitle);
        TextView textview_level_left = (TextView) detailView.findViewById(R.id.textview_level_left);
        TextView textview_comment = (TextView) detailView.findViewById(R.id.textview_comment);
        // Alpha 150 of 255 makes the white title text about 59% opaque.
        textTitle.setTextColor(Color.argb(150, 255, 255, 255));

        ImageView imageLevelRirht = (ImageView) detailView.findViewById(R.id.image_level_right);
        TextView textview_level_right = (TextView) detailView.findViewById(R.id.textview_level_right);

        ImageView ivSingle = (ImageView) detailView.findViewById(R.id.imageSingle);
        TextView tvSinfle = (TextView) detailView.findViewById(R.id.textSingle);

        RelativeLayout singleOut = (RelativeLayout) detailView.findViewById(R.id.rlSingleGrade);
        LinearLayout manyOut = (LinearLayout) detailView.findViewById(R.id.llManyGrade);

        View viewUp = detailView.findViewById(R.id.viewUP);
        View viewDown = detailView.findViewById(R.id.viewDown);

        // Only checks that the list is not empty. It relies on getView having already ensured
        // position < list.size() before calling.
        if(list.size() > 0){
            int FeatureId = list.get(position).getFeatureId();
            String rank = list.get(position).getRank();
            String featureComments = list.get(position).getFeatureComments();
            // Each case fills the title and then picks one of three icon drawables. The _136
            // variant goes with the bare layout, where only icon and title show. The _120 variant
            // is used when one of rank or comment is missing, and _80 when both are present.
            switch (FeatureId) {
                case 1:
                    textTitle.setText("早餐");
                    // A non-blank rank shows the single-grade row with the rank as its text. Only
                    // "优", "良" and "简" change the image; any other rank keeps the image the layout
                    // inflated with.
                    if (!StringUtils.isBlank(rank)) {
                        manyOut.setVisibility(View.GONE);
                        singleOut.setVisibility(View.VISIBLE);
                        tvSinfle.setText(rank);
                        if("优".equals(rank)){
                            ivSingle.setImageResource(R.drawable.you);
                        }else if("良".equals(rank)){
                            ivSingle.setImageResource(R.drawable.ic_character_liang);
                        }else if("简".equals(rank)){
                            ivSingle.setImageResource(R.drawable.ic_character_jian);
                        }
                    }

                    if (!StringUtils.isBlank(featureComments)) {
                        textview_comment.setText(featureComments);
                        textview_comment.setVisibility(View.VISIBLE);
                    } else {
                        textview_comment.setVisibility(View.GONE);
                    }

                    // Both blank hides every part except icon and title, dividers included. For
                    // example, a blank rank with comment "x" shows the comment and uses the _120
                    // breakfast icon.
                    if (StringUtils.isBlank(featureComments) && StringUtils.isBlank(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_breakfast_white_136);
                        textview_comment.setVisibility(View.GONE);
                        manyOut.setVisibility(View.GONE);
                        singleOut.setVisibility(View.GONE);
                        viewUp.setVisibility(View.GONE);
                        viewDown.setVisibility(View.GONE);
                    } else if (StringUtils.isBlank(featureComments)) {
                        iamgeIcon.setImageResource(R.drawable.ic_breakfast_white_120);
                    } else if (StringUtils.isBlank(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_breakfast_white_120);
                    } else {
                        iamgeIcon.setImageResource(R.drawable.ic_breakfast_white_80);
                    }
                    break;
                case 2:
                    textTitle.setText("枕头");

                    // "软" and "硬" each show the single-grade row with their own image. Any other
                    // non-blank rank shows the two-grade row with both labels and images instead.
                    // A blank rank leaves both rows as the layout inflated them, unless the
                    // comment is blank too.
                    if(!StringUtils.isBlank(rank)){
                        if(rank.equals("软")){
                            manyOut.setVisibility(View.GONE);
                            singleOut.setVisibility(View.VISIBLE);
                            tvSinfle.setText("软");
                            ivSingle.setImageResource(R.drawable.ic_character_ruan);

                        }else if(rank.equals("硬")){
                            manyOut.setVisibility(View.GONE);
                            singleOut.setVisibility(View.VISIBLE);
                            tvSinfle.setText("硬");
                            ivSingle.setImageResource(R.drawable.ic_character_ying);
                        }else{
                            // This branch ignores the rank's own text and always shows the fixed
                            // left and right labels.
                            manyOut.setVisibility(View.VISIBLE);
                            singleOut.setVisibility(View.GONE);
                            textview_level_left.setText("软");
                            textview_level_right.setText("硬");
                            imageLeveLeft.setImageResource(R.drawable.ic_character_ruan);
                            imageLevelRirht.setImageResource(R.drawable.ic_character_ying);
                        }
                    }

                    if (!StringUtils.isBlank(featureComments)) {
                        textview_comment.setVisibility(View.VISIBLE);
                        textview_comment.setText(featureComments);
                    } else {
                        textview_comment.setVisibility(View.GONE);
                    }

                    // Uses the same three-way icon choice as case 1, with blank rank meaning no
                    // grade.
                    if (StringUtils.isBlank(featureComments) && StringUtils.isBlank(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_pillow_white_136);
                        textview_comment.setVisibility(View.GONE);
                        manyOut.setVisibility(View.GONE);
                        singleOut.setVisibility(View.GONE);
                        viewUp.setVisibility(View.GONE);
                        viewDown.setVisibility(View.GONE);
                    } else if (StringUtils.isBlank(featureComments)) {
                        iamgeIcon.setImageResource(R.drawable.ic_pillow_white_120);
                    } else if (StringUtils.isBlank(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_pillow_white_120);
                    } else {
                        iamgeIcon.setImageResource(R.drawable.ic_pillow_white_80);
                    }
                    break;
                case 3:
                    textTitle.setText("床垫");

                    // Here "有" is the value meaning no grade detail, in place of a blank rank. Any
                    // other rank, null included, is written to the left grade label.
                    if(!"有".equals(rank)){
                        textview_level_left.setText(rank);
                    }

                    // A present comment is shown; the grade row is hidden when the rank is only "有".
                    if (!StringUtils.isBlank(featureComments)) {
                        textview_comment.setVisibility(View.VISIBLE);
                        textview_comment.setText(featureComments);
                        singleOut.setVisibility(View.GONE);
                        if ("有".equals(rank)) manyOut.setVisibility(View.GONE);
                    } else {
                        textview_comment.setVisibility(View.GONE);
                    }

                    // The smallest icon is used when both a comment and a rank other than "有" are
                    // set, and both are shown.
                    if (StringUtils.isBlank(featureComments) && "有".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_chuangdian_white_136);
                        textview_comment.setVisibility(View.GONE);
                        manyOut.setVisibility(View.GONE);
                        singleOut.setVisibility(View.GONE);
                        viewUp.setVisibility(View.GONE);
                        viewDown.setVisibility(View.GONE);
                    } else if (StringUtils.isBlank(featureComments)) {
                        // A null or blank rank is not "有", so with a blank comment it lands here
                        // and gets the _120 icon while the grade rows keep their inflated
                        // visibility.
                        iamgeIcon.setImageResource(R.drawable.ic_chuangdian_white_120);
                    } else if ("有".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_chuangdian_white_120);
                    } else {
                        iamgeIcon.setImageResource(R.drawable.ic_chuangdian_white_80);
                    }
                    break;
                case 4:
                    textTitle.setText("拖鞋");
                    if (!StringUtils.isBlank(featureComments)) {
                        textview_comment.setText(featureComments);
                        textview_comment.setVisibility(View.VISIBLE);
                    } else {
                        textview_comment.setVisibility(View.GONE);
                    }
                    // "高档" and "中档" use the same two images as case 1's "优" and "良". "低档" hides
                    // the single row again right after showing it, which makes "低档" the no-grade
                    // value for this case.
                    if (!StringUtils.isBlank(rank)) {
                        manyOut.setVisibility(View.GONE);
                        singleOut.setVisibility(View.VISIBLE);
                        tvSinfle.setText(rank);
                        if("高档".equals(rank)){
                            ivSingle.setImageResource(R.drawable.you);
                        }else if("中档".equals(rank)){
                            ivSingle.setImageResource(R.drawable.ic_character_liang);
                        }else if("低档".equals(rank)){
                            singleOut.setVisibility(View.GONE);
                        }
                    }

                    // This all-hidden branch does not hide singleOut itself, because the block
                    // above already did so for "低档".
                    if (StringUtils.isBlank(featureComments) && "低档".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_shoes_white_136);
                        textview_comment.setVisibility(View.GONE);
                        manyOut.setVisibility(View.GONE);
                        viewUp.setVisibility(View.GONE);
                        viewDown.setVisibility(View.GONE);
                    } else if (StringUtils.isBlank(featureComments)) {
                        iamgeIcon.setImageResource(R.drawable.ic_shoes_white_120);
                    } else if ("低档".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_shoes_white_120);
                    } else {
                        iamgeIcon.setImageResource(R.drawable.ic_shoes_white_80);
                    }
                    break;
                case 5:
                    textTitle.setText("洗浴品牌");
                    // The rank goes into the left grade label with no check. A blank rank means no
                    // grade here, as in case 1.
                    textview_level_left.setText(rank);
                    if (!StringUtils.isBlank(featureComments)) {
                        textview_comment.setVisibility(View.VISIBLE);
                        textview_comment.setText(featureComments);
                    } else {
                        textview_comment.setVisibility(View.GONE);
                    }

                    // singleOut is hidden only in this branch, so when just one of rank or comment
                    // is set, the single row keeps the visibility it was inflated with.
                    if (StringUtils.isBlank(featureComments) && StringUtils.isBlank(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_wash_white_136);
                        singleOut.setVisibility(View.GONE);
                        manyOut.setVisibility(View.GONE);
                        viewUp.setVisibility(View.GONE);
                        viewDown.setVisibility(View.GONE);
                    } else if (StringUtils.isBlank(featureComments)) {
                        iamgeIcon.setImageResource(R.drawable.ic_wash_white_120);
                    } else if (StringUtils.isBlank(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_wash_white_120);
                    } else {
                        iamgeIcon.setImageResource(R.drawable.ic_wash_white_80);
                    }
                    break;
                case 6:
                    textTitle.setText("卫浴品牌");
                    // Same rules as case 5: the rank is written with no check, and a blank rank
                    // together with a blank comment selects the bare layout.
                    textview_level_left.setText(rank);
                    if (!StringUtils.isBlank(featureComments)) {
                        textview_comment.setVisibility(View.VISIBLE);
                        textview_comment.setText(featureComments);
                    } else {
                        textview_comment.setVisibility(View.GONE);
                    }

                    if (StringUtils.isBlank(featureComments) && StringUtils.isBlank(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_bath_white_136);
                        singleOut.setVisibility(View.GONE);
                        manyOut.setVisibility(View.GONE);
                        viewUp.setVisibility(View.GONE);
                        viewDown.setVisibility(View.GONE);
                    } else if (StringUtils.isBlank(featureComments)) {
                        iamgeIcon.setImageResource(R.drawable.ic_bath_white_120);
                    } else if (StringUtils.isBlank(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_bath_white_120);
                    } else {
                        iamgeIcon.setImageResource(R.drawable.ic_bath_white_80);
                    }
                    break;
                case 7:
                    textTitle.setText("外文频道");
                    // Cases 7 to 12 follow case 3's rules, with "有" as the no-grade value,
                    // changing only the title and the drawable family.
                    if(!"有".equals(rank)){
                        textview_level_left.setText(rank);
                    }
                    if (!StringUtils.isBlank(featureComments)) {
                        textview_comment.setVisibility(View.VISIBLE);
                        textview_comment.setText(featureComments);
                        singleOut.setVisibility(View.GONE);
                        if ("有".equals(rank)) manyOut.setVisibility(View.GONE);
                    } else {
                        textview_comment.setVisibility(View.GONE);
                    }

                    if (StringUtils.isBlank(featureComments) && "有".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_abc_white_136);
                        singleOut.setVisibility(View.GONE);
                        manyOut.setVisibility(View.GONE);
                        viewUp.setVisibility(View.GONE);
                        viewDown.setVisibility(View.GONE);
                    } else if (StringUtils.isBlank(featureComments)) {
                        iamgeIcon.setImageResource(R.drawable.ic_abc_white_120);
                    } else if ("有".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_abc_white_120);
                    } else {
                        iamgeIcon.setImageResource(R.drawable.ic_abc_white_80);
                    }
                    break;
                case 8:
                    textTitle.setText("网络电视");
                    if(!"有".equals(rank)){
                        textview_level_left.setText(rank);
                    }
                    if (!StringUtils.isBlank(featureComments)) {
                        textview_comment.setVisibility(View.VISIBLE);
                        textview_comment.setText(featureComments);
                        singleOut.setVisibility(View.GONE);
                        if ("有".equals(rank)) manyOut.setVisibility(View.GONE);
                    } else {
                        textview_comment.setVisibility(View.GONE);
                    }

                    if (StringUtils.isBlank(featureComments) && "有".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_tv_white_136);
                        singleOut.setVisibility(View.GONE);
                        manyOut.setVisibility(View.GONE);
                        viewUp.setVisibility(View.GONE);
                        viewDown.setVisibility(View.GONE);
                    } else if (StringUtils.isBlank(featureComments)) {
                        iamgeIcon.setImageResource(R.drawable.ic_tv_white_120);
                    } else if ("有".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_tv_white_120);
                    } else {
                        iamgeIcon.setImageResource(R.drawable.ic_tv_white_80);
                    }
                    break;
                case 9:
                    textTitle.setText("平价mini吧");
                    if(!"有".equals(rank)){
                        textview_level_left.setText(rank);
                    }
                    if (!StringUtils.isBlank(featureComments)) {
                        textview_comment.setVisibility(View.VISIBLE);
                        textview_comment.setText(featureComments);
                        singleOut.setVisibility(View.GONE);
                        if ("有".equals(rank)) manyOut.setVisibility(View.GONE);
                    } else {
                        textview_comment.setVisibility(View.GONE);
                    }

                    if (StringUtils.isBlank(featureComments) && "有".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_mini_white_136);
                        singleOut.setVisibility(View.GONE);
                        manyOut.setVisibility(View.GONE);
                        viewUp.setVisibility(View.GONE);
                        viewDown.setVisibility(View.GONE);
                    } else if (StringUtils.isBlank(featureComments)) {
                        iamgeIcon.setImageResource(R.drawable.ic_mini_white_120);
                    } else if ("有".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_mini_white_120);
                    } else {
                        iamgeIcon.setImageResource(R.drawable.ic_mini_white_80);
                    }
                    break;
                case 10:
                    textTitle.setText("直饮水");
                    if(!"有".equals(rank)){
                        textview_level_left.setText(rank);
                    }
                    if (!StringUtils.isBlank(featureComments)) {
                        textview_comment.setVisibility(View.VISIBLE);
                        textview_comment.setText(featureComments);
                        singleOut.setVisibility(View.GONE);
                        if ("有".equals(rank)) manyOut.setVisibility(View.GONE);
                    } else {
                        textview_comment.setVisibility(View.GONE);
                    }

                    if (StringUtils.isBlank(featureComments) && "有".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_water_white_136);
                        singleOut.setVisibility(View.GONE);
                        manyOut.setVisibility(View.GONE);
                        viewUp.setVisibility(View.GONE);
                        viewDown.setVisibility(View.GONE);
                    } else if (StringUtils.isBlank(featureComments)) {
                        iamgeIcon.setImageResource(R.drawable.ic_water_white_120);
                    } else if ("有".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_water_white_120);
                    } else {
                        iamgeIcon.setImageResource(R.drawable.ic_water_white_80);
                    }
                    break;
                case 11:
                    textTitle.setText("免费接送");
                    if(!"有".equals(rank)){
                        // Differs from the cases around it: a blank rank hides the left grade
                        // label instead of writing empty text into it.
                        if(StringUtils.isBlank(rank)){
                            textview_level_left.setVisibility(View.GONE);
                        }else{
                            textview_level_left.setText(rank);
                        }

                    }
                    if (!StringUtils.isBlank(featureComments)) {
                        textview_comment.setVisibility(View.VISIBLE);
                        textview_comment.setText(featureComments);
                        singleOut.setVisibility(View.GONE);
                        if ("有".equals(rank)) manyOut.setVisibility(View.GONE);
                    } else {
                        textview_comment.setVisibility(View.GONE);
                    }
                    if (StringUtils.isBlank(featureComments) && "有".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_pickup_white_136);
                        singleOut.setVisibility(View.GONE);
                        manyOut.setVisibility(View.GONE);
                        viewUp.setVisibility(View.GONE);
                        viewDown.setVisibility(View.GONE);
                    } else if (StringUtils.isBlank(featureComments)) {
                        iamgeIcon.setImageResource(R.drawable.ic_pickup_white_120);
                    } else if ("有".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_pickup_white_120);
                    } else {
                        iamgeIcon.setImageResource(R.drawable.ic_pickup_white_80);
                    }
                    break;
                case 12:
                    textTitle.setText("自洗床单");
                    // The last case uses the same "有" rules as case 3, with the selfwash
                    // drawables.
                    if(!"有".equals(rank)){
                        textview_level_left.setText(rank);
                    }
                    if (!StringUtils.isBlank(featureComments)) {
                        textview_comment.setVisibility(View.VISIBLE);
                        textview_comment.setText(featureComments);
                        singleOut.setVisibility(View.GONE);
                        if ("有".equals(rank)) manyOut.setVisibility(View.GONE);
                    } else {
                        textview_comment.setVisibility(View.GONE);
                    }
                    if (StringUtils.isBlank(featureComments) && "有".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_selfwash_white_136);
                        singleOut.setVisibility(View.GONE);
                        manyOut.setVisibility(View.GONE);
                        viewUp.setVisibility(View.GONE);
                        viewDown.setVisibility(View.GONE);
                    } else if (StringUtils.isBlank(featureComments)) {
                        iamgeIcon.setImageResource(R.drawable.ic_selfwash_white_120);
                    } else if ("有".equals(rank)) {
                        iamgeIcon.setImageResource(R.drawable.ic_selfwash_white_120);
                    } else {
                        iamgeIcon.setImageResource(R.drawable.ic_selfwash_white_80);
                    }
                    break;
                // An unknown id leaves the panel with only the title color set and its layout
                // defaults, yet it is still added over the tile.
                default:
                    break;
            }
        }


        // Hides the gray icon and label while the panel covers the tile. The next fSetData call
        // restores them through hiddenTileViews.
        holder.imageView.setVisibility(View.INVISIBLE);
        holder.item_textview.setVisibility(View.INVISIBLE);

        // These keys overwrite the ones from the previous call, so only the latest expanded tile
        // is tracked. Keys 0 and 1 are always both present in hiddenTileViews.
        hiddenTileViews.put(1, holder.imageView);
        hiddenTileViews.put(0, holder.item_textview);
        detailPanels.put(0, detailView);
        expandedTiles.put(0, itemView);

        // MATCH_PARENT on both axes with CENTER gravity makes the panel cover the whole frame,
        // which the 1.15 scale then enlarges along with the tile.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.CENTER;
        // Added on top of the tile's existing content and filling the frame.
        frameLayout.addView(detailView, lp2);
    }
}
