/*
 * Launches the system video recorder to save one clip into a timestamped MP4 under an app folder
 * on external storage, and returns the path in the result extra "video_path". A fresh launch
 * starts recording at once. The target path is kept in the saved state, so a rebuilt instance
 * checks whether the file exists and, if it does, returns it right away. onActivityResult finishes
 * in every case and sets RESULT_OK with the path only for a successful request 5001. The static
 * activeInstance, set in onCreate, gives the directory helper its context.
 */
package com.ralnevex.sbwh.report.takevideo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.ralnevex.common.utility.AppDirUtils;
import com.ralnevex.sbwh.base.Base;

import java.io.File;

public class TakeVideoActivity extends Base
{

	// Static
	static Activity activeInstance;

	// Fields
    private String videoFilePath;

	// Methods
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // A non-null bundle means a rebuild after recording began, so the path stored in
        // onSaveInstanceState is reused.
        if(savedInstanceState != null){
	        videoFilePath = savedInstanceState.getString("VideoFilePath");
	        Log.i("123---savedInstanceState", videoFilePath);
	        File file = new File(videoFilePath);
            if (file.exists()) {
    			Intent intent = new Intent();
    			intent.putExtra("video_path", videoFilePath);
    			setResult(Activity.RESULT_OK, intent);
    			Log.i("123---savedInstanceState", "录像成功");

    			finish();	        
            } else {
            	Log.i("123---savedInstanceState", "录像失败");
            }
	    }
				
		// This is set before recordVideo because getVideoDirectory reads it.
		activeInstance = this;
		
		if (savedInstanceState == null) 
	    {
	    	recordVideo();
	    }
    }

	@Override
	protected void onDestroy()
	{	
		super.onDestroy();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
    	super.onSaveInstanceState(outState);   
    	// A null path is stored as the text "null", which names no file, so a rebuild returns
    	// nothing for it.
    	outState.putString("VideoFilePath", "" + videoFilePath);
    }
    
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	super.onRestoreInstanceState(savedInstanceState);
    }

	/**
	 * Builds the external storage root, the app folder name and "appVideo", with a trailing
	 * separator, and creates the folders when they are absent.
	 */
	public static String getVideoDirectory()
    {    	
    	// 获取外部存储路径 "/appVideo/"
    	String lowerCaseFileName = Environment.getExternalStorageDirectory() +
    			File.separator + AppDirUtils.getAppDirName(activeInstance) +
    			File.separator + "appVideo" + File.separator;
    	
    	// 判断目录是否存在
    	File fileParent = new File(lowerCaseFileName);
    	if (!fileParent.isDirectory()) {
    		fileParent.mkdirs();
    	}    	
    	
    	return lowerCaseFileName;
    }
    
    public void recordVideo()
    {
    	long cureentTime = System.currentTimeMillis();
		// For a time of 123456789 ms, the file is the video folder plus "123456789.mp4".
		videoFilePath = getVideoDirectory() + cureentTime + ".mp4";
        File file = new File(videoFilePath);
        launchVideoCapture(file);
    }
    
    private void launchVideoCapture(File file)
    {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // 改变系统默认存储路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        
        // 录像质量
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        
        // Request code 5001 must match the check in onActivityResult.
        startActivityForResult(intent, 5001);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	if (RESULT_OK == resultCode && requestCode == 5001)
    	{	    	
			Intent intent = new Intent();
			intent.putExtra("video_path", videoFilePath);
			activeInstance.setResult(Activity.RESULT_OK, intent);
			activeInstance.finish();
    	}
    	else
    	{
    		// Finishing without setResult gives the caller RESULT_CANCELED.
    		activeInstance.finish();
    	}
    }

}
