/*
 * Shows feedback messages as a chat list, choosing a left or right bubble layout for each entry
 * from its message-type flag. getViewTypeCount and getItemViewType report the same split that
 * getView uses when it inflates. So a recycled view handed back to getView always comes from the
 * matching layout, and it can be reused through the holder stored in its tag.
 */
package com.syrevex.hotel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrevex.hotel.R;
import com.syrevex.hotel.model.FeadBackClass;

import java.util.List;

public class FeadbackAdapter extends BaseAdapter
{
    /**
     * Caches one row's text views in the row's tag so that rebinding the row skips findViewById.
     */
    static class FbViewHolder
    {
        public TextView tvSendTime;
        public TextView tvContent;
        public boolean isComMsg = true;
    }
    public interface IMsgViewType
    {
        int IMVT_COM_MSG = 0;// 收到对方的消息
        int IMVT_TO_MSG = 1;// 自己发送出去的消息
    }
    private LayoutInflater mInflater;
    private List<FeadBackClass> list;
    public FeadbackAdapter(Context mContext, List<FeadBackClass> list)
    {
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
    }
    public int getCount()
    {
        return list.size();
    }
    public Object getItem(int i)
    {
        return list.get(i);
    }
    public long getItemId(int i)
    {
        return i;
    }
    public int getViewTypeCount()
    {
        return 2;
    }
    public int getItemViewType(int position)
    {
        FeadBackClass entity = list.get(position);
        // A true flag maps to the received-message type, which getView draws with the left layout.
        if (entity.getMsgType())
        {
            return IMsgViewType.IMVT_COM_MSG;
        }else
        {
            return IMsgViewType.IMVT_TO_MSG;
        }
    }
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        FeadBackClass entity = list.get(i);
        
        boolean isComMsg = entity.getMsgType();
        
        FbViewHolder viewHolder = null;
        
        // A recycled view is reused without checking its layout; that holds only because the list
        // passes back views of the same view type.
        if (view == null)
        {
            if (isComMsg)
            {
                view = mInflater.inflate(R.layout.feadback_item_left, null);
            }else
            {
                view = mInflater.inflate(R.layout.feadback_item_right, null);
            }
            
            viewHolder = new FbViewHolder();
            viewHolder.tvSendTime = (TextView) view.findViewById(R.id.tv_sendtime);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.feadback_ganxie);
            viewHolder.isComMsg = isComMsg;
            
            view.setTag(viewHolder);
        }else
        {
            viewHolder = (FbViewHolder) view.getTag();
        }
        
        viewHolder.tvSendTime.setText(entity.getDate());
        viewHolder.tvContent.setText(entity.getMessage());
        
        return view;
    }
}
