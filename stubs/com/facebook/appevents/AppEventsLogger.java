package com.facebook.appevents;

import android.app.Application;

/**
 * Stand-in for Facebook's app events, an analytics service that can't be had here: it logs nothing.
 */
public class AppEventsLogger {

	public static void activateApp(Application application) {
	}

}
