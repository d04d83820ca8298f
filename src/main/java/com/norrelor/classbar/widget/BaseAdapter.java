/*
 * Serves as a generic RecyclerView adapter that inflates one layout for every row and leaves the
 * binding to subclasses. onCreateViewHolder inflates the layout, wraps it in a ViewHolder and
 * passes it to the onViewholderCreataed hook, which does nothing by default. onBindViewHolder
 * hands convert the mData element at that position. mData is public and serves directly as the
 * item list, so getItemCount follows its size.
 */
package com.norrelor.classbar.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    public List<T> mData = new ArrayList<>();
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;

    /**
     *
     * @param layoutResId  item布局
     * @param data         数据
     * @param context      上下文
     */
    public BaseAdapter(int layoutResId, List<T> data,Context context,
                       LinkedHashSet<Integer> childiIds,LinkedHashSet<Integer> childIdsLong) {
        // Null becomes a new empty list. Otherwise the caller's list is kept, so outside changes
        // to it appear once the adapter is notified.
        mData = data == null? new ArrayList<>() : data;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mLayoutResId = layoutResId;

    }
    public BaseAdapter(int layoutResId, List<T> data,Context context,int... childiIds) {
        mData = data == null? new ArrayList<>() : data;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mLayoutResId = layoutResId;

    }

    public BaseAdapter(int layoutResId, T[] data,Context context,int... childiIds) {
        // Arrays.asList returns a fixed-size list backed by the array, so adding or removing
        // through mData throws UnsupportedOperationException.
        this(layoutResId,Arrays.asList(data),context,childiIds);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder baseViewHolder = new ViewHolder(getItemView(mLayoutResId, parent));
        onViewholderCreataed(baseViewHolder,viewType);
        return baseViewHolder;
    }

    protected void onViewholderCreataed(RecyclerView.ViewHolder viewHolder, int viewType) {
        
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Throws if mData shrank without a matching notify call.
        convert(holder,mData.get(position),position);
    }


    protected abstract void convert(ViewHolder viewHolder, T item,int position);
    private View getItemView(int resId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself; parent is still
        // passed so the layout params come from it.
        return mLayoutInflater.inflate(resId, parent, false);
    }
}
