/*
 * Counts rows from the list, reuses recycled row views through ViewHolder, and leaves the filling
 * of each row to convert, which receives the position and the whole list.
 */
package com.fendavik.patientclient.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one item layout; subclasses fill each row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> data;
	private int layoutId;

	public CommonAdapter(Context context, int layoutId, List<T> data) {
		this.context = context;
		this.layoutId = layoutId;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.obtain(convertView, context, layoutId, parent);
		// Subclasses read data.get(position) themselves.
		convert(holder, position, data);
		return holder.getRootView();
	}

	public abstract void convert(ViewHolder holder, int position, List<T> data);
}
