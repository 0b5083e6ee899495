/*
 * List adapter that binds each row's item from DefaultAdapter through a BaseHolder, reusing the
 * holder stored in a recycled view's tag.
 */
package com.torvalin.frame.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvalin.frame.ui.holder.BaseHolder;

import java.util.List;

public abstract class ZFBaseAdapter<T> extends DefaultAdapter<T> {

    private AbsListView mAbsListView;

    public ZFBaseAdapter(AbsListView absListView, List<T> datas) {
        super(datas);
        mAbsListView = absListView;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        BaseHolder<T> holder;
        if ((convertView != null) && (convertView.getTag() != null) && (convertView.getTag() instanceof BaseHolder)) {
            holder = (BaseHolder<T>) convertView.getTag();
            //reset 避免下载中的图片闪烁
            ImageView imageView = holder.getImageView();
            if (imageView != null)
                ImageLoader.getInstance().cancelDisplayTask(imageView);
        } else {
            holder = getViewHolder();
        }
        T item = (T) getItem(i);
        // Unlike the JSON adapter, this passes the row index, so the holder knows its position.
        holder.setData(item, i);
        return holder.getRootView();
    }

    protected abstract BaseHolder<T> getViewHolder();
}
