package com.fenralio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenralio.activity.MainActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * The tests' Instagram: one local server for the test JVM, since UrlConstants reads its address
 * once, serving the pages the tests put in it and "Page Not Found" for any other path. Also starts
 * the app and reads its list as a person would.
 */
public class TestPages {

    /**
     * A public profile whose visitors rank gus (3), fay (2), then anna, ben, carl, dora, emil and
     * hana (1 each) in load order, the first post loading last; hana only commented. Without pro
     * carl, emil and hana are open.
     */
    static final String RANKED = "ranked";

    private static final Map<String, String> pages = new ConcurrentHashMap<String, String>();
    private static HttpServer server;

    static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring(1);
                String page = pages.get(path);
                if (path.startsWith("p/late")) {
                    // answers after the other posts, so that the load order is known
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                byte[] body = (page != null ? page : "<html><head><title>Page Not Found</title></head></html>").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(page != null ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        put(RANKED, profile(false, "lateRank", "rank"));
        put("p/rank", post(new String[] {"1 anna Anna", "2 ben Ben", "3 carl Carl", "4 dora Dora", "5 emil Emil", "6 fay Fay", "7 gus Gus"}, "8 hana Hana"));
        put("p/lateRank", post(new String[] {"7 gus Gus", "6 fay Fay"}, "7 gus Gus"));
        System.setProperty("inst.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    static void put(String path, String html) {
        pages.put(path, html);
    }

    /** The data script, after another script that also ends in a semicolon. */
    private static String sharedData(String json) {
        return "<html><body><script>var config = {};</script><script type=\"text/javascript\">window._sharedData = " + json + ";</script></body></html>";
    }

    /** A profile page; a null code gives a node without one. */
    static String profile(boolean isPrivate, String... codes) {
        StringBuilder nodes = new StringBuilder();
        for (String code : codes) {
            nodes.append(nodes.length() == 0 ? "" : ",").append(code == null ? "{}" : "{\"code\":\"" + code + "\"}");
        }
        return sharedData("{\"entry_data\":{\"ProfilePage\":[{\"user\":{\"is_private\":" + isPrivate
                + ",\"media\":{\"nodes\":[" + nodes + "]}}}]}}");
    }

    /** A post page; each person is "id username" or "id username full name". */
    static String post(String[] likers, String... commenters) {
        return sharedData("{\"entry_data\":{\"PostPage\":[{\"graphql\":{\"shortcode_media\":{\"edge_media_preview_like\":"
                + edges(likers) + ",\"edge_media_to_comment\":" + edges(commenters) + "}}}]}}");
    }

    private static String edges(String[] people) {
        StringBuilder edges = new StringBuilder();
        for (String person : people) {
            String[] parts = person.split(" ", 3);
            edges.append(edges.length() == 0 ? "" : ",").append("{\"node\":{\"id\":\"").append(parts[0])
                    .append("\",\"username\":\"").append(parts[1]).append("\"")
                    .append(parts.length > 2 ? ",\"full_name\":\"" + parts[2] + "\"" : "").append("}}");
        }
        return "{\"edges\":[" + edges + "]}";
    }

    /** Starts the app as its manifest launches it. */
    static MainActivity launch() throws IOException {
        start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fenralio");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Starts the app, types the username, presses login and waits, ten seconds at most, for the load to end. */
    static MainActivity showVisitors(String username) throws Exception {
        MainActivity activity = launch();
        ((EditText) activity.findViewById(R.id.usernameEdit)).setText(username);
        activity.findViewById(R.id.login).performClick();
        String loading = activity.getString(R.string.loading);
        for (int i = 0; i < 500 && loadingText(activity).equals(loading); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static String loadingText(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.loadingText)).getText().toString();
    }

    /** Every text the list shows, position by position. */
    static List<String> texts(MainActivity activity) {
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        List<String> texts = new ArrayList<String>();
        for (int position = 0; position < listView.getAdapter().getCount(); position++) {
            collect(listView.getAdapter().getView(position, null, listView), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The slot that shows the visitor at index. */
    static View slot(MainActivity activity, int index) {
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        int position = index < 3 ? 1 : index / 3 + 2;
        View row = listView.getAdapter().getView(position, null, listView);
        return row.findViewById(new int[] {R.id.visitor1, R.id.visitor2, R.id.visitor3}[index % 3]);
    }

}
