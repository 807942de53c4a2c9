package com.fenralio.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;

import io.fabric.sdk.android.Fabric;

/**
 * Application subclass that starts Crashlytics through Fabric and Facebook app-event logging when
 * the process starts. It also holds process-wide static state: the app name, the subscription SKU
 * ids and the isPro flag that VisitAdapter reads to decide locking.
 */
public class VisitApp extends Application {

	public static String appName;
	public String username;
	/**
	 * Static and mutable. It resets to false in every new process, since nothing here stores it.
	 */
	public static boolean isPro = false;
	
	public static final String SKU_SUBSCRIPTION_WEEK = "com.fenralio.week";
	public static final String SKU_SUBSCRIPTION_MONTH = "com.visitapp.month";
	public static final String SKU_SUBSCRIPTION_YEAR = "com.fenralio.year";

	public static final String GOOGLE_PLAY_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

	@Override
	public void onCreate() {
		super.onCreate();

		Fabric.with(this, new Crashlytics());
		AppEventsLogger.activateApp(this);

		appName = "FenraLio";
	}

	public static int dp2px(Context context, float dp) {
		// For example, 16dp at density 2.0 gives 32px, rounded to the nearest integer.
		final float scale = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * scale);
	}

	public boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		// A package counts as installed only if getPackageInfo returns without throwing
		// NameNotFoundException.
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

}
