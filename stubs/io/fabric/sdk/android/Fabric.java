package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric crash reporting service, which can't be had here: it starts no kit and
 * reports nothing.
 */
public class Fabric {

	public static void with(Context context, Kit... kits) {
	}

}
