/*
 * Caches the child views of one inflated list-item layout so adapters can look them up by id
 * without searching again. get either inflates a new item view and creates a holder that attaches
 * itself as that view's tag, or takes the holder back from a recycled view's tag and updates its
 * position. getView fills a SparseArray cache lazily, and the chained setter helpers all go
 * through it.
 */
package com.dorsara.mobile.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @Description: 万能viewholder
 */
public class ViewHolder {

    /**
     * Id-to-view cache. An id that findViewById misses is stored as null, so it is searched again
     * on the next call.
     */
    private SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;
    private Context mContext;
    private int mLayoutId;

    public ViewHolder(Context context, View convertView, ViewGroup parent,
                      int position) {
        this.mContext = context;
        this.mConvertView = convertView;
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // Storing the holder as the view's tag is what lets get recover it when the list passes
        // this view back as convertView.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent,
                    false);
            ViewHolder holder = new ViewHolder(context, itemView, parent,
                    position);
            // mLayoutId is set only when a view is inflated; a recycled holder keeps the id it was
            // created with, whatever layoutId is passed later.
            holder.mLayoutId = layoutId;
            return holder;
        } else {
            // Assumes convertView was produced by get; a view whose tag is not a ViewHolder would
            // fail this cast.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }

    }

    /**
     * Return the view within the ViewHolder.
     *
     * @param viewId ID of the view.
     * @param <T>    Implicit View subclass. You can safely call any View method without
     *               having to cast.
     * @return View corresponding to the ID.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's T must match the real view type, or a ClassCastException
        // appears at the call site.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setTag(int viewId, Object obj) {

        View view = getView(viewId);
        view.setTag(obj);
        return this;
    }

    public ViewHolder setTag(int viewId, int key, Object obj) {
        View view = getView(viewId);
        view.setTag(key, obj);
        return this;

    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        View view = getView(viewId);
        view.setOnClickListener(onClickListener);
        return this;
    }
}
