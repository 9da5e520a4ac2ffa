/*
 * Application class that sets up shared services when the process starts and offers storage
 * helpers to the rest of the app. onCreate reads the screen size first, because the image loader
 * configuration built right after uses it as the maximum size of cached bitmaps; it then loads
 * login data and preferences. clearCache empties the WebView databases, the internal files and
 * cache folders, the image cache folder and the external cache folder. The save and read methods
 * store one Java-serialized object per app-private file, with the file name as the key. Activities
 * passed to addActivity are kept in a list so that exitApp can finish them all before the process
 * ends.
 */
package com.ralnevex.common.application;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.ralnevex.common.config.Preferences;
import com.ralnevex.common.utility.AppDirUtils;
import com.ralnevex.common.utility.ObjectCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.videolan.vlc.VLCApplication;

public class AppContextUtil extends VLCApplication{

	/**
	 * Filled only by addActivity and read only by exitApp; the raw list is cast back to Activity
	 * there.
	 */
	public List activities = new LinkedList();
	private Context appContext;
	/**
	 * Static and 0 until onCreate stores the display size, so a read before application start gets
	 * 0.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private String imageCachePath;

	private static AppContextUtil instance = null;
	
	/**
	 * Creates an instance on the first call and returns that same object on every later call.
	 */
	public static AppContextUtil getInstance(){
		
		if(instance == null){
			instance = new AppContextUtil();
		}
		
		return instance;
	}
	
	public static int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Compares the running API level with i; for example isSdkAtLeast(8) is true on API 8 and
	 * above.
	 */
	public static boolean isSdkAtLeast(int i) {
		return (Build.VERSION.SDK_INT>=i);
	}


	/** 清除App缓存 */
	public void clearCache(Context context) {
		// 清除webview缓存
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		// 清除web缓存
		deleteExpiredFiles(context.getFilesDir(), System.currentTimeMillis());
		// 清除数据缓存
		deleteExpiredFiles(context.getCacheDir(), System.currentTimeMillis());

		//清除图片下载缓存
		imageCachePath=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+AppDirUtils.getAppDirName(context)+File.separator+"imageCache"+File.separator;
		// Built the same way as the path onCreate gives to the image loader's disc cache, so this
		// clears the folder the loader writes to.
		File file=new File(imageCachePath);
		Log.i("File2","imageCachePath:"+imageCachePath);
		// Passing the current time as the limit makes every file modified before this moment count
		// as expired, so in practice each existing file is removed.
		deleteExpiredFiles(file, System.currentTimeMillis());
		
		// Context.getExternalCacheDir exists only from API 8, so older devices skip this step.
		if (AppContextUtil.isSdkAtLeast(8))
		{
			deleteExpiredFiles(getExternalCacheDirectory(context), System.currentTimeMillis());
		}
	}
	
	/** 清除过期文件 */
	private int deleteExpiredFiles(File directory, long expiredTime) {
		// Goes depth first: a subfolder's contents are deleted before the subfolder itself is
		// checked, because File.delete fails on a folder that is not empty. With a.txt and
		// sub/b.txt all older than the limit, the count is 3 (b.txt, sub, a.txt). A null or
		// non-folder argument returns 0, and an exception stops the walk and returns the count so
		// far.
		int deletedFiles = 0;
		if (directory == null || !directory.isDirectory()) {
			return deletedFiles;
		}
		try {
			for (File child : directory.listFiles()) {
				if (child.isDirectory()) {
					deletedFiles += deleteExpiredFiles(child, expiredTime);
				}
				if (child.lastModified() < expiredTime) {
					if(child.delete()){
						deletedFiles++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deletedFiles;
	}

	/**
	 * 保存对象
	 */
	public boolean saveSerializable(Serializable ser, String file,Context context) {
		// MODE_PRIVATE replaces any earlier content of the file; the result is true only if the
		// write and flush both finish, and errors while closing do not change it.
		boolean back = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = context.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			back = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e2) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e2) {
				}
			}
		}
		return back;
	}

	/**
	 * 读取对象
	 */
	public Serializable readSerializable(Context context,String file) {
		// Returns null when the file is missing or cannot be read. An InvalidClassException means
		// the stored class no longer matches the current one, so the file is deleted and later
		// reads return null at once.
		if (!fileExists(context,file)){
			return null;
		}
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = context.openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof InvalidClassException) {
				File data = context.getFileStreamPath(file);
				data.delete();
			}
		} finally {
			// Either stream may still be null if opening failed; the NullPointerException is
			// caught and ignored.
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	private boolean fileExists(Context context,String file) {
		try {
			// getFileStreamPath throws IllegalArgumentException for a name containing a path
			// separator, and that case returns false.
			return context.getFileStreamPath(file).exists();
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * 保存字符串
	 */
	public boolean saveString(Context context,String value,String key){
		FileOutputStream fos =null;
		boolean back = false;
		ObjectOutputStream oos =null;
		try {			
			// The value is stored as a serialized String object, not as plain text, so only
			// readString can read it back.
			fos=context.openFileOutput(key, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);			
			oos.writeObject(value);
			oos.flush();
			back=true;			
		} catch (Exception e) {
			e.printStackTrace();
			back=false;
		}finally{
			try{
				oos.close();
			}catch (Exception ex) {
			}
			
			try{
				fos.close();
			}catch (Exception ex) {
			}
		}
		return back;
	}

	public String readString(Context context,String key){
		FileInputStream fin = null;
		ObjectInputStream oin = null;
		String back=null;
		if (!fileExists(context,key)){
			return back;
		}
		
		try {
			fin = context.openFileInput(key);
			oin = new ObjectInputStream(fin);
			// If the file holds some other object, the cast throws, back stays null and the file
			// is kept; only InvalidClassException deletes it.
			back=(String)oin.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof InvalidClassException) {
				File data = context.getFileStreamPath(key);
				data.delete();
			}
		} finally {
			try{
				oin.close();
			}catch (Exception ex) {
			}
			try{
				fin.close();				
			}catch (Exception ex1) {
			}
		}
		return back;
	}
	
	/** 
	 * 获取外VCache目录
	 */
	public File getExternalCacheDirectory(Context context)
	{
		return context.getExternalCacheDir();
	}

	/**
	 * 退出App
	 */
	public void exitApp() {

		// The object cache is cleared before the activities are finished; System.exit then ends
		// the process, so nothing after it runs.
		ObjectCache oc=ObjectCache.getInstance();
		if(oc!=null){
			oc.clear();
		}
		Iterator it = activities.iterator();
		while (it.hasNext()) {
			Activity act = (Activity) it.next();
			if (act != null) {
				act.finish();               
			}
		}		
		System.exit(0);
	}

	/**
	 * 保存Activity引用,方便程序结束时清理Activity对象空间
	 */
	public void addActivity(Activity a) {
		this.activities.add(a);
	}
	
	/**
     * 设置屏幕宽度
     */
    public static void setScreenWidth(int screenWidth) {
    	AppContextUtil.screenWidth = screenWidth;
    }

    /**
     * 设置屏幕高度
     */
    public static void setScreenHeight(int screenHeight) {
    	AppContextUtil.screenHeight = screenHeight;
    }
    
    /**启动APP时执行*/
    @Override
    public void onCreate() {
    	// super.onCreate runs before any setup here.
    	super.onCreate();

		appContext=getApplicationContext();
		//jpush
		JPushInterface.setDebugMode(false); 	//关闭调试日志
		JPushInterface.init(appContext);     		// 初始化 JPush
		
		//初始化图片下载组件
    	WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    	AppContextUtil.setScreenWidth(manager.getDefaultDisplay().getWidth());
    	AppContextUtil.setScreenHeight(manager.getDefaultDisplay().getHeight());
    	
    	//定义缓存路径    	
    	imageCachePath=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+AppDirUtils.getAppDirName(appContext)+File.separator+"imageCache"+File.separator;    	
		// Three loader threads take tasks in FIFO order. The memory cache is limited to 2097152
		// bytes (2 MB), and disc files are named by hash code inside imageCachePath.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
				.memoryCacheExtraOptions(AppContextUtil.getScreenWidth(), screenHeight)
		        .discCacheExtraOptions(AppContextUtil.getScreenWidth(), screenHeight,Bitmap.CompressFormat.JPEG,75, null)
		        .threadPoolSize(3)  //设置线程数
		        .threadPriority(4)
		        .tasksProcessingOrder(QueueProcessingType.FIFO)
		        .denyCacheImageMultipleSizesInMemory()
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(2097152))
				.memoryCacheSize(2097152)
				.memoryCacheSizePercentage(13)
				.discCache(new UnlimitedDiscCache(new File(imageCachePath)))
		        .discCacheSize(50 * 1024 * 1024)
		        .discCacheFileCount(100)
		        .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
		        .imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(appContext))
		        .imageDecoder(new BaseImageDecoder(true))
		        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs()
				.build();
		// ImageLoader must get this configuration before any display or load call elsewhere in the
		// app.
		ImageLoader.getInstance().init(config);
		
		//初始化用户登录信息
		com.ralnevex.common.user.login.LoginInfoAdapter adapter=com.ralnevex.common.user.login.LoginInfoAdapter.getInstance();
		// init gives the adapter its context before load reads the stored login data.
		adapter.init(appContext);
		adapter.load();		
		
		//初始化预加载l信息
		Preferences.init(appContext);
    	
    }


	 
}
