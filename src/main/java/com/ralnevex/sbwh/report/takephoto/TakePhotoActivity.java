/*
 * Launches the system camera to take one photo into a timestamped JPEG under an app folder on
 * external storage, and returns the file path to the caller in the result extra "image_path". A
 * fresh launch starts the camera at once. The planned path is kept in the saved state, so if the
 * activity is rebuilt while the camera is in front, the new instance checks for the file and
 * returns it if it exists. onActivityResult always finishes, and it sets RESULT_OK with the path
 * only when the camera succeeded for request 5000. The static activeInstance holds the newest
 * instance and gives the directory helper its context.
 */
package com.ralnevex.sbwh.report.takephoto;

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

public class TakePhotoActivity extends Base
{

	// Static
	static Activity activeInstance;

	// Fields
    private String imageFilePath;

	// Methods
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Log.i("photo", "123___onCreate");
		
		// A non-null bundle means the activity is being rebuilt after the camera started, so the
		// path comes from the saved state and no new timestamp is made.
		if(savedInstanceState != null){
	        imageFilePath = savedInstanceState.getString("ImageFilePath");
	        Log.i("photo", "123___" + imageFilePath);
	        
	        // A null path was saved as the text "null", which names no photo, so this check fails
	        // and nothing is returned here.
	        File file = new File(imageFilePath);
            if (file.exists()) 
            {    	
            	// 拍照成功
    			Intent intent = new Intent();
    			// 保存图片路径
    			intent.putExtra("image_path", imageFilePath);
    			setResult(Activity.RESULT_OK, intent);
    			
    			Log.i("photo", "123___图片拍摄成功");
    			
    			finish();	        
            } 
            else 
            {    	
            	Log.i("photo", "123___图片拍摄失败");
            }
	        
	    }
				
		// This must be set before takePhoto, because getPhotoDirectory reads it to get the app
		// folder name.
		activeInstance = this;
		
		if (savedInstanceState == null) 
	    {
	    	takePhoto();
	    }
	}

    @Override
	protected void onDestroy()
	{
	Log.i("photo", "123___onDestroy");
		
		
		super.onDestroy();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
    	super.onSaveInstanceState(outState);   
    	// Concatenating with "" turns a null path into the text "null" instead of storing null.
    	outState.putString("ImageFilePath", "" + imageFilePath);
    }
    
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	super.onRestoreInstanceState(savedInstanceState);
    }

	/**
	 * Returns the external storage root, then the app folder name, then "appPhoto", ending with a
	 * separator so callers can append a file name, and creates the folders if they are missing;
	 * the result of mkdirs is not checked.
	 */
	public static String getPhotoDirectory()
    {    	
    	// 获取外部存储路径 "/appPhoto/"
    	String lowerCaseFileName = Environment.getExternalStorageDirectory() +
    			File.separator + AppDirUtils.getAppDirName(activeInstance) +
    			File.separator + "appPhoto" + File.separator;
    	
    	// 判断目录是否存在
    	File fileParent = new File(lowerCaseFileName);
    	if (!fileParent.isDirectory()) {
    		fileParent.mkdirs();
    	}    	
    	
    	return lowerCaseFileName;
    }
    
    public void takePhoto()
    {
    	long cureentTime = System.currentTimeMillis();
    	
    	// For a time of 123456789 ms, the file is the photo folder plus "123456789.jpg".
    	imageFilePath = getPhotoDirectory() + cureentTime + ".jpg";
        File file = new File(imageFilePath);            
        launchCamera(file);    	
    }    
    
    private void launchCamera(File file) 
    {
        // With EXTRA_OUTPUT the camera writes the picture to this file, so the result handler
        // returns the stored path rather than anything in the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 改变系统默认存储路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        
        startActivityForResult(intent, 5000);
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{	
		Log.i("photo", "123___onConfigurationChanged");
		
		super.onConfigurationChanged(newConfig);		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		
    	// Any other outcome, such as the user cancelling, finishes without setResult, so the
    	// caller gets RESULT_CANCELED.
    	if (RESULT_OK == resultCode && requestCode == 5000)
    	{
	    	// 拍照成功
			Intent intent = new Intent();
			// 保存图片路径
			intent.putExtra("image_path", imageFilePath);
			activeInstance.setResult(Activity.RESULT_OK, intent);
			activeInstance.finish();
    	}
    	else
    	{
    		activeInstance.finish();
    	}
    }

	}
