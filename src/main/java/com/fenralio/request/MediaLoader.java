package com.fenralio.request;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fenralio.app.UrlConstants;
import com.fenralio.dto.User;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads an Instagram post page by shortcode and reads the window._sharedData JSON embedded in it.
 * The post's likers and then its commenters become User objects, which are handed to Callback.
 * Results collect in one list per instance, and every callback receives that same list object.
 */
public class MediaLoader {

    private static final String TAG = "MediaLoader";

    /**
     * Never cleared, so repeated loads on one instance append. Someone who both liked and
     * commented appears twice.
     */
    private List<User> visitors = new ArrayList<User>();

    public void loadVisitors(final Activity activity, final String code, final Callback callback) {
        // For example, code "abc" gives INST_HOST + "p/abc".
        String url = UrlConstants.MEDIA_URL + code;
        Ion.with(activity).load(url).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception ex, String response) {
                // A network failure still reports success, with whatever the list holds so far,
                // and calls the callback directly rather than through runOnUiThread.
                if (ex != null) {
                    callback.onFinished(visitors);
                    return;
                }
                parse(activity, response, callback);
            }
        });
    }

    private void parse(Activity activity, String html, final Callback callback) {
        String checkValid = "<title>Page Not Found";
        // A not-found page delivers the list unchanged.
        if (html.contains(checkValid)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFinished(visitors);
                }
            });
            return;
        }

        // the page embeds its data as JSON in a script tag
        String key = "window._sharedData = ";
        // The JSON is taken from after the marker up to the first closing script tag after it that
        // follows a semicolon.
        int startIndex = html.indexOf(key) + key.length();
        int endIndex = html.indexOf(";</script>", startIndex);

        // If the marker is absent, indexOf yields -1 and parsing starts at a wrong offset. That
        // error, or a missing end tag or JSON key, is caught. Likers already added before a
        // failure stay in the list.
        try {
            String json = html.substring(startIndex, endIndex);
            JSONObject data = new JSONObject(json);
            JSONObject media = data.getJSONObject("entry_data").getJSONArray("PostPage").getJSONObject(0).getJSONObject("graphql").getJSONObject("shortcode_media");

            JSONArray nodes = media.getJSONObject("edge_media_preview_like").getJSONArray("edges");
            visitors.addAll(parseNodes(nodes));

            nodes = media.getJSONObject("edge_media_to_comment").getJSONArray("edges");
            visitors.addAll(parseNodes(nodes));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        // Reached after both success and a parse failure, so the callback always runs once per
        // load.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(visitors);
            }
        });
    }

    /**
     * Reads each edge's node. A missing id throws and discards the whole batch. When full_name is
     * absent or empty, optString returns "", and the username is used instead.
     */
    private List<User> parseNodes(JSONArray nodes) throws JSONException {
        List<User> users = new ArrayList<User>();
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.getJSONObject(i).getJSONObject("node");
            User u = new User();
            u.id = node.getLong("id");
            u.avatar = node.optString("profile_pic_url");

            u.name = node.optString("full_name");
            if (TextUtils.isEmpty(u.name)) {
                u.name = node.getString("username");
            }

            users.add(u);
        }
        return users;
    }

    public interface Callback {
        void onFinished(List<User> visitors);
    }

}
