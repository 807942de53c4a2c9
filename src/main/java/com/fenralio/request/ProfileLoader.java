package com.fenralio.request;

import android.app.Activity;
import android.util.Log;

import com.fenralio.app.UrlConstants;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileLoader {

    private static final String TAG = "ProfileLoader";

    /**
     * Loads the profile page at INST_HOST + username and reads the same embedded JSON to get the
     * shortcodes of the listed media.
     */
    public void loadProfile(final Activity activity, final String username, final Callback callback) {
        Ion.with(activity).load(UrlConstants.INST_HOST + username).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception ex, String response) {
                // A network failure is reported as a non-private error.
                if (ex != null) {
                    callback.onError(false);
                    return;
                }

                parse(activity, response, callback);
            }
        });
    }

    private void parse(Activity activity, String html, final Callback callback) {
        try {
            // the page embeds its data as JSON in a script tag
            String key = "window._sharedData = ";
            int startIndex = html.indexOf(key) + key.length();
            int endIndex = html.indexOf(";</script>", startIndex);
            String json = html.substring(startIndex, endIndex);
            JSONObject data = new JSONObject(json);
            JSONObject user = data.getJSONObject("entry_data").getJSONArray("ProfilePage").getJSONObject(0).getJSONObject("user");

            final List<String> medias = new ArrayList<String>();
            // A private profile reports onError(true) and delivers no codes.
            if (user.getBoolean("is_private")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(true);
                    }
                });
            } else {
                JSONArray nodes = user.getJSONObject("media").getJSONArray("nodes");
                for (int i = 0; i < nodes.length(); i++) {
                    // The try is per node, so a node without a code is logged and skipped while
                    // the rest are kept.
                    try {
                        medias.add(nodes.getJSONObject(i).getString("code"));
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(medias);
                    }
                });
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            callback.onError(false);
        }
    }

    /**
     * isPrivateProfile tells a private account apart from any other failure.
     */
    public interface Callback {
        void onSuccess(List<String> codes);

        void onError(boolean isPrivateProfile);
    }

}
