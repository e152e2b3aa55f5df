/*
 * Caches the child views of one inflated list-item layout so an adapter looks up each id once.
 * obtain inflates a new root and stores the holder in that root's tag when there is no view to
 * reuse; otherwise it returns the holder held in the reused view's tag. findView keeps its results
 * in a SparseArray keyed by view id.
 */
package com.fendavik.patientclient.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

    private View rootView;
    private SparseArray<View> viewCache;

    private ViewHolder(Context context, int layoutId, ViewGroup parent) {
        // Passing false uses the parent only for layout params and leaves adding the view to the
        // adapter.
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        viewCache = new SparseArray<>();
        // obtain reads this tag back when the view is reused.
        rootView.setTag(this);
    }

    public static ViewHolder obtain(View convertView, Context context, int layoutId, ViewGroup parent) {
        if (convertView == null)
            return new ViewHolder(context, layoutId, parent);
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = viewCache.get(viewId);
        // A lookup that finds nothing stores null, so the same id is searched again on the next
        // call.
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Alias for findView with the same caching.
     */
    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    public View getConvertView() {
        return rootView;
    }
}
