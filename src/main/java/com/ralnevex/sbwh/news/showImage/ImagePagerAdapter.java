/*
 * Pager adapter that makes one full-size ImageView for each picture address. Each page is created
 * when the pager asks for it. It is added to the container and filled in the background by the
 * shared ImageLoader. Destroyed pages are removed again, so only the pages the pager keeps exist
 * at any time.
 */
package com.ralnevex.sbwh.news.showImage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnevex.sbwh.common.ImageOptions;

import java.util.List;

/**
 * One page a picture, loaded from its address.
 */
class ImagePagerAdapter extends PagerAdapter {
	private final ImageShowActivity activity;
	private final List<?> urls;

	ImagePagerAdapter(ImageShowActivity activity, List<?> urls) {
		this.activity = activity;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the key, so an identity comparison
		// matches a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// String.valueOf accepts any element type in the list. The picture loads in the background
		// with the shared default options.
		ImageLoader.getInstance().displayImage(String.valueOf(urls.get(position)), image, ImageOptions.DEFAULT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Counterpart of addView above. Without it, pages the pager dropped would stay in the
		// container.
		container.removeView((View) object);
	}
}
