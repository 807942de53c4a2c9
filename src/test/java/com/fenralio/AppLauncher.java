package com.fenralio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part: starts the app under Robolectric as its manifest launches it, types
 * -Dusername= into the username field and presses login, lets the pages load, then prints the
 * window's texts and saves a screenshot to target/screen.png. Run with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fenralio");
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

        String username = System.getProperty("username", "");
        if (!username.isEmpty()) {
            ((EditText) activity.findViewById(R.id.usernameEdit)).setText(username);
            activity.findViewById(R.id.login).performClick();
        }
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View window = activity.getWindow().getDecorView();
        printTexts(window);
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Ion fades an image in from its first draw: draw once, let the fade pass, then draw again.
        window.draw(new Canvas(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

}
