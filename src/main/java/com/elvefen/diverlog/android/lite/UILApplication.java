/*
 * Application class that stores itself in a static field for global context access and installs
 * MultiDex before any other startup work. In onCreate it configures the Universal Image Loader
 * singleton and, in debug builds, sets a default uncaught-exception handler.
 */
package com.elvefen.diverlog.android.lite;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.elvefen.diverlog.android.lite.utilities.ExceptionHandler;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

public class UILApplication extends MultiDexApplication {

	private static UILApplication s_instance;
	
	/**
	 * The constructor runs before attachBaseContext, so getContext returns this instance from then
	 * on and null before the application object exists.
	 */
	public UILApplication(){
		s_instance=this;
	}
	
	public static Context getContext(){
		return s_instance;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		super.onCreate();

		initImageLoader(getApplicationContext());
		// crash handler for debug builds
		if (Utilities.isDebug) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed here, in attachBaseContext, so classes in secondary dex files can load before
		// onCreate runs.
		MultiDex.install(this);
	}

	public static void initImageLoader(Context context) {
		// Loads images on up to 20 threads at priority 3 (MIN_PRIORITY 1 plus 2), serving the
		// newest requests first. It keeps one size per image in a weakly referenced memory cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.MIN_PRIORITY + 2)
				.denyCacheImageMultipleSizesInMemory()
				.threadPoolSize(20)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new WeakMemoryCache())
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

	}

	
}
