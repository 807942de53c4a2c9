package com.fenralio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.fenralio.R;
import com.fenralio.adapter.VisitAdapter;
import com.fenralio.app.PreferencesConstants;
import com.fenralio.app.VisitApp;
import com.fenralio.dto.User;
import com.fenralio.request.MediaLoader;
import com.fenralio.request.ProfileLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Takes a username, loads the likers and commenters of that profile's posts and lists them, most
 * frequent first.
 */
public class MainActivity extends Activity implements BillingProcessor.IBillingHandler {

	private EditText usernameEdit;
	private TextView loadingText;
	private List<User> visitors = new ArrayList<User>();
	private VisitAdapter adapter;
	private BillingProcessor billingProcessor;
	private AlertDialog buyProDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		usernameEdit = (EditText) findViewById(R.id.usernameEdit);
		loadingText = (TextView) findViewById(R.id.loadingText);
		adapter = new VisitAdapter(this, visitors);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);

		billingProcessor = new BillingProcessor(this, VisitApp.GOOGLE_PLAY_PUBLIC_KEY, this);
		VisitApp.isPro = billingProcessor.isSubscribed(VisitApp.SKU_SUBSCRIPTION_WEEK)
				|| billingProcessor.isSubscribed(VisitApp.SKU_SUBSCRIPTION_MONTH)
				|| billingProcessor.isSubscribed(VisitApp.SKU_SUBSCRIPTION_YEAR);

		final SharedPreferences prefs = getSharedPreferences(PreferencesConstants.USER_PREF, MODE_PRIVATE);
		usernameEdit.setText(prefs.getString(PreferencesConstants.TOKEN, ""));

		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = usernameEdit.getText().toString();
				if (TextUtils.isEmpty(username)) {
					Toast.makeText(MainActivity.this, R.string.enter_username, Toast.LENGTH_SHORT).show();
					return;
				}
				prefs.edit().putString(PreferencesConstants.TOKEN, username).apply();
				((VisitApp) getApplication()).username = username;
				loadVisitors(username);
			}
		});
	}

	private void loadVisitors(String username) {
		loadingText.setText(R.string.loading);
		visitors.clear();
		adapter.notifyDataSetChanged();

		new ProfileLoader().loadProfile(this, username, new ProfileLoader.Callback() {
			@Override
			public void onSuccess(List<String> codes) {
				if (codes.isEmpty()) {
					showVisitors(new ArrayList<User>());
					return;
				}
				// One loader for the whole load: its list gathers every post, so the last callback
				// holds them all.
				MediaLoader mediaLoader = new MediaLoader();
				final int[] pending = {codes.size()};
				for (String code : codes) {
					mediaLoader.loadVisitors(MainActivity.this, code, new MediaLoader.Callback() {
						@Override
						public void onFinished(List<User> loaded) {
							pending[0]--;
							if (pending[0] == 0) {
								showVisitors(loaded);
							}
						}
					});
				}
			}

			@Override
			public void onError(boolean isPrivateProfile) {
				loadingText.setText(isPrivateProfile ? R.string.private_user : R.string.connection_error);
			}
		});
	}

	/**
	 * Lists each user once, its point the number of likes and comments it gave, highest first; the
	 * sort is stable, so ties keep their load order.
	 */
	private void showVisitors(List<User> loaded) {
		List<User> merged = new ArrayList<User>();
		for (User user : loaded) {
			int index = merged.indexOf(user);
			if (index < 0) {
				user.point = 1;
				merged.add(user);
			} else {
				merged.get(index).point++;
			}
		}
		Collections.sort(merged, new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				return b.point - a.point;
			}
		});

		visitors.clear();
		visitors.addAll(merged);
		adapter.notifyDataSetChanged();
		loadingText.setText("");
	}

	public void showBuyProDialog() {
		View view = getLayoutInflater().inflate(R.layout.subscription_dialog, null);
		buyProDialog = new AlertDialog.Builder(this).setTitle(R.string.subscription_dialog_title).setView(view).create();
		subscribeOnClick(view, R.id.buyWeek, VisitApp.SKU_SUBSCRIPTION_WEEK);
		subscribeOnClick(view, R.id.buyMonth, VisitApp.SKU_SUBSCRIPTION_MONTH);
		subscribeOnClick(view, R.id.buyAnnual, VisitApp.SKU_SUBSCRIPTION_YEAR);
		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyProDialog.dismiss();
			}
		});
		buyProDialog.show();
	}

	private void subscribeOnClick(View dialogView, int buttonId, final String productId) {
		dialogView.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				billingProcessor.subscribe(MainActivity.this, productId);
			}
		});
	}

	@Override
	public void onProductPurchased(String productId) {
		VisitApp.isPro = true;
		if (buyProDialog != null) {
			buyProDialog.dismiss();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		Toast.makeText(this, R.string.billing_not_set_up, Toast.LENGTH_SHORT).show();
	}

}
