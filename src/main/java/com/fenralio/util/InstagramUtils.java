package com.fenralio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenralio.R;
import com.fenralio.app.VisitApp;

public class InstagramUtils {

	private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

	/**
	 * Opens the profile in the Instagram app; without it, offers the app's store page.
	 */
	public static void showProfileInInstagram(final Activity activity, long userId) {
		if (((VisitApp) activity.getApplication()).isAppInstalled(INSTAGRAM_PACKAGE)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("instagram://user?id=" + userId));
			intent.setPackage(INSTAGRAM_PACKAGE);
			activity.startActivity(intent);
		} else {
			new AlertDialog.Builder(activity)
					.setTitle(R.string.instagram_is_not_installed_dialog_title)
					.setMessage(R.string.instagram_is_not_installed_dialog_message)
					.setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + INSTAGRAM_PACKAGE)));
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
		}
	}

}
