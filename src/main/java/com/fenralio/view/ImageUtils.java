package com.fenralio.view;

import android.widget.ImageView;

import com.fenralio.R;
import com.koushikdutta.ion.Ion;

public class ImageUtils {

	/**
	 * Loads url into the view, showing lock_1 (male) or lock_2 until it arrives and when it fails.
	 */
	public static void loadAvatar(ImageView view, boolean male, String url) {
		int lock = male ? R.drawable.lock_1 : R.drawable.lock_2;
		Ion.with(view).placeholder(lock).error(lock).load(url);
	}

}
