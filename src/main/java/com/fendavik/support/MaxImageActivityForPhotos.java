/*
 * Builds a ViewPager adapter over the list, inflating one page per image with its remark. It then
 * moves the pager to the image whose url matches the start extra.
 */
package com.fendavik.support;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * Pages full screen through the images of extra "uList" (maps of "url" and its remark "value"),
 * starting at the one whose url is INTENT_KEY_IMG_URL.
 */
public class MaxImageActivityForPhotos extends Activity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_max_image_photos);
		// uList must be present, since its size gives the page count.
		final List<HashMap<String, String>> list = (List<HashMap<String, String>>) getIntent().getSerializableExtra("uList");
		ViewPager pager = (ViewPager) findViewById(ViewIdResources.showMaxImgs);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Inflated with attach set to false and then added by hand, because
				// instantiateItem must add its page to the container.
				View view = getLayoutInflater().inflate(LayoutRes.activity_photos_view_item, container, false);
				ImageLoader.getInstance().displayImage(list.get(position).get("url"),
						(ImageView) view.findViewById(ViewIdResources.showPhotoImg));
				((TextView) view.findViewById(ViewIdResources.showPhotoRemark)).setText(list.get(position).get("value"));
				container.addView(view);
				// The view itself is the page key, which isViewFromObject compares by identity.
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages the pager drops are removed from the container and inflated again if
				// revisited.
				container.removeView((View) object);
			}
		});
		String url = getIntent().getStringExtra("INTENT_KEY_IMG_URL");
		for (int i = 0; i < list.size(); i++) {
			// The first matching url wins, and with no match the pager stays on page 0; every map
			// needs a url, because equals is called on it.
			if (list.get(i).get("url").equals(url)) {
				pager.setCurrentItem(i);
				break;
			}
		}
	}
}
