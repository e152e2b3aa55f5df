/*
 * Feeds the cover flow one ImageView per position, each loading its ad's picture through the
 * shared image loader.
 */
package com.fendavik.patientclient.fancycoverflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.entity.Ads;
import com.fendavik.support.toast.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The ad pictures, endlessly: position p shows ad p % size, so the cover flow can keep advancing.
 */
public class FancyCoverFlowSampleAdapter extends BaseAdapter {
	private final List<Ads> adList;
	private final Context context;

	public FancyCoverFlowSampleAdapter(List<Ads> adList, Context context) {
		this.adList = adList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// An empty list gives no items, which also keeps getItem's modulo from running with a size
		// of 0.
		return adList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Ads getItem(int position) {
		// Example: with 3 ads, position 7 shows ad 7 % 3 = 1.
		return adList.get(position % adList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; only a new one gets the full-size layout and
		// centre-crop scaling.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Runs on every bind, so a recycled view gets the new position's picture.
		ImageLoader.getInstance().displayImage(getItem(position).getPictureURL(), imageView,
				DisplayOptions.getOptions(R.drawable.information_default_icon));
		return imageView;
	}
}
