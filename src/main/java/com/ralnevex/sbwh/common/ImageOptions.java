/*
 * One shared set of image-loader display options: a placeholder while loading, one missing-picture
 * image for both empty addresses and failures, and caching in memory and on disk.
 */
package com.ralnevex.sbwh.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How the app's pictures are shown while they load and when they cannot be had.
 */
public class ImageOptions {

	public static final DisplayImageOptions DEFAULT = new DisplayImageOptions.Builder()
			.showImageOnLoading(com.ralnevex.sbwh.R.drawable.legacy_image_loading)
			.showImageForEmptyUri(com.ralnevex.sbwh.R.drawable.legacy_image_missing)
			.showImageOnFail(com.ralnevex.sbwh.R.drawable.legacy_image_missing)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
}
