package com.fendavik.support.toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image-loader display options.
 */
public class DisplayOptions {

	/** Shows the placeholder while loading, for an empty URL and on failure; caches the image. */
	public static DisplayImageOptions getOptions(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
	}
}
