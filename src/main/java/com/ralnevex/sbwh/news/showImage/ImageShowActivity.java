/*
 * Shows a swipeable set of images whose URLs arrive in the "infos" string-list extra, with a
 * "current/total" counter and a download button. onCreate registers the activity with
 * AppContextUtil, sets the layout, computes the download folder, binds the views, loads the URL
 * list and only then builds the pager adapter. downloadImage fetches one URL over HTTP with
 * blocking I/O and writes the file into that folder. downloadTask and downloadHandler each receive
 * this activity.
 */
package com.ralnevex.sbwh.news.showImage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevex.common.application.AppContextUtil;
import com.ralnevex.common.utility.AppDirUtils;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.news.widget.ImageShowViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 图片显示活动
 * 
 */
public class ImageShowActivity extends Activity 
{
	private ImageShowViewPager viewPager;
	TextView pageNumberView;

	private ImageView downloadButton;

	ArrayList imageUrls;
	private ImagePagerAdapter imageAdapter;

	/**
	 * Zero-based index of the shown image, while the counter text is one-based, so index 0 shows
	 * "1/N".
	 */
	int currentPage;

	String saveDirectory;

	String fileName;

	String downloadUrl;

	public Runnable downloadTask = new DownloadRunnable(
			this);

	
	
	public Handler downloadHandler = new DownloadHandler(
			this);

	private void loadImageInfos() {
		this.imageUrls = getIntent().getStringArrayListExtra("infos");
		pageNumberView.setText("1" + "/" + imageUrls.size());
		currentPage = 0;
	}

	/**
	 * 绑定界面控件事件
	 */
	private void bindViews() {
		viewPager = (ImageShowViewPager) findViewById(R.id.imageshowactivity_image_pager);
		pageNumberView = (TextView) findViewById(R.id.imageshowactivity_page_number);
		downloadButton = (ImageView) findViewById(R.id.imageshowactivity_download);
		viewPager.setOnPageChangeListener(new PageChangeListener(
				this));
		downloadButton
				.setOnClickListener(new DownloadClickListener(
						this));
	}

	private void setupAdapter() {
		// With no URL list, or an empty one, the pager gets no adapter.
		if (imageUrls == null || imageUrls.size() == 0) {
			return;
		}
		imageAdapter = new ImagePagerAdapter(this, imageUrls);
		viewPager.setAdapter(imageAdapter);
	}

    /**
     * 注册Activity
     */
    public void registerActivity() {
		AppContextUtil.getInstance().addActivity(this);
	}

	/**
	 * @param url
	 *            下载图片。。
	 */
	public void downloadImage(String url) {
		try {
			// The file name is whatever follows the last slash: ".../pics/a1.jpg" gives "a1.jpg".
			// An existing file with that name is overwritten.
			fileName = url.substring(url.lastIndexOf("/") + 1);
			URL reqUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) reqUrl
					.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			int status = connection.getResponseCode();
			// Only an HTTP 200 response is written; any other status returns without creating a
			// file.
			if (status == 200) {
				InputStream in = connection.getInputStream();
				File saveDir = new File(saveDirectory);
				File saveFile = new File(saveDirectory, fileName);
				if (!saveDir.exists()) {
					saveDir.mkdirs();
					if (!saveFile.exists()) {
						saveFile.createNewFile();
					}

				}
				FileOutputStream out = new FileOutputStream(saveFile);
				byte[] buffer = new byte[1024];
				int len = 0;

				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		registerActivity();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_images_show);
		// Built as the external storage root, then the app directory name, then "downPhoto",
		// joined with the platform separator.
		saveDirectory = Environment.getExternalStorageDirectory()
				+ File.separator + AppDirUtils.getAppDirName(this)
				+ File.separator + "downPhoto";
		// bindViews must run before loadImageInfos, which writes to pageNumberView. setupAdapter
		// needs the loaded list.
		bindViews();
		loadImageInfos();
		setupAdapter();
	}

}
