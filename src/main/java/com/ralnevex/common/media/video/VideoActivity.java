/*
 * Screen that launches the system sound recorder, video camera or still camera and saves what it
 * returns to external storage. Each launcher uses its own request code (0 audio, 1 video, 2
 * photo), and onActivityResult uses that code to choose the target folder (appAudio, appVideo or
 * appPhoto) and the file extension. Returned content URIs are copied byte by byte into a file
 * named after the current millisecond time. When the camera returns only a bitmap in the extras,
 * saveBitmap encodes it as JPEG instead.
 */
package com.ralnevex.common.media.video;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.ralnevex.common.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoActivity extends Activity {
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);

	/**
	 * Copies in 1024-byte chunks until read returns -1. The outer catch handles failures to open
	 * either stream, for example when the target folder does not exist.
	 */
	public void copyAssetToFile(AssetFileDescriptor asset,String outFile){
	     try {
			FileInputStream fis = asset.createInputStream();
			File of = new File(outFile);
			FileOutputStream fos = new FileOutputStream(of);
			 
			 byte[] buff = new byte[1024];
			 int len = 0;
			 try {
			     while ((len = fis.read(buff)) > 0) {
			         fos.write(buff, 0, len);
			    }
			     
			     fis.close(); 
		          fos.close();
		          
			} catch (IOException e) {
				e.printStackTrace(); 
			}
		} catch (IOException e1) {
			e1.printStackTrace(); 
		} 
	}
	
	/**
	 * Compresses to JPEG at quality 100 in memory and then writes the bytes out. path must end
	 * with a separator because the yyyyMMddHHmmss name is appended directly, so file names change
	 * only once per second.
	 */
	public void saveBitmap(Bitmap bitmap,String path){
		ByteArrayOutputStream baos=null;
		FileOutputStream fos=null;
		BufferedOutputStream bos=null;
		
		try {
			baos=new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] datas=baos.toByteArray();
			
			Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINESE);
			String curTime = formatter.format(curDate);
			
			String filename=path+curTime+".JPG";
			
			//保存成文件
			File file=new File(filename);
			fos=new FileOutputStream(file);
			bos=new BufferedOutputStream(fos);
			bos.write(datas); 
			
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(baos!=null){
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}  
			}
			// The buffered stream is closed before fos so its buffered bytes are flushed into fos
			// while fos is still open.
			if(bos!=null){
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(fos!=null){
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void createExternalDir(String dir){		
		// mkdirs also creates missing parent folders; its boolean result is not checked.
		String dirName=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+dir+File.separator;  
	    File fileDir=new File(dirName);  
	    if(!fileDir.exists()){
	    	fileDir.mkdirs();
	    }	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		   
		// These request codes match those passed to startActivityForResult by recordAudio,
		// recordVideo and takePhone.
		if (requestCode==0){ 
			if(resultCode==RESULT_OK){
				try {   
					String dir="appAudio";
									
					createExternalDir(dir);
					
					// The extension is chosen only by the request code, not by the format the
					// recorder actually returned.
					String outputFile=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+dir+File.separator+System.currentTimeMillis()+".mp3"; 
					Uri uri=data.getData(); 
					ContentResolver cr = this.getContentResolver();
					// openAssetFileDescriptor throws FileNotFoundException, an IOException, when
					// the URI cannot be opened, and the catch below then shows a toast.
					AssetFileDescriptor in = cr.openAssetFileDescriptor(uri, "r");
					
					copyAssetToFile(in,outputFile);
					
				} catch (IOException e) {
					Toast.makeText(this, "写音频出错", Toast.LENGTH_LONG).show();
				} 
			}
		}else if (requestCode==1 ){
			if(resultCode==RESULT_OK){
				
				try {
					String dir="appVideo"; 				
					
					createExternalDir(dir);
					String outputFile=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+dir+File.separator+System.currentTimeMillis()+".mp4"; 
					Uri uri=data.getData(); 
					ContentResolver cr = this.getContentResolver();
					AssetFileDescriptor in = cr.openAssetFileDescriptor(uri, "r");
					
					copyAssetToFile(in,outputFile);					
					
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "写视频出错", Toast.LENGTH_LONG).show();
				}
				
				
			} 
		}else if (requestCode==2){
			if(resultCode==RESULT_OK){
				try {
					
					String dir="appPhoto";			
				
					createExternalDir(dir);
					
					 String outputFile=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+dir+File.separator;
										
					Uri uri=data.getData(); 
					// With no URI, the photo is read from the "data" extra as a Bitmap; if there
					// are no extras, nothing is saved and no message is shown.
					if(uri==null){
						Bundle bundle=data.getExtras();
						if(bundle!=null){						
							Bitmap bitmap=(Bitmap) bundle.get("data");
							saveBitmap(bitmap,outputFile);
						}//else没有>>出错						
					}else{

						ContentResolver cr = this.getContentResolver();
						AssetFileDescriptor in = cr.openAssetFileDescriptor(uri, "r");
						// Only the URI branch appends a name here, because saveBitmap builds its
						// own timestamp name from the folder path.
						outputFile=outputFile+System.currentTimeMillis()+".JPG";
						
						copyAssetToFile(in,outputFile);
					}															
					
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "保存照片出错", Toast.LENGTH_LONG).show();
				}
				
				
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_video);
		
		
		
	}

	/**
	 * Takes a View so it fits the click-handler signature; request code 0 sends the result to the
	 * audio branch.
	 */
	public void recordAudio(View view) {
		Intent i = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		startActivityForResult(i, 0);
	}

	public void recordVideo(View view) {

		Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		startActivityForResult(i, 1);
	}
	
	public void takePhone(View view) {

		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(i, 2);
	}
	 
}
