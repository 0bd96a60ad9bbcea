package com.milatro;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.elvalia.Globals;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Stack;

/**
 * Application subclass that keeps process-wide static state: its own instance, the per-tab
 * fragment stacks, the current tab and the current fragment.
 */
public class MilaTroApp extends Application {

	private static MilaTroApp milaTroApp;
	private static HashMap<String, Stack<Fragment>> mStacks;
	/**
	 * -1 means no tab has been selected yet.
	 */
	private static int mCurrentTab = -1;
	private static Fragment mCurrentFragment = null;
	
	public MilaTroApp() {
		// Assigned in the constructor so getAppContext returns this instance even before onCreate
		// runs.
		milaTroApp = this;
	}
	/**
	 * <div>Methods Related :</div>
	 * <div>sets the global context and initializes the image loader</div>
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Globals.context = this;
		Globals.isTest = false;
		milaTroApp = this;
		
		/*
		 * This is the setting for the imageloader library
		 * so if the image is not downloaded from the server
		 * that few default images is shown accordingly
		 */
		DisplayImageOptions displayimageOptions = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.no_image)
		.showImageForEmptyUri(R.drawable.no_image)
		.showImageOnLoading(R.drawable.noimage)
		.cacheOnDisc(true)
		.build();


		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(milaTroApp).defaultDisplayImageOptions(displayimageOptions).build();

		ImageLoader.getInstance().init(config);
		// Disc and memory caches are emptied on every process start, so images are fetched again
		// after each launch.
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearMemoryCache();
	}
	/**
	 * <div>Methods Related :</div>
	 * <div>On low memory tries to run the garbage collector</div>
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Runtime.getRuntime().gc();
		Runtime.getRuntime().runFinalization();
	}

	/**
	 * <div>Methods Related :</div>
	 * <div>Kills the app's process</div>
	 */
	public static void onDestroy() {
		android.os.Process.killProcess(android.os.Process.myPid());
		milaTroApp = null;
		
	}

	/**
	 * 
	 * <div>Methods Related :</div>
	 * <div>Gives instance of application</div>
	 */
	public static MilaTroApp getApp() {
		// Normally already set by the constructor. An instance created here has not gone through
		// onCreate.
		if (milaTroApp == null) {
			milaTroApp = new MilaTroApp();
		}
		return milaTroApp;
	}

	/**
	 * 
	 * <div>Methods Related :</div>
	 * <div>Gives the current application context</div>
	 */
	public static Context getAppContext() {
		return milaTroApp;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}

	/**
	 * Null until setStacks is called.
	 */
	public static HashMap<String, Stack<Fragment>> getStacks() {
		return mStacks;
	}

	public static void setStacks(HashMap<String, Stack<Fragment>> mStacks) {
		MilaTroApp.mStacks = mStacks;
	}

	public static int getCurrentTab() {
		return mCurrentTab;
	}

	public static void setCurrentTab(int mCurrentTab) {
		MilaTroApp.mCurrentTab = mCurrentTab;
	}

	public static Fragment getCurrentFragment() {
		return mCurrentFragment;
	}

	public static void setCurrentFragment(Fragment mCurrentFragment) {
		MilaTroApp.mCurrentFragment = mCurrentFragment;
	}

}
